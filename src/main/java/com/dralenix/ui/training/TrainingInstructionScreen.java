/*
 * Instruction screen shown before alarm or doorbell sound training starts. The type read from the
 * arguments selects the title and the second and fifth hints, leaving the other hints as laid out.
 * It also picks the analytics screen name on resume. The begin button passes the same type on to
 * the training screen, unless doorbell training is blocked by offline bulbs.
 */
package com.dralenix.ui.training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.dralenix.ui.MainActivityFragment;

public class TrainingInstructionScreen extends MainActivityFragment {

    public static final String TAG = "TrainingInstructionScreen";
    /**
     * Bundle key for a serializable SoundCoprocessorUnit.SOUND_TYPE. The failure and success
     * screens read their type under this same key.
     */
    public static final String TRAINING_TYPE = "TRAINING_TYPE";

    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.hint_0)
    TextView hint0;
    @BindView(R.id.hint_1)
    TextView hint1;
    @BindView(R.id.hint_2)
    TextView hint2;
    @BindView(R.id.hint_3)
    TextView hint3;
    @BindView(R.id.hint_4)
    TextView hint4;

    private SoundCoprocessorUnit.SOUND_TYPE type;

    /**
     * A layout, that would be shown as a fragment
     *
     * @return id of XML-layout file.
     */
    @Override
    protected int getRootViewRecourse() {
        return R.layout.sound_training_instuction_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // With no arguments, type stays null, no title or hint text is replaced, and no screen
        // name is sent.
        if (getArguments() != null) {
            type = (SoundCoprocessorUnit.SOUND_TYPE) getArguments().getSerializable(TRAINING_TYPE);
        }

        if (type == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            titleTextView.setText(getString(R.string.doorbell_training));
            hint2.setText(getString(R.string.doorbell_training_hint_2));
            hint4.setText(getString(R.string.doorbell_training_hint_4));
        } else if(type == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            titleTextView.setText(getString(R.string.alarm_training));
            hint2.setText(getString(R.string.alarm_training_hint_2));
            hint4.setText(getString(R.string.alarm_training_hint_4));
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (type == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            GoogleAnalyticsHelper.getInstance().sendScreenName("Alarm Training Instructions Screen");
        } else if (type == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            GoogleAnalyticsHelper.getInstance().sendScreenName("Doorbell Training Instructions Screen");
        }
    }

    @OnClick
    public void openTrainingScreen() {
        // Only doorbell training is blocked by offline bulbs; alarm training goes ahead
        // regardless. Requires type to be set, since equals is called on it.
        if (type.equals(SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) && getMeshNetwork().getOfflineBulbs().size() > 0) {
            getMainActivity().showDoorbellOfflineBlockScreen();
        } else {
            getMainActivity().showTrainingScreen(type);
        }
    }
}
