/*
 * Runs the sound-training screen for the sound type passed in the fragment arguments. onCreateView
 * picks a matching training manager and remove-training manager and fills the title and hint.
 * onResume first has the remove-training manager clear any earlier training, and once that
 * succeeds it resumes the training manager, whose result listener opens the success or failure
 * screen. The trainingRemoved flag keeps the removal to once per fragment instance. With no usable
 * manager, the screen shows an error and goes back after 1.5 seconds.
 */
package com.dralenix.ui.training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.training.AlarmTrainingManager;
import com.dralenix.managers.training.DoorbellTrainingManager;
import com.dralenix.managers.training.RemoveAlarmTraining;
import com.dralenix.managers.training.RemoveDoorbellTraining;
import com.dralenix.managers.training.RemoveTrainingManager;
import com.dralenix.managers.training.TrainingManager;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.dralenix.ui.MainActivityFragment;

import java.util.Timer;
import java.util.TimerTask;

public class TrainingScreen extends MainActivityFragment {

    public static final String TAG = "TrainingScreen";
    /**
     * Argument key whose value is the serialized SoundCoprocessorUnit.SOUND_TYPE that selects both
     * managers.
     */
    public static final String SOUND_TYPE = "SOUND_TYPE";
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.training_hint)
    TextView trainingHint;
    @BindView(R.id.progress_status_textView)
    TextView progressStatusTextView;

    private TrainingManager trainingManager;
    private RemoveTrainingManager removeTrainingManager;
    /**
     * Set by onTrainingRemoved and never cleared, so it survives pause and resume of the same
     * fragment and later resumes skip the removal step.
     */
    private boolean trainingRemoved;

    /**
     * Passed to whichever training manager is created; both outcomes hand the manager's sound type
     * to the main activity's result screens.
     */
    private TrainingManager.OnTrainingResultListener onTrainingResultListener = new TrainingManager.OnTrainingResultListener() {

        @Override
        public void onSuccess() {
            getMainActivity().showTrainingSuccessScreen(trainingManager.getSoundType());
        }

        @Override
        public void onError() {
            getMainActivity().showTrainingFailedScreen(trainingManager.getSoundType());
        }
    };

    @Override
    protected int getRootViewRecourse() {
        return R.layout.sound_training_progress_fragment;
    }

    private Timer goBackTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments, or for a sound type other than DOORBELL or ALARM, both managers stay
        // null and onResume shows the error screen instead.
        if (getArguments() != null) {
            SoundCoprocessorUnit.SOUND_TYPE soundType =
                    (SoundCoprocessorUnit.SOUND_TYPE) getArguments().getSerializable(SOUND_TYPE);
            trainingManager = determineTrainingManagerBySoundType(soundType);
            removeTrainingManager = determineRemoveTrainingManagerBySoundType(soundType);
        }

        if (trainingManager != null) {
            title.setText(trainingManager.getScreenTitle());
            trainingHint.setText(trainingManager.getScreenHint());

            // When the manager starts its threshold setting, updateView swaps the hint for the
            // stop-ringing text and shows the updating status.
            trainingManager.setOnStartThresholdSetting(() -> updateView());
        }

        return view;
    }

    /**
     * Returns null for any sound type other than DOORBELL or ALARM; both branches share the
     * activity's sound coprocessor communication manager.
     */
    private RemoveTrainingManager determineRemoveTrainingManagerBySoundType(SoundCoprocessorUnit.SOUND_TYPE type) {
        RemoveTrainingManager manager = null;
        switch (type) {
            case DOORBELL:
                manager = new RemoveDoorbellTraining(getSoundCoprocessorCommunicationManager());
                break;
            case ALARM:
                manager = new RemoveAlarmTraining(getSoundCoprocessorCommunicationManager());
                break;
        }
        return manager;
    }

    /**
     * Same mapping as the remove-training lookup, so for DOORBELL and ALARM both managers are
     * created together and for other types both are null.
     */
    private TrainingManager determineTrainingManagerBySoundType(SoundCoprocessorUnit.SOUND_TYPE type) {
        TrainingManager manager = null;
        switch (type) {
            case DOORBELL:
                manager =
                        new DoorbellTrainingManager(getMainActivity(), getMeshNetwork(),
                                getSoundCoprocessorCommunicationManager(), onTrainingResultListener);
                break;
            case ALARM:
                manager = new AlarmTrainingManager(getMainActivity(), getMeshNetwork(),
                        getSoundCoprocessorCommunicationManager(), onTrainingResultListener);
                break;
        }
        return manager;
    }

    final void updateView() {
        trainingHint.setText(trainingManager.getStopRingingString());
        progressStatusTextView.setText(getString(R.string.updating_system));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The analytics screen name follows the manager's sound type; with no manager no screen
        // name is sent.
        SoundCoprocessorUnit.SOUND_TYPE soundType =
                trainingManager != null ? trainingManager.getSoundType() : null;
        if (soundType == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            GoogleAnalyticsHelper.getInstance().sendScreenName("Alarm Training Screen");
        } else if (soundType == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            GoogleAnalyticsHelper.getInstance().sendScreenName("Doorbell Training Screen");
        }

        if (trainingManager == null) {
            showUnknownSoundError();
        } else if (trainingRemoved) {
            trainingManager.resume();
        } else {
            // First resume of this instance: the old training is cleared before training starts,
            // and if clearing fails the failed screen opens instead.
            removeTrainingManager.removeTraining(() -> {
                onTrainingRemoved();
            }, () -> {
                getMainActivity().showTrainingFailedScreen(trainingManager.getSoundType());
            });
        }
    }

    /**
     * Records the removal so the next onResume skips it, then resumes training, or falls back to
     * the error screen when there is no manager.
     */
    final void onTrainingRemoved() {
        trainingRemoved = true;
        if (trainingManager != null) {
            trainingManager.resume();
        } else {
            showUnknownSoundError();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (trainingManager != null) {
            trainingManager.pause();
        }

        // Cancelling keeps a scheduled go-back from firing after the screen has left the
        // foreground; a later onResume schedules a fresh one if still needed.
        if (goBackTimer != null) {
            goBackTimer.cancel();
        }

        if (removeTrainingManager != null) {
            removeTrainingManager.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showUnknownSoundError() {
        title.setText(getString(R.string.error));
        trainingHint.setText("");
        progressStatusTextView.setText("");

        // The TimerTask runs goBack on the Timer's own thread after 1500 ms; the timer is kept in
        // a field so onPause can cancel it.
        goBackTimer = new Timer();
        goBackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                goBack();
            }
        }, 1500L);
    }
}
