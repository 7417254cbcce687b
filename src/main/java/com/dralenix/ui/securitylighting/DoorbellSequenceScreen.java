/*
 * Lets the user edit, preview and save the lighting sequence that bulbs run when a doorbell sound
 * is detected. On create, EditSequenceManager is loaded with the mesh network's bulbs, and the
 * adapter lists its active devices. When resumed or when the bridge connects, per-bulb sequences
 * are read if the network asks for it. Leaving, retraining or previewing first writes any changed
 * sequence through ExecuteForBulbsHelper, then runs a stored Action0 when the write finishes.
 * Preview goes through listening for a doorbell sound, then sequencing, then stop, and the
 * canDisconnect flag set along the way is what shouldDisconnect reports.
 */
package com.dralenix.ui.securitylighting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.adapters.DoorbellSequenceAdapter;
import com.dralenix.api.messages.beon.DoorbellSequenceMessage;
import com.dralenix.api.messages.beonevents.SoundEvent;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.exeptions.ExecuteBulbThrowable;
import com.dralenix.helpers.ExecuteForBulbsHelper;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.DoorbellIgnoreManager;
import com.dralenix.managers.EditSequenceManager;
import com.dralenix.models.ObservableWithDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.ui.dialogs.AddBulbsDialog;
import com.dralenix.ui.dialogs.SelectSecondsDialog;
import com.dralenix.ui.views.DoorbellSequencePreviewStateView;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;

public class DoorbellSequenceScreen extends MainActivityFragment implements DoorbellSequenceAdapter.OnItemClickListener {

    @BindView(R.id.doorbell_sequence_list) RecyclerView sequenceList;
    @BindView(R.id.bottom_box) View bottomBox;
    @BindView(R.id.doorbell_preview_state_view) DoorbellSequencePreviewStateView doorbellPreviewView;
    @BindView(R.id.emptyListWarning) TextView emptyListWarning;

    public static final String TAG = "DoorbellSequenceScreen";

    private DoorbellSequenceAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Built fresh for each read or write batch; onPause stops whichever batch is running, and
     * onSetLightingSequenceInterrupt asks it for the bulb being handled.
     */
    private ExecuteForBulbsHelper<DoorbellSequenceMessage> doorbellSequenceExecutor;

    /**
     * False while a preview is preparing or running and true after it stops. Being a plain boolean
     * field, it starts out false, so shouldDisconnect returns false until some preview has
     * stopped.
     */
    boolean canDisconnect;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.doorbell_sequence_screen;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Must run before onCreateView, because the adapter there is built from the active devices
        // this call prepares.
        EditSequenceManager.getInstance().init(getMeshNetwork().getBulbs());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        adapter = new DoorbellSequenceAdapter(getContext(),
                EditSequenceManager.getInstance().getActiveDevices(),
                this);
        layoutManager = new LinearLayoutManager(getContext());
        sequenceList.setLayoutManager(layoutManager);
        sequenceList.addOnItemTouchListener(onItemTouchListener);
        sequenceList.setAdapter(adapter);

        // Needs the preview view, whose listener and initial PREVIEW state are set next, to
        // reflect helper events through doorbellPreviewListener.
        doorbellPreviewHelper = new DoorbellSequencePreviewHelper(getCsrCommunicationManager(), getMeshNetwork().getBulbs());
        doorbellPreviewHelper.setListener(doorbellPreviewListener);
        doorbellPreviewView.setListener(previewViewListener);
        doorbellPreviewView.setState(DoorbellSequencePreviewStateView.DOORBELL_SEQUENCE_PREVIEW_STATE.PREVIEW);

        // Keeps the empty-list warning in step whenever the adapter reports that its item count
        // changed, not only after the additions handled in this class.
        adapter.setOnNumberOfItemsChanged(() -> updateEmptyListWarning());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An untrained doorbell sends the user to the intro screen instead, and none of the resume
        // work below runs.
        if (!getMeshNetwork().isDoorbellTrained()) {
            getMainActivity().showDoorbellResponseIntro();
        } else {
            GoogleAnalyticsHelper.getInstance().sendEvent("Doorbell Sequence Screen");
            // When the bridge is not yet connected, onBridgeConnected does this read later.
            if (getMainActivity().isBridgeConnected())
                resumeActivities();
            unlockcpu();
            updateEmptyListWarning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (doorbellSequenceExecutor != null)
            doorbellSequenceExecutor.stop();
        if (listeningSubscription != null)
            listeningSubscription.unsubscribe();
        if (isPreviewStarted())
            stopPreview(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper outlives the views, so its listener is detached and its callbacks no longer
        // touch this screen's views once they are gone.
        doorbellPreviewHelper.setListener(null);
    }

    @Override
    public void onBridgeConnected() {
        super.onBridgeConnected();

        resumeActivities();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        EditSequenceManager.getInstance().reloadData();
        adapter.notifyDataSetChanged();
        updateEmptyListWarning();
    }

    /**
     * INVISIBLE rather than GONE keeps the warning's layout space when the list has bulbs.
     */
    final void updateEmptyListWarning() {
        if (EditSequenceManager.getInstance().getActiveDevices().isEmpty()) {
            emptyListWarning.setVisibility(View.VISIBLE);
        } else {
            emptyListWarning.setVisibility(View.INVISIBLE);
        }
    }

    private void resumeActivities() {
        if (getMeshNetwork().isDoorbellSequenceUpdateRequired()) {
            getDoorbellSequence();
        }
    }

    @Override
    public void onWaitSecondsClick(int position) {
        SelectSecondsDialog selectSecondsDialog = new SelectSecondsDialog(getContext(),
                adapter.getItemTimeout(position),
                seconds -> {
                    // The interval is stored for the bulb at that position, and the whole list is
                    // redrawn.
                    EditSequenceManager.getInstance().updateInterval(adapter.getItem(position), seconds);
                    adapter.notifyDataSetChanged();
                });

        // A running preview is stopped first, and the dialog opens only from the preview
        // listener's onStop, once stopping finishes.
        if (isPreviewStarted()) {
            stopPreview(selectSecondsDialog::show);
        } else {
            selectSecondsDialog.show();
        }
    }

    @Override
    public void onModeChange(int mode) {
        int fixHeight = (int) getResources().getDimension(R.dimen.sequence_fix_height);
        // Mode 2 scrolls up by the fixed height and any other mode scrolls down, but only when the
        // first visible item is not the first one.
        if (layoutManager.findFirstVisibleItemPosition() != 0) {
            if (mode == 2) {
                sequenceList.scrollBy(0, -fixHeight);
            } else {
                sequenceList.scrollBy(0, fixHeight);
            }
        }

        // Only mode 1 shows the bottom box; any other mode hides it, again after any running
        // preview has stopped.
        Action0 action = () -> bottomBox.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        if (isPreviewStarted()) {
            stopPreview(action);
        } else {
            action.call();
        }
    }

    @OnClick(R.id.add_more_bulbs_btn)
    public void showAddMoreBulbsDialog() {
        AddBulbsDialog addBulbsDialog = new AddBulbsDialog(getContext(),
                EditSequenceManager.getInstance().getInactiveDevices(),
                bulb -> {
                    EditSequenceManager.getInstance().moveToActiveDevice(bulb);
                    // The bulb is announced at the second-to-last position and the last row is
                    // refreshed, so the adapter keeps one row after the bulbs; e.g. with 5 items
                    // after the move, position 3 is inserted and position 4 changed.
                    adapter.notifyItemInserted(adapter.getItemCount() - 2);
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    updateEmptyListWarning();
                }
        );
        addBulbsDialog.show();
    }

    @Override
    public void onBackPressed() {

        // Mode 2 is the state that turnOffEditMode leaves, so the first Back press only exits it.
        if (adapter != null && adapter.getCurrentMode() == 2) {
            adapter.turnOffEditMode();
            return;
        }

        // Re-entering onBackPressed after the preview stops or the sequence is written repeats
        // every check, so Back ends in goBack only once nothing is running or unsaved.
        Action0 onBackPressedAction = () -> onBackPressed();
        if (isPreviewStarted()) {
            stopPreview(onBackPressedAction);
            return;
        }

        if (isSequenceUpdated()) {
            setDoorbellSequence(onBackPressedAction);
        } else {
            goBack();
        }
    }

    // Compares the edited sequence against the bulbs currently stored in the mesh network
    final boolean isSequenceUpdated() {
        if (!EditSequenceManager.getInstance().isModifiedByUser()) return false;

        // An edited bulb that is missing from the network, or whose ON delay or ON time differs
        // from the stored bulb's, counts as a change.
        List<BeonBulb> activeDevices = EditSequenceManager.getInstance().getActiveDevices();
        List<BeonBulb> inactiveDevices = EditSequenceManager.getInstance().getInactiveDevices();

        for (BeonBulb bulb: activeDevices) {
            BeonBulb originBulb = getMeshNetwork().getBulb(bulb.getDeviceId());
            if (originBulb == null) return true;

            Integer delayTime = bulb.getBeonUnit().getDoorbellONDelay();
            Integer originDelayTime = bulb.getBeonUnit().getDoorbellONTime();
            Integer numberInASequence = originBulb.getBeonUnit().getDoorbellONDelay();
            Integer originNumber = originBulb.getBeonUnit().getDoorbellONTime();

            if (!Objects.equals(delayTime, numberInASequence) || !Objects.equals(originDelayTime, originNumber)) return true;
        }

        for (BeonBulb bulb: inactiveDevices) {
            Integer number = bulb.getBeonUnit().getDoorbellONTime();

            // An online inactive bulb whose ON time is null or non-zero would still take part in
            // the sequence, so it also counts as a change; offline inactive bulbs are ignored.
            if (!bulb.isOffline() && (number == null || number != 0))  return true;
        }

        return false;
    }

    /**
     * Run once by doorbellSequenceUpdated and then cleared, so each write triggers its follow-up
     * at most once.
     */
    private Action0 onSequenceUpdateAction;

    public void setDoorbellSequence(Action0 onSequenceUpdateAction) {
        this.onSequenceUpdateAction = onSequenceUpdateAction;

        List<BeonBulb> activeDevices = EditSequenceManager.getInstance().getActiveDevices();
        List<BeonBulb> inactiveDevices = EditSequenceManager.getInstance().getInactiveDevices();

        List<ObservableWithDevice> observables = new ArrayList<>();
        for (BeonBulb bulb : activeDevices) {
            Pair<Integer, Integer> pair = EditSequenceManager.getInstance().getDeviceSequence(bulb.getDeviceId());
            // Active bulbs without a stored sequence pair send nothing.
            if (pair == null) continue;

            Observable observable = getBeonCommunicationManager().observableForSetDoorbellSequence(bulb.getDeviceId(), pair.second, pair.first);
            observables.add(new ObservableWithDevice(observable, bulb));
        }
        for (BeonBulb bulb : inactiveDevices) {
            if (bulb.isOffline()) continue;

            Integer originalJsonData = bulb.getBeonUnit().getDoorbellONDelay();
            // Inactive online bulbs get 0 in the position where active bulbs get pair.second, and
            // keep their existing ON delay, or 0 when it is null, in the other.
            int delay = originalJsonData == null ? 0 : originalJsonData;

            Observable observable = getBeonCommunicationManager().observableForSetDoorbellSequence(bulb.getDeviceId(), 0, delay);
            observables.add(new ObservableWithDevice(observable, bulb));
        }

        // With nothing to send, completion runs at once without a progress dialog, so the pending
        // action still fires.
        if (observables.size() == 0) {
            doorbellSequenceUpdated();
            return;
        }

        doorbellSequenceExecutor = new ExecuteForBulbsHelper<>();
        showProgress(getString(R.string.setting_lighting_sequence), di -> onSetLightingSequenceInterrupt(di));
        // Success, failure and completion handlers are the same as for reading, so failures on a
        // write also zero that bulb's ON time.
        doorbellSequenceExecutor.execute(observables,
                message -> onDoorbellSequenceReceived(message),
                throwable -> onDoorbellSequenceNotReceived(throwable),
                () -> doorbellSequenceUpdated()
        );
    }

    /**
     * Called when user "press Back" during Sequence updating
     */
    final void onSetLightingSequenceInterrupt(DialogInterface di) {
        // Only when the executor reports a current bulb is its sequence timestamp cleared and the
        // screen left; with no current bulb, the interrupt does nothing here.
        BeonBulb bulb = doorbellSequenceExecutor.getCurrentDevice();
        if (bulb != null) {
            bulb.getBeonUnit().setDoorbellSequenceTimestamp(null);
            goBack();
        }
    }

    private void getDoorbellSequence() {
        List<BeonBulb> bulbs = getMeshNetwork().getBulbs();

        List<ObservableWithDevice> observables = new ArrayList<>();
        for (BeonBulb bulb : bulbs) {
            // Reads only from bulbs that are online and whose unit reports that an update is
            // needed relative to the network's connection time.
            if (bulb.getBeonUnit().isDoorbellSequenceUpdateRequired(getMeshNetwork().getConnectedAt())
                    && !bulb.isOffline()) {
                Observable observable = getBeonCommunicationManager().observableForGetDoorbellSequence(bulb.getDeviceId());
                observables.add(new ObservableWithDevice(observable, bulb));
            }
        }

        doorbellSequenceExecutor = new ExecuteForBulbsHelper<>();
        // Cancelling the progress dialog while reading leaves the screen instead of showing a
        // half-loaded sequence.
        showProgress(getString(R.string.getting_lighting_sequence), di -> goBack());
        doorbellSequenceExecutor.execute(observables,
                message -> onDoorbellSequenceReceived(message),
                throwable -> onDoorbellSequenceNotReceived(throwable),
                () -> doorbellSequenceUpdated()
        );
    }

    /**
     * When we fail to get sequence from Bulb
     */
    final void onDoorbellSequenceNotReceived(ExecuteBulbThrowable beonThrowable) {
        BeonBulb bulb = beonThrowable.getBeonBulb();
        Logg.e(TAG, "device: " + bulb.getDeviceId() + "failure");
        // A zero ON time makes isSequenceUpdated treat this bulb, when inactive, as already out of
        // the sequence.
        bulb.getBeonUnit().setDoorbellONTime(0);
    }

    /**
     * Left empty; results are picked up when doorbellSequenceUpdated saves and reloads the data.
     */
    final void onDoorbellSequenceReceived(DoorbellSequenceMessage sequence) {
    }

    final void doorbellSequenceUpdated() {
        // Saves first, then reloads the edit data and redraws through updateViews, and only then
        // runs the pending action, so that action sees the updated state.
        DatabaseManager.getInstance().update();
        updateViews();
        hideProgress();

        if (onSequenceUpdateAction != null) {
            onSequenceUpdateAction.call();
            onSequenceUpdateAction = null;
        }
    }

    //Listeners for Preview

    private RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
            // When findChildViewUnder finds nothing at the touch point while in mode 2, edit mode is
            // turned off. Returning false leaves the touch to the list.
            View v = sequenceList.findChildViewUnder(event.getX(), event.getY());

            if (v == null && adapter != null && adapter.getCurrentMode() == 2)
                adapter.turnOffEditMode();

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    DoorbellSequencePreviewHelper doorbellPreviewHelper;

    /**
     * Drives the preview view and canDisconnect from helper events: prepare leads to listening,
     * start to sequencing, and stop back to PREVIEW.
     */
    private DoorbellSequencePreviewHelper.Listener doorbellPreviewListener = new DoorbellSequencePreviewHelper.Listener() {
        @Override
        public void onPrepare() {
            Logg.v("onPrepareForPreview");
            // Listening starts here, so a real doorbell sound or the skip button triggers
            // doorbellPreviewHelper.start.
            listenForDoorbell();
            doorbellPreviewView.setState(DoorbellSequencePreviewStateView.DOORBELL_SEQUENCE_PREVIEW_STATE.LISTENING);
            canDisconnect = false;
        }

        @Override
        public void onStart() {
            Logg.d(TAG, "onStartPreview");
            doorbellPreviewView.setState(DoorbellSequencePreviewStateView.DOORBELL_SEQUENCE_PREVIEW_STATE.SEQUENCING);
            canDisconnect = false;
        }

        @Override
        public void onStop() {
            Logg.d(TAG, "onFinishPreview");
            hideProgress();
            canDisconnect = true;
            doorbellPreviewView.setState(DoorbellSequencePreviewStateView.DOORBELL_SEQUENCE_PREVIEW_STATE.PREVIEW);
            // Runs the action that stopPreview deferred, such as opening a dialog or repeating a
            // Back press, once only.
            if (onStopPreviewAction != null) {
                onStopPreviewAction.call();
                onStopPreviewAction = null;
            }
            // Keeps the CPU lock while the activity is still running; it is otherwise released by
            // onResume.
            if (!getMainActivity().isRunning()) unlockcpu();
        }
    };

    DoorbellSequencePreviewStateView.Listener previewViewListener = new DoorbellSequencePreviewStateView.Listener() {
        @Override
        public void onDoorbellPreview() {
            // Unsaved edits are written first, after which this method runs again and finds no
            // changes.
            Action0 action = () -> previewViewListener.onDoorbellPreview();
            if (isSequenceUpdated()) {
                setDoorbellSequence(action);
            } else {
                // Preview is refused with a message when no bulb in the network is part of the
                // doorbell sequence.
                if (getMeshNetwork().numberOfDoorbellSequencingDevices() > 0) {
                    GoogleAnalyticsHelper.getInstance().sendEvent("Doorbell Preview Event");
                    doorbellPreviewHelper.prepare();
                    canDisconnect = false;
                } else {
                    MessageBoxHelper.show(getMainActivity(), null, getString(R.string.no_bulbs_in_a_sequence));
                }
            }
        }

        @Override
        public void onDoorbellSkip() {
            // Skips waiting for a real doorbell sound and starts the sequence straight away.
            stopListeningForDoorbell();
            doorbellPreviewHelper.start();
        }

        @Override
        public void onDoorbellStop() {
            showProgress(getString(R.string.cancelling_doorbell_preview),
                    di -> onCancelingInterrupt(di));
            doorbellPreviewHelper.stop();
        }
    };

    /**
     * Called when user "press Back" during Doorbell preview stopping
     */
    final void onCancelingInterrupt(DialogInterface di) {
        if (doorbellPreviewHelper != null && doorbellPreviewView != null) {
            // Backing out of the cancel progress drops any deferred step, so the pending Back,
            // dialog or training screen is not run.
            onStopPreviewAction = null;
            doorbellPreviewHelper.onCancelingInterrupt();
            doorbellPreviewView.setState(DoorbellSequencePreviewStateView.DOORBELL_SEQUENCE_PREVIEW_STATE.PREVIEW);
        }
    }

    @OnClick(R.id.try_it_btn)
    public void onTryItButtonClick() {
        previewViewListener.onDoorbellPreview();
    }

    private Subscription listeningSubscription;

    private void listenForDoorbell() {
        Logg.d(TAG, "listenForDoorbell");
        // Errors are only logged, and the subscription stays in the field, so isPreviewStarted
        // still reports listening until stopListeningForDoorbell or stopPreview clears it.
        listeningSubscription = getBeonCommunicationManager().observableForSoundEvent(0)
                .compose(Transformers.io())
                .subscribe(soundEvent -> onSoundEventReceived(soundEvent), throwable -> Logg.e(throwable.getMessage()));
    }

    final void onSoundEventReceived(SoundEvent soundEvent) {
        Logg.v("soundEvent: " + soundEvent.getType().toString());
        // Other sound types are only logged, and listening continues.
        if (soundEvent.getType().equals(SoundEvent.TYPE.DOORBELL)) {
            stopListeningForDoorbell();
            doorbellPreviewHelper.start();
        }
    }

    private Action0 onStopPreviewAction;

    /**
     * Stores the action to run after the preview stops. If listening, it also resets the view to
     * PREVIEW; whether listening or running, it shows cancel progress and stops the helper, so the
     * action runs from onStop. If nothing is running, the action runs at once.
     */
    private void stopPreview(Action0 action) {
        onStopPreviewAction = action;
        if (listeningSubscription != null) {
            stopListeningForDoorbell();

            doorbellPreviewView.setState(DoorbellSequencePreviewStateView.DOORBELL_SEQUENCE_PREVIEW_STATE.PREVIEW);
            showProgress(getString(R.string.cancelling_doorbell_preview),
                    di -> onCancelingInterrupt(di));
            doorbellPreviewHelper.stop();
        } else if (doorbellPreviewHelper.isStarted()) {
            showProgress(getString(R.string.cancelling_doorbell_preview),
                    di -> onCancelingInterrupt(di));
            doorbellPreviewHelper.stop();
        } else if (onStopPreviewAction != null) {
            onStopPreviewAction.call();
        }
    }

    private boolean isPreviewStarted() {
        // True from the start of listening until the helper reports that it has stopped.
        return listeningSubscription != null || doorbellPreviewHelper.isStarted();
    }

    final void stopListeningForDoorbell() {
        if (listeningSubscription != null) {
            listeningSubscription.unsubscribe();
            listeningSubscription = null;
        }
    }

    @Override
    public boolean shouldDisconnect() {
        // Refusing a disconnect during a preview also takes the CPU lock, which unlockcpu in
        // onResume or the preview's onStop releases.
        if (!canDisconnect) {
            lockcpu();
        }
        return canDisconnect;
    }

    @Override
    public void onRetrainClick() {
        int numberOfOfflineBulbs = getMeshNetwork().getOfflineBulbs().size();
        // Any offline bulb blocks retraining and shows the offline screen instead.
        if (numberOfOfflineBulbs > 0) {
            getMainActivity().showDoorbellOfflineBlockScreen();
        } else {

            Action0 action = () -> getMainActivity().showTrainingInstructionScreen(SoundCoprocessorUnit.SOUND_TYPE.DOORBELL);
            if (isPreviewStarted()) {
                stopPreview(action);
            } else if (isSequenceUpdated()) {
                setDoorbellSequence(action);
            } else {
                getMainActivity().showTrainingInstructionScreen(SoundCoprocessorUnit.SOUND_TYPE.DOORBELL);
            }
            // Ignoring is turned off right away, even when the training screen opens only after
            // the preview stops or the sequence is written.
            DoorbellIgnoreManager.getInstance().turnOffIgnore();
        }
    }

    @Override
    public void onHelpButtonClick() {
        HelpShiftHelper.getInstance().showHelpPage(getActivity(), "129");
    }

    @Override
    protected void goBack() {
        // With flags 0 the back stack is popped down to the entry named SecurityLightingScreen,
        // and that entry itself stays.
        getMainActivity().getSupportFragmentManager().popBackStack("SecurityLightingScreen", 0);
    }
}
