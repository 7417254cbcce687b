/*
 * Success screen at the end of alarm or doorbell sound training. The type passed in the arguments
 * under TrainingInstructionScreen.TRAINING_TYPE picks the title, the analytics screen name and the
 * trained flag stored through HelpShiftHelper on resume. Both the done button and back navigation
 * unwind the fragment stack to the screen where that training type starts.
 */
package com.dralenix.ui.training;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.messages.beonevents.SoundEvent;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.dralenix.ui.ExitLightingScreen;
import com.dralenix.ui.MainActivityFragment;

public class TrainSuccessScreen extends MainActivityFragment {

    public static final String TAG = "TrainSuccessScreen";

    @BindView(R.id.title)
    TextView titleTextView;

    /**
     * Null when no arguments are passed. Then no title is set, nothing is recorded on resume, and
     * goBackToStartTrainingScreen does nothing.
     */
    private SoundCoprocessorUnit.SOUND_TYPE type;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.sound_training_success_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            type = (SoundCoprocessorUnit.SOUND_TYPE) getArguments().getSerializable(TrainingInstructionScreen.TRAINING_TYPE);
        }

        if (type == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            titleTextView.setText(getString(R.string.doorbell_training));
        } else if(type == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            titleTextView.setText(getString(R.string.alarm_training));
        }


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (type == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            GoogleAnalyticsHelper.getInstance().sendScreenName("Alarm Training Complete Screen");
            // Records the trained property each time this screen resumes, not only the first time
            // it is shown.
            HelpShiftHelper.getInstance().addProperty("isAlarmTrained", true);
        } else if (type == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            GoogleAnalyticsHelper.getInstance().sendScreenName("Doorbell Training Complete Screen");
            HelpShiftHelper.getInstance().addProperty("isDoorbellTrained", true);
        }
    }

    @OnClick
    public void goBackToSecurityLightingSettingsScreen() {
        goBackToStartTrainingScreen();
    }

    @Override
    public void onBackPressed() {
        goBackToStartTrainingScreen();
    }

    public void goBackToStartTrainingScreen() {
        FragmentManager fm = getMainActivity().getSupportFragmentManager();
        if (type == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            // Flag 0 pops only the entries above the named one, leaving DoorbellSequenceScreen or
            // ExitLightingScreen on top.
            fm.popBackStack("DoorbellSequenceScreen", 0);
        } else if (type == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            fm.popBackStack(ExitLightingScreen.class.getName(), 0);
        }
    }

    /**
     * Empty override: whatever the base class does with alarm sound events does not run while this
     * screen handles them.
     */
    @Override
    public void onAlarmSoundEventReceived(SoundEvent soundEvent) {

    }
}
