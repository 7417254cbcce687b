/*
 * Asks for a number of seconds from 0 to 20 with a number picker. When done is tapped it passes
 * the value to OnDoneClickListener, if one is set, and closes.
 */
package com.dralenix.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.dralenix.R;

public class SelectSecondsDialog extends AlertDialog {

    public interface OnDoneClickListener {

        void onSecondsSelected(int seconds);
    }

    private OnDoneClickListener listener;
    private int currentSeconds;
    private NumberPicker secondsPicker;

    public SelectSecondsDialog(Context context, int currentSeconds, OnDoneClickListener listener) {
        super(context);
        this.currentSeconds = currentSeconds;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.select_seconds_dialog);
        secondsPicker = (NumberPicker) findViewById(R.id.seconds_picker);
        View done = findViewById(R.id.done);
        // The value is read from the picker at tap time, so it reflects wherever the user
        // scrolled.
        done.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onSecondsSelected(secondsPicker.getValue());
            }
            dismiss();
        });
        // The bounds are set before the value, so currentSeconds is applied against the final 0 to
        // 20 range.
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(20);
        secondsPicker.setValue(currentSeconds);
    }
}
