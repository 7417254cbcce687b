/*
 * Lists the mesh network's bulbs, each with a slow fade switch, and sends every switch change to
 * the matching device. Toggling a switch marks that bulb's row as in progress. The set request's
 * success or error callback, or a status message naming the device, clears that mark and refreshes
 * the list. The screen registers itself with the adapter for switch changes and offline button
 * taps, so both callbacks arrive here. That wiring happens in onCreateView, before onResume starts
 * listening for status messages.
 */
package com.dralenix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.dralenix.R;
import com.dralenix.adapters.SlowFadeSwitchersAdapter;
import com.dralenix.api.messages.beon.SlowFadeMessage;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.ui.views.HeaderView;
import com.dralenix.ui.views.SlowFadeSwitcher;
import com.dralenix.utils.Logg;

import rx.functions.Action1;

/**
 * Screen for slow fade mode.
 */
public class SlowFadeScreen extends MainActivityFragment implements SlowFadeSwitcher.OnSlowFadeStateChangedListener,
        SlowFadeSwitcher.OnOfflineButtonClickListener {
    public static final String TAG = "SlowFadeScreen";
    @BindView(R.id.light_controllers_list)
    ListView listView;
    @BindView(R.id.headerView)
    HeaderView headerView;
    /**
     * Created in onCreateView; every callback below dereferences it, so they depend on the view
     * having been created first.
     */
    private SlowFadeSwitchersAdapter adapter;

    public SlowFadeScreen() {
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.slow_fade_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Rows are built from the bulbs the mesh network reports at the moment the view is
        // created.
        adapter = new SlowFadeSwitchersAdapter(getActivity(), getMeshNetwork().getBulbs());
        adapter.setOnSlowFadeStateChangedListener(this);
        adapter.setOnOfflineButtonClickListener(this);
        headerView.showHelpButton(() -> {
            HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "83");
        });
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Slow Fade Screen");
        // Redraws the rows whenever the screen returns to the foreground, picking up any bulb
        // state changed meanwhile.
        adapter.notifyDataSetChanged();
        startAllActivities();
    }

    public void startAllActivities() {
        // Each status message clears the progress mark for the device it names; errors are only
        // printed. The subscription is kept in baseSubscriptionList from the base class.
        baseSubscriptionList.add(getBeonCommunicationManager().observableForGetStatus()
                .compose(Transformers.io())
                .subscribe(o -> onStatusMessageReceived(o),
                        o -> o.printStackTrace()));
    }

    @Override
    public void onSlowFadeStateChanged(int deviceId, boolean isEnabled) {
        // Progress is shown before the request goes out, so the row reflects the pending change at
        // once; either outcome callback later clears it.
        adapter.startProgressing(deviceId);

        // The switch state is sent as an int: turning device 5 on calls
        // observableForSetSlowFade(5, 1), turning it off sends 0.
        baseSubscriptionList.add(getBeonCommunicationManager().observableForSetSlowFade(deviceId, isEnabled ? 1 : 0)
                .compose(Transformers.io())
                .subscribe(onSlowFadeMessageReceived(deviceId), e -> onSlowFadeMessageNotReceived(e, deviceId)));
    }

    @Override
    public void OnOfflineButtonClick(int deviceId) {
        HelpShiftHelper.getInstance().showHelpPage(getActivity(), "110");
    }

    /**
     * Failure path logs the error text and clears the row's progress mark, so the row no longer
     * shows a pending request.
     */
    private void onSlowFadeMessageNotReceived(Throwable e, int deviceId) {
        Logg.e(e.getMessage());
        adapter.stopProgressing(deviceId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a success callback that captures deviceId, since the returned SlowFadeMessage is not
     * read; it only clears progress for that device and redraws.
     */
    private Action1<SlowFadeMessage> onSlowFadeMessageReceived(int deviceId) {
        return message -> {
            adapter.stopProgressing(deviceId);
            adapter.notifyDataSetChanged();
        };
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the device id from the status message itself, so a status for any bulb clears that
     * bulb's progress mark.
     */
    final void onStatusMessageReceived(StatusMessage message) {
        adapter.stopProgressing(message.getDeviceId());
        adapter.notifyDataSetChanged();
    }
}
