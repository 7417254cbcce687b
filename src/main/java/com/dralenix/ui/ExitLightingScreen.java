/*
 * Screen for starting or removing alarm sound training on the bulbs of the stored mesh network.
 * When the network reports stale alarm data on start, it builds one alarm-info request for each
 * stale bulb and hands them to a SynchronousObservableExecutor behind a progress dialog. Each
 * reply's confidence, threshold and arrival time is written to its bulb and saved. Removal sends a
 * set-alarm command, then zeroes the confidence of each bulb that acknowledges it. Which of the
 * start and cancel views is shown follows isAlarmTrained() and is refreshed on resume, after
 * updates and after removal.
 */
package com.dralenix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.messages.soundcoprocessor.GetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetAlarmInformationMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.helpers.SynchronousObservableExecutor;
import com.dralenix.managers.AlarmIgnoreManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.dralenix.ui.views.HeaderView;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class ExitLightingScreen extends MainActivityFragment {
    private static final String TAG = "DoorbellListFragment";

    @BindView(R.id.start_train_view)
    View startTrainView;

    @BindView(R.id.cancel_train_view)
    View cancelDoorbellTrainingView;

    @BindView(R.id.headerView)
    HeaderView headerView;

    /**
     * Loaded in onCreateView; the handlers that read this field return or do nothing while it is
     * null.
     */
    private MeshNetwork meshNetwork;

    /**
     * Kept so onPause can stop pending requests; a new executor replaces it on each
     * updateAlarmStatus call.
     */
    private SynchronousObservableExecutor<GetAlarmInformationMessage> synchronousObservableExecutor;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.alarm_training_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        meshNetwork = DatabaseManager.getInstance().getNetwork();

        headerView.showHelpButton(() -> HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "85"));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The refresh runs only when the network reports that alarm info needs updating, so
        // revisiting the screen does not always re-query the bulbs.
        if (getMeshNetwork().isAlarmInfoUpdateRequired())
            updateAlarmStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Exit Lighting Screen");

        // Done in onResume so the start and cancel views match the training state each time the
        // screen becomes visible.
        updateStartTrainingView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Still null if updateAlarmStatus has not run since the fragment was created.
        if (synchronousObservableExecutor != null)
            synchronousObservableExecutor.stop();
    }

    private void updateAlarmStatus() {
        if (meshNetwork == null)
            return;

        List<Observable<? extends GetAlarmInformationMessage>> observables = new ArrayList<>();

        // Only bulbs whose info is stale relative to the network's connectedAt time get a request;
        // with three bulbs of which one is stale, the list holds one observable.
        for (BeonBulb item : meshNetwork.getBulbs()) {
            if (item.isAlarmInfoUpdateRequired(meshNetwork.getConnectedAt())) {
                Logg.d(TAG, "iteration: " + item.getDeviceId());
                observables.add(getSoundCoprocessorCommunicationManager().observableForGetAlarmInfo(item.getDeviceId()));
            }
        }

        synchronousObservableExecutor = new SynchronousObservableExecutor<>();

        // Cancelling this dialog leaves the screen through goBack.
        showProgress(getString(R.string.getting_alarm_message), dialog -> goBack());

        synchronousObservableExecutor.execute(observables,
                (getAlarmInformationMessage) -> onAlarmInfoReceived(getAlarmInformationMessage),
                (throwable) -> onAlarmInfoNotReceived(throwable),
                () -> onUpdateStatusComplete());
    }

    /**
     * Runs when the executor finishes: it refreshes the views first, then hides the dialog opened
     * in updateAlarmStatus.
     */
    final void onUpdateStatusComplete() {
        updateStartTrainingView();
        hideProgress();
    }

    final void onAlarmInfoReceived(GetAlarmInformationMessage msg) {
        Logg.d(TAG, msg.getString());

        if (meshNetwork == null)
            return;

        BeonBulb bulb = meshNetwork.getBulb(msg.getDeviceId());

        bulb.getSoundCoprocessor().setAlarmConfidence(msg.getTrainingConfidence());
        bulb.getSoundCoprocessor().setAlarmThreshold(msg.getConfidenceThreshold());
        // The timestamp is the local time this reply arrived, not a time sent by the bulb.
        bulb.getSoundCoprocessor().setAlarmInfoTimestamp(new Date());
        // Saved after every single reply, so replies already handled are kept even if later
        // requests fail.
        DatabaseManager.getInstance().update();
    }

    final void onAlarmInfoNotReceived(Throwable e) {
        // A failed request is only logged; that bulb keeps its stored values.
        Logg.v(TAG, "onDoorbellInfoNotReceived");
    }

    /**
     * Shows exactly one of the two views; synchronized because lifecycle methods and request
     * callbacks both call it.
     */
    synchronized private void updateStartTrainingView() {
        if (startTrainView != null || cancelDoorbellTrainingView != null) {
            if (getMeshNetwork().isAlarmTrained()) {
                startTrainView.setVisibility(View.GONE);
                cancelDoorbellTrainingView.setVisibility(View.VISIBLE);
            } else {
                cancelDoorbellTrainingView.setVisibility(View.GONE);
                startTrainView.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick
    public void showTrainScreen() {

        if (meshNetwork != null) {
            // Training cannot start while any bulb is offline.
            if (meshNetwork.getOfflineBulbs().size() > 0) {

                MessageBoxHelper.show(getActivity(), null, getString(R.string.cannot_start_training));

            } else {
                getMainActivity().showTrainingInstructionScreen(SoundCoprocessorUnit.SOUND_TYPE.ALARM);
            }
        }
    }

    @OnClick
    public void showDeleteTrainingMessage() {
        if (meshNetwork != null) {
            final List<BeonBulb> offlineBulbs = meshNetwork.getOfflineBulbs();

            // Removal needs both the network's permission and no offline bulbs; otherwise only an
            // explanatory message is shown. The confirmation's second callback does nothing.
            if (meshNetwork.canRemoveAlarmTraining() && offlineBulbs.size() <= 0) {
                MessageBoxHelper.show(getActivity(), null, getString(R.string.delete_current_training), () -> {
                    cancelAlarmTraining();
                }, true, true, () -> {});
            } else {
                MessageBoxHelper.show(getActivity(), null, getString(R.string.cannot_delete_current_training));
            }
        }
    }

    public void cancelAlarmTraining() {
        HelpShiftHelper.getInstance().addProperty("isAlarmTrained", false);
        GoogleAnalyticsHelper.getInstance().sendEvent("Remove Alarm Training Event");

        // This dialog stays up until trainingCanceled finds no trained bulb left or an error
        // arrives.
        showSustainedProgress(getString(R.string.deleting_alarm_training));
        getSoundCoprocessorCommunicationManager().getSoundCoprocessorApi().setAlarmInfo(0, 255, 0, 0);

        // The reply subscription is kept in createAndDestroySubscriptions along with the
        // fragment's other subscriptions.
        createAndDestroySubscriptions.add(getSoundCoprocessorCommunicationManager().observableForGetAllAlarmInfo(0)
                .compose(Transformers.io())
                .subscribe((setAlarmInformationMessage) -> trainingCanceled((SetAlarmInformationMessage) setAlarmInformationMessage),
                        (throwable) -> onTrainingCancellationError(throwable)));

        AlarmIgnoreManager.getInstance().turnOffAlarmIgnore();
    }

    final void trainingCanceled(SetAlarmInformationMessage msg) {
        if (meshNetwork != null) {
            BeonBulb bulb = meshNetwork.getBulb(msg.getDeviceId());

            // Only status 0 counts as success; other statuses leave the bulb and the dialog
            // unchanged. The dialog closes only on the reply after which the network no longer
            // reports itself as trained.
            if (msg.getStatus() == 0) {
                bulb.getSoundCoprocessor().setAlarmConfidence(0);
                if (!meshNetwork.isAlarmTrained()) {
                    updateStartTrainingView();
                    hideSustainedProgress();
                }
            }
        }
    }

    final void onTrainingCancellationError(Throwable e) {
        // Any error closes the dialog without changing bulb data.
        hideSustainedProgress();
    }
}
