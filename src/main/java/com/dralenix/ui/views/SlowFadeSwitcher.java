/*
 * Shows one device's name and slow-fade switch in a row, and reports user actions to outside
 * listeners along with that device's id. The owner sets the id, title and switch state through
 * setters. Toggling the switch or tapping the offline label calls the matching listener with the
 * id stored at that moment. Two visibility pairs let the row show either the switch area or an
 * offline label, and either the switch or a progress bar.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenix.R;

public class SlowFadeSwitcher extends LinearLayout {

    private static final String TAG = SlowFadeSwitcher.class.getSimpleName();
    private final TextView bulbNameTextView;
    private final ProgressBar progressBar;
    private final TextView offlineLabel;
    private final SwitchCompat slowFadeSwitch;
    private final View switchLayout;
    /**
     * Passed to both listeners and read at event time, so calling setDeviceId later changes the id
     * sent by the same row. It is 0 until setDeviceId is first called.
     */
    private int mDeviceId;
    private OnSlowFadeStateChangedListener mOnSlowFadeStateChangedListener;
    private OnOfflineButtonClickListener mOnOfflineButtonClickListener;


    public SlowFadeSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.slow_fade_switcher_view, this, true);
        bulbNameTextView = (TextView) view.findViewById(R.id.bulb_name);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        offlineLabel = (TextView) view.findViewById(R.id.offlineLabel);
        slowFadeSwitch = (SwitchCompat) view.findViewById(R.id.slow_fade_switch);
        switchLayout = view.findViewById(R.id.switch_layout);

        // The listener fields declared further down are initialized before this constructor body
        // runs, so they are already non-null here.
        slowFadeSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        offlineLabel.setOnClickListener(onClickListener);
        slowFadeSwitch.setTrackResource(R.drawable.slow_fade_switch_track);
        slowFadeSwitch.setThumbResource(R.drawable.slow_fade_switcher_thumb);
    }

    public void setOnSlowFadeStateChangedListener(OnSlowFadeStateChangedListener onSlowFadeStateChangedListener) {
        mOnSlowFadeStateChangedListener = onSlowFadeStateChangedListener;
    }

    public void setOnOfflineButtonClickListener(OnOfflineButtonClickListener offlineButtonClickListener) {
        mOnOfflineButtonClickListener = offlineButtonClickListener;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public void setTitle(String title) {
        bulbNameTextView.setText(title);
    }

    /**
     * SwitchCompat notifies its checked-change listener only when the value actually changes.
     * Setting a new state from code therefore also reaches OnSlowFadeStateChangedListener, while
     * setting the same value again does not.
     */
    public void setSlowFadeState(boolean isChecked) {
        slowFadeSwitch.setChecked(isChecked);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space, so the row keeps its size when it
     * swaps between the offline label and the switch area.
     */
    public void setOffline(boolean isOffline) {
        switchLayout.setVisibility(isOffline ? INVISIBLE : VISIBLE);
        offlineLabel.setVisibility(isOffline ? VISIBLE : INVISIBLE);
    }

    public void setInProgress(boolean isInProgress) {
        slowFadeSwitch.setVisibility(isInProgress ? INVISIBLE : VISIBLE);
        progressBar.setVisibility(isInProgress ? VISIBLE : INVISIBLE);
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        if (mOnSlowFadeStateChangedListener != null) {
            mOnSlowFadeStateChangedListener.onSlowFadeStateChanged(mDeviceId, isChecked);
        }
    };

    private View.OnClickListener onClickListener = v -> {
        if (mOnOfflineButtonClickListener != null) {
            mOnOfflineButtonClickListener.OnOfflineButtonClick(mDeviceId);
        }
    };

    public interface OnSlowFadeStateChangedListener {
        void onSlowFadeStateChanged(int deviceId, boolean isActive);
    }

    public interface OnOfflineButtonClickListener {
        void OnOfflineButtonClick(int deviceId);
    }
}
