/*
 * Shows the mesh network's replay schedule in a ScheduleView positioned at the current date in the
 * home's time zone. On each resume it subscribes to bridge status messages, each of which redraws
 * the schedule. It draws once from stored data, then either runs the replay schedule updater, when
 * the network flags that an update is required, or checks for a broken schedule directly. The
 * fragment registers itself as the updater's listener, so a progress dialog naming the bulb is
 * shown while fetching and hidden when done. A broken schedule raises an alert whose action opens
 * the customization screen for that bulb, and the updater is stopped on pause.
 */
package com.dralenix.ui.securitylighting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.BrokenScheduleFinder;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.HomeTimzeZoneHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.helpers.ScheduleViewHelper;
import com.dralenix.managers.BridgeManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.ReplayScheduleUpdater;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.ui.views.ScheduleView;
import com.dralenix.utils.Logg;

import java.util.Date;

import rx.functions.Action0;

/**
 * Screen show a replay schedule page
 */
public class ReplayFragment extends MainActivityFragment implements BridgeManager, ReplayScheduleUpdater.UpdateProcessCallbackListener {
    public static final String TAG = "ReplayFragment";
    /**
     * Assigned by ReplayFragment_ViewBinding when the view is bound and set back to null on
     * unbind.
     */
    @BindView(R.id.scheduleView)
    ScheduleView scheduleView;
    /**
     * Created anew in every onCreateView and stopped in onPause, so a later onResume may start a
     * fresh update run on it.
     */
    private ReplayScheduleUpdater replayScheduleUpdater;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.lighting_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        Logg.d(TAG, "onCreateView");

        // The date comes from the network's home time zone, not the phone's, so the view opens on
        // the home's current day.
        Date date = HomeTimzeZoneHelper.getHomeTime(getMeshNetwork().getHomeTimeZone());
        // The first callback handles the offline help case; the second receives a device id and
        // opens that device's schedule customization screen.
        ScheduleViewHelper.initScheduleView(scheduleView, date, this::showOfflineHelshift,this::showScheduleCustomizationScreen);
        scheduleView.setVerticalScrollEnabled(true);


        replayScheduleUpdater = new ReplayScheduleUpdater(getMeshNetwork(),getBeonCommunicationManager(),false);
        // From here on, updateStarted and updateFinished on this fragment drive the progress
        // dialog.
        replayScheduleUpdater.setUpdateProcessCallbackListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Logg.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logg.d(TAG, "onResume");
        GoogleAnalyticsHelper.getInstance().sendEvent("Replay Schedule Screen");

        // Each status message from the bridge redraws the schedule.
        baseSubscriptionList.add(getBeonCommunicationManager().observableForGetStatus()
                .compose(Transformers.io())
                .subscribe(this::onStatusReceived , t -> t.printStackTrace()));

        // Draws from stored data first, so the schedule is visible before any update finishes.
        updateViews();

        // Only one branch checks directly; in the update branch the check runs from the updater's
        // completion action instead.
        if (getMeshNetwork().isReplayScheduleUpdateRequired()){
            updateSchedule();
        }else{
            checkBrokenSchedule();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logg.d(TAG, "onPause");
        // Halts any update still running while the screen is not in the foreground.
        replayScheduleUpdater.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logg.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logg.d(TAG, "onDestroyView");
    }

    @Override
    protected void updateViews() {
        // Home time is recomputed on every call, so each redraw scrolls to the current home date
        // rather than the one from onCreateView.
        Date date = HomeTimzeZoneHelper.getHomeTime(getMeshNetwork().getHomeTimeZone());
        scheduleView.moveToDate(date);
        // Reads the network from DatabaseManager rather than getMeshNetwork(), so the drawing
        // reflects what is stored.
        ScheduleViewHelper.updateScheduleView(scheduleView,DatabaseManager.getInstance().getNetwork(),true,date);
    }

    @OnClick
    public void showHelpShift() {
        HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "80");
    }

    final void showScheduleCustomizationScreen(Integer deviceId) {
        Logg.d(TAG, "showScheduleCustomizationScreen: " + deviceId);
        getMainActivity().showScheduleCustomizationScreen(deviceId);
    }

    private void updateSchedule(){
        // The completion action redraws with the fetched data and only then looks for broken
        // schedules.
        replayScheduleUpdater.updateReplaySchedule(()->{
            updateViews();
            checkBrokenSchedule();
        });

        // Lets the updater report a broken bulb through the same alert used by
        // checkBrokenSchedule.
        replayScheduleUpdater.setOnBrokenScheduleDetectedAction(bulb->onBrokenScheduleDetected(bulb));
    }


    final void onBrokenScheduleDetected(BeonBulb beonBulb) {
        Action0 action = ()->{
            showScheduleCustomizationScreen(beonBulb.getDeviceId());
        };

        // The bulb's name sits between two string resources, giving one sentence that names the
        // affected bulb.
        String message = getString(R.string.schedule_is_broken1) + " " + beonBulb.getName() + " " + getString(R.string.schedule_is_broken2);
        // The alert's action opens schedule customization for the broken bulb's device id.
        showAlert(MessageBoxHelper.create(getContext(), null, message,
                action, true, true, null));
    }

    /**
     * The message content is not used; any status triggers a full redraw.
     */
    final void onStatusReceived(StatusMessage statusMessage) {
        updateViews();
    }

    public void checkBrokenSchedule() {
        // A null result means no bulb has a broken schedule, and no alert is shown.
        BeonBulb brokenBulb = BrokenScheduleFinder.findBrokenSchedule(getMeshNetwork());
        if (brokenBulb != null){
            onBrokenScheduleDetected(brokenBulb);
        }
    }


    @Override
    public void updateStarted(BeonBulb bulb) {
        // Cancelling the dialog leaves this screen via goBack.
        showProgress(getString(R.string.getting_schedule) + " " +  bulb.getName() , (dialogInterface)-> {goBack();});
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void updateFinished() {
        hideProgress();
    }


}
