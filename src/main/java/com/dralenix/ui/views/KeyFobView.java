/*
 * Shows a key fob whose lights are two image views. blink switches the display from the blue light
 * to the yellow one and plays the key_fob_light_anim animation on the yellow light.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralenix.R;

public class KeyFobView extends LinearLayout {

    private static final String TAG = KeyFobView.class.getSimpleName();

    /**
     * Final because they are looked up once, in the constructor, from the inflated layout.
     */
    private final ImageView blueLight;
    private final ImageView yellowLight;

    public KeyFobView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View headerViewLayout = inflater.inflate(R.layout.key_fob_view, this, true);

        blueLight = (ImageView) headerViewLayout.findViewById(R.id.blueLight);
        yellowLight = (ImageView) headerViewLayout.findViewById(R.id.yellowLight);
    }

    public void blink() {
        // INVISIBLE keeps the blue light's space, so the layout does not shift when it is hidden.
        blueLight.setVisibility(INVISIBLE);
        yellowLight.setVisibility(VISIBLE);
        // Cancels any animation still running from an earlier blink before the new one starts.
        yellowLight.clearAnimation();
        yellowLight.startAnimation(AnimationUtils
                .loadAnimation(getContext(), R.anim.key_fob_light_anim));
    }
}
