/*
 * Failure screen at the end of alarm or doorbell sound training. The training type comes from the
 * fragment arguments under TrainingInstructionScreen.TRAINING_TYPE. It selects the title, the
 * failure message and the analytics screen name. The retry button goes either to the doorbell
 * offline block screen or back one step. Back navigation unwinds the stack to the screen where
 * that training type starts.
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
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.dralenix.ui.ExitLightingScreen;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

public class TrainFailedScreen extends MainActivityFragment {
    public static final String TAG = "TrainFailedScreen";

    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.status)
    TextView status;

    /**
     * Stays null when the fragment has no arguments. In that case neither text branch runs and the
     * title and status keep whatever the layout sets.
     */
    private SoundCoprocessorUnit.SOUND_TYPE type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.v("");
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            type = (SoundCoprocessorUnit.SOUND_TYPE) getArguments().getSerializable(TrainingInstructionScreen.TRAINING_TYPE);
        }
        if (type == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            titleTextView.setText(getString(R.string.doorbell_training));
            status.setText(getString(R.string.doorbell_training_failed));
        } else if(type == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            titleTextView.setText(getString(R.string.alarm_training));
            status.setText(getString(R.string.alarm_training_failed));
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (type == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            GoogleAnalyticsHelper.getInstance().sendScreenName("Alarm Training Failed Screen");
        } else if (type == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            GoogleAnalyticsHelper.getInstance().sendScreenName("Doorbell Training Failed Screen");
        }
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.sound_training_failure_fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick
    public void trainAgain() {
        // Retrying doorbell training is blocked while any bulb is offline; otherwise goBack leaves
        // this screen for the previous one. Expects type to be set, since equals is called on it.
        if (type.equals(SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) && getMeshNetwork().getOfflineBulbs().size() > 0) {
            getMainActivity().showDoorbellOfflineBlockScreen();
        } else {
            goBack();
        }
    }


    @Override
    public void onBackPressed() {
        goBackToStartTrainingScreen();
    }

    public void goBackToStartTrainingScreen() {
        FragmentManager fm = getMainActivity().getSupportFragmentManager();
        // Flag 0 makes each popBackStack keep the named entry and remove only the entries above
        // it. A type other than ALARM or DOORBELL leaves the stack untouched.
        switch (type) {
            case ALARM:
                fm.popBackStack(ExitLightingScreen.class.getName(), 0);
                break;
            case DOORBELL:
                fm.popBackStack("DoorbellSequenceScreen", 0);
                break;
        }
    }
}
