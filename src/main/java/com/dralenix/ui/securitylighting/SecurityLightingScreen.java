/*
 * Renders and controls the away-mode (security lighting) screen: a switch that turns away mode on
 * or off, status labels, and a container that shows either progress messages or the replay
 * schedule. Every render goes through updateViews, which reads the network's away-mode flag and
 * the away-mode manager's process type, first moving scheduleState forward (and starting a
 * schedule download when needed) and then drawing switch, labels and container from that state.
 * Schedule downloads run through ReplayScheduleUpdater, whose callbacks set scheduleState and
 * re-render, with BrokenScheduleResolveManager possibly running between them. Switch changes count
 * only when they follow a real touch, so the setChecked calls made while rendering never start a
 * mode change.
 */
package com.dralenix.ui.securitylighting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.messages.beonevents.SoundEvent;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.DisplayMatrixHelper;
import com.dralenix.helpers.GeneralInfoPrintHelper;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.HomeTimzeZoneHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.helpers.ScheduleViewHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.AwayModeManager;
import com.dralenix.managers.BrokenScheduleResolveManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.DoorbellIgnoreManager;
import com.dralenix.managers.ReplayScheduleUpdater;
import com.dralenix.managers.UpdateDoorbellInfoManager;
import com.dralenix.models.DeviceStateChange;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.ui.MeshServiceActivity;
import com.dralenix.ui.views.ConnectionBanner;
import com.dralenix.ui.views.ScheduleView;
import com.dralenix.ui.views.SecurityLightingProgressView;
import com.dralenix.ui.views.progressview.CircleProgressView;
import com.dralenix.utils.BackStackLogger;
import com.dralenix.utils.Logg;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rx.functions.Action0;

public class SecurityLightingScreen extends MainActivityFragment implements ReplayScheduleUpdater.UpdateProcessCallbackListener {

    public static final String TAG = "SecurityLightingScreen";
    @BindView(R.id.awayModeSwitch)
    SwitchCompat awayModeSwitch;
    @BindView(R.id.doorbellTrainingInfoTextView)
    TextView doorbellTrainingInfoTextView;
    @BindView(R.id.scheduleInfoTextView)
    TextView scheduleInfoTextView;
    @BindView(R.id.viewScheduleButton)
    Button viewScheduleButton;
    @BindView(R.id.editScheduleButton)
    Button editScheduleButton;
    @BindView(R.id.rootScrollView)
    ScrollView rootScrollView;
    @BindView(R.id.accountAndHelpButtons)
    View accountAndHelpButtons;
    @BindView(R.id.scheduleView)
    ScheduleView scheduleView;
    @BindView(R.id.securityProgressView)
    SecurityLightingProgressView securityProgressView;
    @BindView(R.id.scheduleViewContainer)
    View scheduleViewContainer;
    @BindView(R.id.connectionBanner)
    ConnectionBanner connectionBanner;
    @BindView(R.id.navigationButtonsLayout)
    View navigationButtonsLayout;
    /**
     * Kept so setMinHeightToViews can remove the previous listener before it adds a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private ReplayScheduleUpdater replayScheduleUpdater;
    private BrokenScheduleResolveManager brokenScheduleResolveManager;
    /**
     * Starts at Unknown; updateScheduleState moves Unknown to Downloading (which starts a
     * download), and turning away mode off resets it to Unknown so the next activation downloads
     * again.
     */
    private ScheduleState scheduleState = ScheduleState.Unknown;
    private UpdateDoorbellInfoManager updateDoorbellInfoManager;
    /**
     * Set on ACTION_DOWN and cleared after one checked-change is handled, so only user-driven
     * switch changes reach onSwitcherStateChanged.
     */
    private boolean switchWasTouched = false;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.security_lighting_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        awayModeSwitch.setThumbResource(R.drawable.thumb);
        awayModeSwitch.setTrackResource(R.drawable.track);

        // The touch listener marks the change as user-made before the checked-change listener sees
        // it; without it every toggle would be ignored.
        awayModeSwitch.setOnTouchListener(onSwitchTouchListener);
        awayModeSwitch.setOnCheckedChangeListener(onStateChangedListener);

        Date homeTime = HomeTimzeZoneHelper.getHomeTime(getMeshNetwork().getHomeTimeZone());
        // Builds the schedule view around the current time in the network's home time zone; it
        // stays read-only here.
        ScheduleViewHelper.initScheduleView(scheduleView, homeTime, this::showOfflineHelshift, null);
        scheduleView.setEditEnabled(false);

        replayScheduleUpdater = new ReplayScheduleUpdater(getMeshNetwork(), getBeonCommunicationManager(), false);
        replayScheduleUpdater.setUpdateProcessCallbackListener(this);

        brokenScheduleResolveManager = new BrokenScheduleResolveManager(getContext(), getMeshNetwork(), getBeonCommunicationManager());
        updateDoorbellInfoManager = new UpdateDoorbellInfoManager(getMeshNetwork(), getSoundCoprocessorCommunicationManager());

        // When the screen opens with away mode already on, scheduleState is set from the manager
        // instead of staying Unknown, so updateScheduleState does not start a fresh download.
        if (getMeshNetwork().isAwayModeTurnedOn()) {
            recoverScheduleState();
        }
        return result;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendEvent("Security Lighting Screen");
        // Each change of the away-mode process state re-renders with that state passed in, so the
        // manager is not queried again.
        createAndDestroySubscriptions.add(getMainActivity().getAwayModeManager().getProcessStateSubject()
                .compose(Transformers.io())
                .subscribe(
                        state -> updateViews(state),
                        error -> error.printStackTrace()
                ));
        // Each status response re-renders with the process type read from the manager.
        baseSubscriptionList.add(getBeonCommunicationManager().observableForGetStatus()
                .compose(Transformers.io())
                .subscribe(
                        response -> updateViews(),
                        error -> error.printStackTrace()
                ));
        updateViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(updateDoorbellInfoManager!=null) updateDoorbellInfoManager.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        replayScheduleUpdater.stop();
    }

    @Override
    public void onBridgeConnected() {
        super.onBridgeConnected();
        updateViews();
    }


    @Override
    protected void updateViews() {
        super.updateViews();
        updateViews(null);
    }

    /**
     * Updates state before drawing, so a download started by updateScheduleState is already shown
     * as Downloading in the same pass.
     */
    final void updateViews(AwayModeManager.ProcessType actualProcessType) {
        updateScheduleState(getMeshNetwork().isAwayModeTurnedOn(), actualProcessType);
        updateViews(getMeshNetwork().isAwayModeTurnedOn(), actualProcessType);
    }

    /**
     * Acts only while no switch process runs (Pending), away mode is on and the bridge is
     * connected. Unknown becomes Downloading and starts a download; Downloading and ReDownloading
     * call updateSchedule again, which does nothing while a download is running; every other state
     * is left unchanged.
     */
    private void updateScheduleState(boolean awayModeState, AwayModeManager.ProcessType actualProcessType) {
        if(actualProcessType ==null){
            AwayModeManager awayModeManager = getMainActivity().getAwayModeManager();
            // No manager means nothing to decide; the screen keeps its current state.
            if(awayModeManager==null) return;
            actualProcessType=awayModeManager.getProcessType();
        }
        if (actualProcessType.equals(AwayModeManager.ProcessType.Pending)) {
            if (!awayModeState) return;
            if (getMainActivity().isBridgeConnected()) {
                switch (scheduleState) {
                    case Unknown:
                        scheduleState = ScheduleState.Downloading;
                        updateSchedule();
                        break;
                    case ReDownloading:
                    case Downloading:
                        updateSchedule();
                        break;
                }
            }
        }
    }

    /**
     * While a switch process runs (TuringOff or TurningOn) the switch shows the target value and
     * is disabled; in Pending it mirrors the network flag and can be used again.
     */
    private void updateViews(boolean awayModeState, AwayModeManager.ProcessType actualProcessType) {
        if (actualProcessType == null) {
            AwayModeManager awayModeManager = getMainActivity().getAwayModeManager();
            if (awayModeManager == null) return;
            actualProcessType = awayModeManager.getProcessType();
        }
        switch (actualProcessType) {
            case TuringOff:
                Logg.v("TuringOff");
                awayModeSwitch.setChecked(false);
                awayModeSwitch.setEnabled(false);
                updateButtonsAndLabelsViews(false);
                break;
            case TurningOn:
                Logg.v("TurningOn");
                // Records the device's current time zone as the home time zone each time TurningOn
                // is rendered.
                saveHomeTimeZone();
                awayModeSwitch.setChecked(true);
                awayModeSwitch.setEnabled(false);
                updateButtonsAndLabelsViews(true);
                break;
            case Pending:
                Logg.v("Pending");
                awayModeSwitch.setChecked(awayModeState);
                awayModeSwitch.setEnabled(true);
                updateButtonsAndLabelsViews(awayModeState);
                break;
        }
        updateScheduleViewContainer(awayModeState, actualProcessType);
        // Recomputed on every render because the visible buttons change the space above the
        // container.
        setMinHeightToViews();
    }

    /**
     * With away mode on, the label counts active bulbs and turns to the warning color when none
     * are active; with it off, it reads "currently off" when every bulb has a customized schedule
     * (including when there are no bulbs) and "now learning" otherwise.
     */
    private void updateButtonsAndLabelsViews(boolean awayModeState) {
        if (awayModeState) {
            viewScheduleButton.setVisibility(View.GONE);
            editScheduleButton.setVisibility(View.GONE);
            scheduleInfoTextView.setText(getNumberOfActiveString());
            accountAndHelpButtons.setVisibility(View.VISIBLE);
            if (getMeshNetwork().getNumberOfBulbsWithACandAwayModeTurnedOn() == 0) {
                scheduleInfoTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.no_active_bulbs_warning_color));
            } else {
                scheduleInfoTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_blue));
            }
        } else {
            accountAndHelpButtons.setVisibility(View.GONE);
            viewScheduleButton.setVisibility(View.VISIBLE);
            editScheduleButton.setVisibility(View.VISIBLE);
            String scheduleLabelText = isAllBulbsCustomized(DatabaseManager.getInstance().getNetwork()) ?
                    getString(R.string.currently_off) : getString(R.string.now_learning);
            scheduleInfoTextView.setText(scheduleLabelText);
            scheduleInfoTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_blue));
        }
        // The doorbell label reports listening only when the doorbell is trained and away mode is
        // on.
        if (getMeshNetwork().isDoorbellTrained()) {
            if (awayModeState) {
                doorbellTrainingInfoTextView.setText(getString(R.string.listening_for_doorbell));
            } else {
                doorbellTrainingInfoTextView.setText(getString(R.string.currently_off));
            }
        } else {
            doorbellTrainingInfoTextView.setText(getString(R.string.doorbell_training_is_off));
        }
    }

    /**
     * For example, 5 bulbs with 3 counted as active gives "3 of 5 Active".
     */
    private String getNumberOfActiveString() {
        MeshNetwork meshNetwork = getMeshNetwork();
        int amountOfBulbs = meshNetwork.getBulbs().size();
        int amountOfActiveBulbs = meshNetwork.getNumberOfBulbsWithACandAwayModeTurnedOn();
        return amountOfActiveBulbs + " of " + amountOfBulbs + " Active";
    }

    /**
     * The progress view is cleared first, so each branch starts from empty text and shows only the
     * messages for the current state.
     */
    private void updateScheduleViewContainer(boolean awayModeState, AwayModeManager.ProcessType actualProcessType) {
        securityProgressView.clearAndHide();
        switch (actualProcessType) {
            case Pending:
                updateScheduleContainerViewOnPending(awayModeState);
                break;
            case TurningOn:
                securityProgressView.setFirstText(R.string.turning_on_away_mode_title, R.string.turning_on_away_mode_subtitle, true);
                break;
            case TuringOff:
                scheduleView.setVisibility(View.GONE);
                securityProgressView.setFirstText(getString(R.string.turning_off_away_mode_title), null, true);
                break;
        }
    }

    /**
     * With away mode off only the slide hint shows. With it on, scheduleState chooses: a download
     * shows both texts plus the progress circle, a successful update shows the schedule (or a
     * warning if no bulb is active), a failure shows that the schedule is unavailable.
     */
    private void updateScheduleContainerViewOnPending(boolean awayModeState) {
        if (!awayModeState) {
            scheduleView.setVisibility(View.GONE);
            securityProgressView.setFirstText(getString(R.string.slide_away_mode_hint), null, false);
        } else {
            switch (scheduleState) {
                case Downloading:
                    securityProgressView.setFirstText(R.string.activated, R.string.away_mode_activated_subtitle, true);
                    securityProgressView.setSecondText(R.string.downloading_schedule_title, R.string.downloading_schedule_subtitle, true);
                    securityProgressView.setDownloadProgressVisibility(true);
                    break;
                case ReDownloading:
                    securityProgressView.setSecondText(R.string.downloading_schedule_title, R.string.downloading_schedule_subtitle, true);
                    break;
                case UpdatedSuccessfully:
                    if (getMeshNetwork().getNumberOfBulbsWithACandAwayModeTurnedOn() == 0) {
                        scheduleView.setVisibility(View.GONE);
                        securityProgressView.setWarningText(R.string.zero_bulbs_active, R.string.zero_bulbs_active_hint, false);
                    } else {
                        showScheduleView();
                    }
                    break;
                case UpdateFailed:
                    scheduleView.setVisibility(View.GONE);
                    securityProgressView.setFirstText(R.string.activated, R.string.schedule_is_not_available, false);
                    break;
                case BrokenScheduleResolving:
                    securityProgressView.setFirstText(R.string.activated, R.string.away_mode_activated_subtitle, true);
                    securityProgressView.setSecondText(R.string.downloading_schedule_title, R.string.downloading_schedule_subtitle, true);
                    break;
            }
        }
    }



    /**
     * A second call while a download runs does nothing, so repeated renders cannot start parallel
     * downloads; a new download resets the progress circle to 0 first.
     */
    private void updateSchedule() {
        if (!replayScheduleUpdater.isUpdatingScheduleInProcess()) {
            securityProgressView.getDownloadProgressView().setProgress(0);
            replayScheduleUpdater.updateReplaySchedule(
                    ()->onScheduleUpdateSuccess(),
                    ()->replayScheduleUpdateFailed(),
                    ()->onScheduleUpdated()
            );
        }
    }

    final void onScheduleUpdateSuccess() {
        scheduleState = ScheduleState.UpdatedSuccessfully;
    }

    /**
     * Only a lost bridge connection marks the update as failed; with the bridge still connected
     * the state is set to UpdatedSuccessfully.
     */
    final void replayScheduleUpdateFailed() {
        if (!getMainActivity().isBridgeConnected()) scheduleState = ScheduleState.UpdateFailed;
        else scheduleState = ScheduleState.UpdatedSuccessfully;
    }

    /**
     * Without a bridge it only re-renders. With one, if broken schedules must be resolved, the
     * state changes to BrokenScheduleResolving while the resolver runs, and its callback restores
     * the state saved before that (for example UpdatedSuccessfully) and re-renders.
     */
    final void onScheduleUpdated() {
        if (!getMainActivity().isBridgeConnected()) {
            updateViews();
        } else {
            ScheduleState originState = scheduleState;
            if (brokenScheduleResolveManager.resolveIsRequired()) {
                scheduleState = ScheduleState.BrokenScheduleResolving;
                brokenScheduleResolveManager.resolveForAllDevices(() -> {
                    scheduleState = originState;
                    updateViews();
                });
            } else {
                updateViews();
            }
        }
    }

    /**
     * Fills the schedule from the database network at the current home time and scrolls to that
     * time before showing it.
     */
    private void showScheduleView() {
        Date currentHomeTime = HomeTimzeZoneHelper.getHomeTime(getMeshNetwork().getHomeTimeZone());
        ScheduleViewHelper.updateScheduleView(scheduleView, DatabaseManager.getInstance().getNetwork(), false, currentHomeTime);
        scheduleView.moveToDate(currentHomeTime);
        scheduleView.setVisibility(View.VISIBLE);
    }

    private void saveHomeTimeZone() {
        String defaultTimeZoneId = TimeZone.getDefault().getID();
        getMeshNetwork().setHomeTimeZone(defaultTimeZoneId);
    }

    /**
     * The min height is set after layout because it needs the measured bottom of the navigation
     * buttons. For example, a 1920 px display, navigation bottom at 400, buttons 200 high, a 72 px
     * status bar and 15 dp coming to 45 px give 1920 - 400 - 200 - 72 - 45 = 1203 px.
     */
    private void setMinHeightToViews() {
        ViewTreeObserver viewTreeObserver = rootScrollView.getViewTreeObserver();
        // Dropping the earlier listener keeps repeated renders from stacking listeners on the same
        // observer.
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        onGlobalLayoutListener = () -> {
            // If the views are not bound, the listener stays registered and tries again on the
            // next layout pass; once it sets the height it removes itself.
            if (navigationButtonsLayout != null && scheduleViewContainer != null) {
                int navigationLayoutY = navigationButtonsLayout.getBottom();
                int height = DisplayMatrixHelper.getDisplayHeight(getActivity()) - navigationLayoutY - accountAndHelpButtons.getHeight() - DisplayMatrixHelper.getStatusBarHeight(getContext()) - DisplayMatrixHelper.dpToPx(getContext(), 15);
                scheduleViewContainer.setMinimumHeight(height);
                rootScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @OnClick
    public void openReplayScheduleScreen() {
        getMainActivity().showReplayScheduleScreen();
    }

    @OnClick
    public void openDoorbellSequenceScreen() {
        // Any offline bulb blocks doorbell training and opens a blocking screen instead.
        if (getMeshNetwork().getOfflineBulbs().size() > 0) {
            getMainActivity().showDoorbellOfflineBlockScreen();
        } else {
            // The second callback shows a progress message while the doorbell info is fetched; the
            // first hides it and opens the sequence screen.
            updateDoorbellInfoManager.updateDoorbellTraining(
                    ()->{
                        hideProgress();
                        getMainActivity().showDoorbellSequenceScreen();
                    },
                    ()->showProgress(getString(R.string.getting_doorbell_message), (i)->{}));
        }
    }

    private View.OnTouchListener onSwitchTouchListener = (view, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switchWasTouched = true;
                break;
        }
        // Returning false leaves the touch unconsumed, so the switch still toggles normally.
        return false;
    };

    /**
     * Changes with no preceding touch (those made by setChecked during rendering) are ignored.
     * While the connection banner is active, the banner blinks and the switch is set back to its
     * previous value instead of switching mode.
     */
    private CompoundButton.OnCheckedChangeListener onStateChangedListener = (compoundButton, isAwayModeOn) -> {
        if (switchWasTouched) {
            if (connectionBanner.isActive()) {
                connectionBanner.blink();
                awayModeSwitch.setChecked(!isAwayModeOn);
                switchWasTouched = false;
            } else {
                onSwitcherStateChanged(isAwayModeOn);
                switchWasTouched = false;
            }
        }
    };

    /**
     * Gives up early when Bluetooth or location needs a prompt, or when the bridge is out of reach
     * with away mode on; in that case re-rendering resets the switch to the network's real state.
     */
    private void onSwitcherStateChanged(boolean isAwayModeOn) {
        if (checkBluetoothAndLocations()) {
            return;
        } else if (isOutOfRange()) {
            updateViews();
            Toast.makeText(getContext(), R.string.out_of_range, Toast.LENGTH_SHORT).show();
            return;
        }
        // Any running schedule download and broken-schedule resolution are stopped before the mode
        // changes.
        if (replayScheduleUpdater != null) {
            replayScheduleUpdater.stop();
        }
        if (brokenScheduleResolveManager != null) {
            brokenScheduleResolveManager.stop();
        }
        Action0 action;
        // Turning on with no bulbs shows a dialog; both its dismiss action and its button
        // re-render, which puts the switch back to off.
        if (isAwayModeOn && getMeshNetwork().getBulbs().isEmpty()) {
            AlertDialog alertDialog = MessageBoxHelper.create(getContext(), null, getString(R.string.you_need_atleast_one_bulb), null, false, true, () -> updateViews());
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.got_it), (dialogInterface, i) -> updateViews());
            showAlert(alertDialog);
            return;
        } else if (!isAwayModeOn) {
            scheduleState = ScheduleState.Unknown;
        }
        // Turning on while any bulb is offline or reports AC state 0 opens the preparation screen
        // instead of switching directly.
        if (containsNotReadyBulbs(getMeshNetwork()) && isAwayModeOn) {
            action = () -> getMainActivity().showAwayModePreparationScreen();
        } else {
            action = () -> {
                GoogleAnalyticsHelper.getInstance().sendEvent("Switch Away Mode Event");
                int awayModeFlag = isAwayModeOn ? 1 : 0;
                // Each bulb's stored away-mode value is cleared to null before the manager is
                // asked to switch, with 1 for on and 0 for off.
                for (BeonBulb beonBulb : getMeshNetwork().getBulbs()) {
                    beonBulb.getBeonUnit().setAwayMode(null);
                }
                getMainActivity().getAwayModeManager().switchAwayMode(awayModeFlag);
            };
        }
        action.call();
    }

    /**
     * Returns true when it opened a prompt; Bluetooth is checked first, and location services and
     * permissions only when Bluetooth is on.
     */
    private boolean checkBluetoothAndLocations() {
        boolean result = false;
        if (!MeshServiceHelper.getInstance().getBluetoothServiceState()) {
            result = true;
            getMainActivity().startBluetoothOffActivity(this);
        } else if (!MeshServiceHelper.getInstance().getLocationServiceState() ||
                !MeshServiceHelper.getInstance().isPermissionsGranted()) {
            getMainActivity().startLocationServiceOffActivity(this);
            result = true;
        }
        return result;
    }

    /**
     * An offline bulb or an AC state of exactly 0 counts as not ready; a null AC state counts as
     * ready, and an empty list returns false.
     */
    private boolean containsNotReadyBulbs(MeshNetwork meshNetwork) {
        boolean result = false;
        List<BeonBulb> bulbs = meshNetwork.getBulbs();
        for (BeonBulb bulb : bulbs) {
            Integer acState = bulb.getBeonUnit().getAcState();
            if (bulb.isOffline() || (acState != null && acState == 0)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Stops at the first bulb without a customized schedule; an empty list returns true.
     */
    private boolean isAllBulbsCustomized(MeshNetwork meshNetwork) {
        boolean result = true;
        List<BeonBulb> bulbs = meshNetwork.getBulbs();
        for (BeonBulb bulb : bulbs) {
            if (!bulb.getBeonUnit().isReplayScheduleCustomized()) {
                result = false;
                break;
            }
        }
        return result;
    }

    @OnClick
    public void showHelpShift() {
        HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "79");
    }

    @Override
    public void onBackPressed() {
        MeshNetwork meshNetwork = getMeshNetwork();
        if (meshNetwork.isAwayModeTurnedOn()) {
            //if away mode is turned on we dont have "UP LEVEL SCREEN" so pressing back should move application in background
            getActivity().moveTaskToBack(true);
        } else {
            goHome();
        }
    }

    /**
     * When the fragment is not active, the back stack is logged and nothing opens.
     */
    @OnClick
    public void goToEditAccountScreen() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
            return;
        }
        getMainActivity().showEditAccountScreen();
    }

    @OnClick
    public void goToSupport() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
            return;
        }
        HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "128");
    }

    @Override
    protected void onAwayModeDetected() {
        super.onAwayModeDetected();
        updateViews();
    }

    /**
     * With away mode on, the connection progress is hidden instead of shown.
     */
    @Override
    protected void updateConnectionProgressActivity(Boolean isConnecting) {
        if (getMeshNetwork().isAwayModeTurnedOn()) {
            hideConnectionProgress();
            return;
        }
        super.updateConnectionProgressActivity(isConnecting);
    }

    /**
     * Does something only for developer accounts: shows the app version and bridge address in a
     * toast.
     */
    @OnClick
    public void showBridge() {
        if (DatabaseManager.getInstance().isDeveloper()) {
            List<BeonBulb> bulbs = getMeshNetwork().getBulbs();
            GeneralInfoPrintHelper generalInfoPrintHelper = new GeneralInfoPrintHelper(bulbs, getMainActivity().getBridgeAddress());
            Toast.makeText(getContext(), generalInfoPrintHelper.getAppVersionAndBridgeAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the bridge cannot be found while away mode is on, the mesh service is activated again
     * instead of the base handling.
     */
    @Override
    public void onNoBridgeFound() {
        Logg.v("");
        if (isOutOfRange()) {
            MeshServiceHelper.getInstance().activate();
        } else {
            super.onNoBridgeFound();
        }
    }

    /**
     * With away mode on, a missing service stops running work instead of getting the base
     * handling.
     */
    @Override
    protected void onMissingServiceEventReceived(MeshServiceActivity.MissingServicesEvents missingServicesEvent) {
        if (getMeshNetwork().isAwayModeTurnedOn()) {
            shutDownActivities();
        } else {
            super.onMissingServiceEventReceived(missingServicesEvent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from the location prompt (request code 3) with location or permissions
        // still missing, the prompt is opened again; request code 4 does the same for Bluetooth.
        if (requestCode == 3 && (!MeshServiceHelper.getInstance().getLocationServiceState() ||
                !MeshServiceHelper.getInstance().isPermissionsGranted())) {
            getMainActivity().startLocationServiceOffActivity(this);
        }
        if (requestCode == 4 &&
                !MeshServiceHelper.getInstance().getBluetoothServiceState()) {
            getMainActivity().startBluetoothOffActivity(this);
        }

    }

    /**
     * Stops a running away-mode switch, and marks a running schedule download as failed before
     * shutting it down so the screen shows the schedule as unavailable.
     */
    private void shutDownActivities() {
        if (getMainActivity().getAwayModeManager().isInProcess()) {
            getMainActivity().getAwayModeManager().stop();
        }
        if (replayScheduleUpdater.isUpdatingScheduleInProcess()) {
            scheduleState = ScheduleState.UpdateFailed;
            replayScheduleUpdater.shutDown();
        }
    }

    /**
     * Out of range means the bridge is not connected while away mode is on.
     */
    private boolean isOutOfRange() {
        return !getMainActivity().isBridgeConnected() && getMeshNetwork().isAwayModeTurnedOn();
    }

    /**
     * After a successful download, a device change can move the state to UpdateFailed when the
     * manager reports that the schedule needs updating.
     */
    @Override
    protected void onDeviceStateChanged(DeviceStateChange stateChange) {
        if (getMeshNetwork().isAwayModeTurnedOn() && scheduleState.equals(ScheduleState.UpdatedSuccessfully)) {
            recoverScheduleState();
        }
        super.onDeviceStateChanged(stateChange);
    }

    /**
     * Ignored when doorbell ignore is on or away mode is off; otherwise the detected screen opens
     * for the sending device and this screen's sound subscription is ended.
     */
    @Override
    public void onDoorbellSoundEventReceived(SoundEvent soundEvent) {
        super.onDoorbellSoundEventReceived(soundEvent);
        if (DoorbellIgnoreManager.getInstance().isIgnoreTurnedOn() || !getMeshNetwork().isAwayModeTurnedOn()) {
            return;
        }
        getMainActivity().showDoorbellDetectedScreen(soundEvent.getDeviceId());
        soundEventSubscription.unsubscribe();
    }
    /**
     * Chooses between the two end states from the manager alone, without downloading: UpdateFailed
     * if an update is required, otherwise UpdatedSuccessfully.
     */
    private void recoverScheduleState() {
        if(getMainActivity().getAwayModeManager().isUpdateScheduleRequired()){
            scheduleState = ScheduleState.UpdateFailed;
        } else {
            scheduleState = ScheduleState.UpdatedSuccessfully;
        }
    }

    @Override
    public void updateStarted(BeonBulb bulb) {
    }

    @Override
    public void updateFinished() {
    }

    /**
     * Only animates while the progress circle is visible, which the Downloading state turns on.
     */
    @Override
    public void onProgressChanged(int progress) {
        Logg.d("Progress: "+progress);
        CircleProgressView progressView = securityProgressView.getDownloadProgressView();
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.animateProgress(progress);
        }
    }

    /**
     * Drives what the container shows while away mode is on and nothing is switching;
     * ReDownloading is only read by the switch statements above.
     */
    public enum ScheduleState {
        Downloading,
        ReDownloading,
        UpdatedSuccessfully,
        UpdateFailed,
        BrokenScheduleResolving,
        Unknown
    }

}
