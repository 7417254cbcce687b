/*
 * Two-image toggle. A tap on the view flips a boolean flag, notifies an optional listener, then
 * shows one image and hides the other. setState drives the same path from code, listener callback
 * included. refreshView(boolean) only sets the flag and the images and does not notify anyone. The
 * flag starts false, and no image visibility is set until one of these paths runs, so the first
 * look comes from the layout.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralenix.R;
import com.dralenix.listeners.OnSwitcherStateChangedListener;
import com.dralenix.utils.Logg;

public class AwayModeSwitch extends LinearLayout {

    private final static String TAG = AwayModeSwitch.class.getSimpleName();

    private ImageView onButton;
    private ImageView offButton;

    private OnSwitcherStateChangedListener onStateChangedListener;

    private boolean isTurnedOn;

    public AwayModeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.away_mode_switch, this, true);

        onButton = (ImageView) view.findViewById(R.id.on_button);
        offButton = (ImageView) view.findViewById(R.id.off_button);

        // The click listener sits on the whole layout, so a tap anywhere inside it toggles unless
        // a child consumes the click.
        setOnClickListener(v -> changeState());
    }

    public void setOnStateChangedListener(OnSwitcherStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    private void changeState() {
        if (isTurnedOn) {
            turnOff();
        } else {
            turnOn();
        }
    }

    /**
     * The flag is set first, then the listener is called, then the images are redrawn from the
     * flag.
     */
    private void turnOff() {
        Logg.v(TAG, "turned off");
        isTurnedOn = false;

        if (onStateChangedListener != null) {
            onStateChangedListener.switchedOff();
        }

        refreshView();
    }

    private void turnOn() {
        Logg.v(TAG, "turned on");
        isTurnedOn = true;

        if (onStateChangedListener != null) {
            onStateChangedListener.switchedOn();
        }

        refreshView();
    }

    private void refreshView() {
        if (isTurnedOn) {
            onButton.setVisibility(VISIBLE);
            offButton.setVisibility(INVISIBLE);
        } else {
            onButton.setVisibility(INVISIBLE);
            offButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Mirrors a state that comes from elsewhere. Unlike setState it skips the listener, so the
     * change is not echoed back.
     */
    public void refreshView(boolean isTurnedOn) {
        this.isTurnedOn = isTurnedOn;
        refreshView();
    }

    /**
     * Always fires the listener, even when the state is unchanged; for example, setState(true)
     * twice calls switchedOn twice.
     */
    public void setState(boolean state) {
        if (state) {
            turnOn();
        } else {
            turnOff();
        }
    }
}
