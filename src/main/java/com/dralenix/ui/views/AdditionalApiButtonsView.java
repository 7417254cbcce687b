/*
 * Hosts a panel of buttons and one switch from view_additional_api_buttons and forwards each
 * interaction to a single listener. Every constructor inflates the layout, binds the controls and
 * then wires their handlers. The owner supplies the listener with setListener and pushes the
 * switch state with updateViews.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dralenix.R;

public class AdditionalApiButtonsView extends RelativeLayout {

    private Button associateDevice;
    private Button testBulbsCrashing;
    private Button resetReplayScheduleTimestamp;
    private Button retrySettingsButton;
    private SwitchCompat useDiscoveryModeSwitch;
    private Button onboardingFlowParametersButton;
    private Button crashAppButton;

    /**
     * Replaces any earlier listener; passing null turns every control's interaction into a no-op.
     */
    public void setListener(AdditionalApiButtonsViewListener listener) {
        this.listener = listener;
    }

    private AdditionalApiButtonsViewListener listener;

    public AdditionalApiButtonsView(Context context) {
        super(context);
        inflate();
    }

    public AdditionalApiButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate();
    }

    public AdditionalApiButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    /**
     * Binding must come before addListeners, since the handlers are attached to the fields that
     * bindViews fills.
     */
    private void inflate() {
        inflate(getContext(), R.layout.view_additional_api_buttons, this);
        bindViews();
        addListeners();
    }

    private void addListeners() {
        // Each handler checks the listener at click time, so clicks made before setListener are
        // dropped rather than failing.
        associateDevice.setOnClickListener(view -> {
            if (listener != null) {
                listener.onAssociateDeviceButtonClick();
            }
        });

        testBulbsCrashing.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTestBulbsCrashingButtonClick();
            }
        });

        resetReplayScheduleTimestamp.setOnClickListener(view -> {
            if (listener != null) {
                listener.onResetReplayScheduleTimestampButtonClick();
            }
        });

        retrySettingsButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onRetrySettingsButtonClick();
            }
        });

        useDiscoveryModeSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            // isPressed holds only while the user is pressing the switch, so changes made in code,
            // such as through updateViews, do not reach the listener.
            if (button.isPressed() && listener != null) {
                listener.onUseDiscoveryModeSwitchStateChanged(isChecked);
            }
        });

        onboardingFlowParametersButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onOnboardingFlowButtonClick();
            }
        });

        crashAppButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCrashAppButtonClick();
            }
        });
    }

    private void bindViews() {
        associateDevice = (Button) findViewById(R.id.associateDevice);
        testBulbsCrashing = (Button) findViewById(R.id.testBulbsCrashing);
        resetReplayScheduleTimestamp = (Button) findViewById(R.id.resetReplayScheduleTimestamp);
        retrySettingsButton = (Button) findViewById(R.id.retrySettingsButton);
        useDiscoveryModeSwitch = (SwitchCompat) findViewById(R.id.useDiscoveryModeSwitch);
        onboardingFlowParametersButton = (Button) findViewById(R.id.onboardingFlowParametersButton);
        crashAppButton = (Button) findViewById(R.id.crashApp);
    }

    /**
     * Sets the switch without notifying the listener, because the change handler ignores state
     * changes that are not user presses.
     */
    public void updateViews(boolean useDiscoveryModeChecked) {
        useDiscoveryModeSwitch.setChecked(useDiscoveryModeChecked);
    }

    /**
     * One callback per control; only the switch callback carries a value, the new checked state.
     */
    public interface AdditionalApiButtonsViewListener {
        void onAssociateDeviceButtonClick();

        void onTestBulbsCrashingButtonClick();

        void onResetReplayScheduleTimestampButtonClick();

        void onRetrySettingsButtonClick();

        void onUseDiscoveryModeSwitchStateChanged(boolean useDiscoveryModeChecked);

        void onOnboardingFlowButtonClick();

        void onCrashAppButtonClick();
    }
}
