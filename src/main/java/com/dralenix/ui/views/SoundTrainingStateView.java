/*
 * Switches between two child layouts. One asks for sound training, with a message for the doorbell
 * or alarm type, and the other offers a button to remove the stored training. Clicks on the first
 * layout and on the remove button go to a single Listener, if one is set. setState chooses which
 * layout is shown and records that choice for getState.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;

public class SoundTrainingStateView extends RelativeLayout {
    public RelativeLayout soundTrainingStateView0;
    public RelativeLayout soundTrainingStateView1;
    public TextView soundTrainingRequiredTextView;
    public Button removeSoundTrainingButton;
    private boolean state;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public SoundTrainingStateView(Context context) {
        super(context);
        inflate();
    }

    public SoundTrainingStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate();
    }

    public SoundTrainingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    private void inflate() {
        // Calls the static View.inflate overload, not this method, and attaches the layout to this
        // view before the children are looked up.
        inflate(getContext(), R.layout.sound_training_state_view, this);
        soundTrainingStateView0 = (RelativeLayout) findViewById(R.id.sound_training_state_0_view);
        soundTrainingStateView1 = (RelativeLayout) findViewById(R.id.sound_training_state_1_view);
        soundTrainingRequiredTextView = (TextView) findViewById(R.id.sound_training_required_textview);
        removeSoundTrainingButton = (Button) findViewById(R.id.remove_sound_training_button);
        // Only the first layout is clickable. The second one reacts only through its remove
        // button.
        soundTrainingStateView0.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSoundTrainRequired();
            }
        });
        removeSoundTrainingButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onRemoveSoundInfo();
            }
        });
    }

    /**
     * Any other sound type leaves the message text as it was.
     */
    public void setSoundType(SoundCoprocessorUnit.SOUND_TYPE soundType) {
        if (soundType == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            soundTrainingRequiredTextView.setText(getContext().getString(R.string.doorbell_training_is_needed));
        } else if (soundType == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            soundTrainingRequiredTextView.setText(getContext().getString(R.string.alarm_training_is_needed));
        }
    }

    /**
     * GONE takes the hidden layout out of measuring, so only one of the two layouts takes space.
     * Until this is first called, getState returns false, while each layout's visibility is
     * whatever the layout file sets.
     */
    public void setState(boolean state) {
        this.state = state;
        if (state == true) {
            soundTrainingStateView0.setVisibility(GONE);
            soundTrainingStateView1.setVisibility(VISIBLE);

        } else {
            soundTrainingStateView0.setVisibility(VISIBLE);
            soundTrainingStateView1.setVisibility(GONE);
        }
    }

    public boolean getState(){
        return state;
    }

    public interface Listener {
        void onSoundTrainRequired();

        void onRemoveSoundInfo();
    }
}
