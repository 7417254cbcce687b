/*
 * Holds off away mode until every bulb is ready. It lists bulbs that are offline or whose unit
 * reports an AC state of 0, refreshes that list on each status reply, and switches away mode as
 * soon as the list is empty. The continue button runs the same switch directly. Switching needs at
 * least one online bulb; otherwise a dialog explains this and the screen stays open. On success
 * the status subscription is dropped and the fragment goes back.
 */
package com.dralenix.ui.securitylighting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.adapters.SecurityLightingDevicesListAdapter;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.listeners.SimpleOnClickListener;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class AwayModePreparationScreen extends MainActivityFragment {

    public static final String TAG = AwayModePreparationScreen.class.getSimpleName();

    @BindView(R.id.away_mode_preparation_devices_list)
    ListView devices;

    /**
     * Refilled in place by updateNotReadyBulbsList, so it stays the same object passed to the
     * adapter in onCreateView and notifyDataSetChanged reports the new contents.
     */
    private List<BeonBulb> notReadyBulbs = new ArrayList<>();

    private SecurityLightingDevicesListAdapter awayModePreparationDevicesAdapter;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.away_mode_preparation_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Filled before the adapter is built so the first draw already shows the current not-ready
        // bulbs.
        updateNotReadyBulbsList();
        awayModePreparationDevicesAdapter = new SecurityLightingDevicesListAdapter(getActivity(),
                notReadyBulbs);
        devices.setAdapter(awayModePreparationDevicesAdapter);
        awayModePreparationDevicesAdapter.setOnOfflineClickListener(new SimpleOnClickListener() {
            @Override
            public void onClick() {
                showOfflineHelshift();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every status reply reruns updateViews; the list keeps its last state until the next one.
        Observable observable = getBeonCommunicationManager().
                observableForGetStatus();
        baseSubscriptionList.add(
                observable
                        .compose(Transformers.io())
                        .subscribe(
                                new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        updateViews();
                                    }
                                },
                                new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        Throwable throwable = (Throwable) o;
                                        throwable.printStackTrace();
                                    }
                                }
                        )
        );
    }

    @Override
    protected void updateViews() {
        super.updateViews();

        updateNotReadyBulbsList();
        awayModePreparationDevicesAdapter.notifyDataSetChanged();

        // A network with no bulbs also gives an empty list, so every status reply then reaches
        // turnOnAwayMode and its one-bulb dialog.
        if (notReadyBulbs.isEmpty()) {
            turnOnAwayMode();
        }
    }

    private void updateNotReadyBulbsList() {
        notReadyBulbs.clear();

        for (BeonBulb bulb : getMeshNetwork().getBulbs()) {
            // Either test is enough: of three bulbs, one offline and one online with AC state 0,
            // two are listed.
            if (bulb.isOffline() || bulb.getBeonUnit().getAcState() == 0) {
                notReadyBulbs.add(bulb);
            }

        }
    }

    @OnClick
    public void turnOnAwayMode() {
        // This check is needed because an empty not-ready list can still mean zero online bulbs,
        // as when the network has none.
        if (getMeshNetwork().getOnlineBulbs().size() == 0) {
            AlertDialog dialog = MessageBoxHelper.create(getContext(), null,
                    getString(R.string.you_need_atleast_one_bulb), null, false, true, null);
            // The handler is empty, so the button only dismisses the dialog and leaves this screen
            // open.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.got_it), new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            showAlert(dialog);
        } else {
            getMainActivity().getAwayModeManager().switchAwayMode(1);
            // Status replies still queued would switch and go back once more, past the security
            // lighting screen.
            baseSubscriptionList.unsubscribe();

            goBack();
        }
    }
}
