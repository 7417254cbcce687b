/*
 * Lets the user switch one bulb between a learned (auto) replay schedule and a custom built one.
 * onCreateView finds the bulb through the mesh network using the DEVICE_ID_KEY argument. onResume
 * then shows the unit's customized and broken flags on two radio buttons through updateViews.
 * Tapping a radio button or its row cell leads to turnOnScheduleLearning or
 * showBuildScheduleScreen. These open the matching screen at once, or ask for confirmation first
 * when the switch would replace a working schedule. When no bulb is found, device stays null and
 * the handlers and view updates do nothing.
 */
package com.dralenix.ui.customschedule;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.managers.customschedule.ActivateScheduleProcessManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

import rx.functions.Action0;

public class EditScheduleScreen extends MainActivityFragment {

    public static final String TAG = "EditScheduleScreen";

    public static final String DEVICE_ID_KEY = "DEVICE_ID_KEY";

    @BindView(R.id.bulbNameTextView)
    TextView bulbNameTextView;

    @BindView(R.id.autoScheduleRadioButton)
    RadioButton autoScheduleRadioButton;

    @BindView(R.id.customScheduleRadioButton)
    RadioButton customScheduleRadioButton;

    @BindView(R.id.scheduleIsCustomizedLabel)
    TextView scheduleIsCustomizedLabel;

    private BeonBulb device;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.edit_schedule_screen;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Logg.v("onCreateView");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            // A missing key reads as id 0; if getBulb finds no bulb, device stays null and the
            // name label is never set.
            int id = getArguments().getInt(DEVICE_ID_KEY, 0);
            device = getMeshNetwork().getBulb(id);
        }

        if (device != null) {
            bulbNameTextView.setText(device.getName());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();

        GoogleAnalyticsHelper.getInstance().sendScreenName("Edit my Schedule Screen");
        // Portrait is requested on each resume rather than once, so it is applied whenever this
        // screen comes back to the front.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // updateViews dereferences device without its own check, so this guard keeps it from
        // running when no bulb was found.
        if (device != null) {
            updateViews();
        }
    }

    @Override
    public void updateViews() {
        // Requires a non-null device; each caller in this class either checks device first or runs
        // only inside such a check.
        final boolean isCustomized = device.getBeonUnit().isReplayScheduleCustomized();

        if (!device.getBeonUnit().isReplayScheduleBroken()) {
            customScheduleRadioButton.setChecked(isCustomized);
            autoScheduleRadioButton.setChecked(!isCustomized);

            if (isCustomized) {
                scheduleIsCustomizedLabel.setVisibility(View.VISIBLE);
            } else {
                scheduleIsCustomizedLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            customScheduleRadioButton.setChecked(false);
            autoScheduleRadioButton.setChecked(false);
        }
    }

    @OnClick
    public void turnOnScheduleLearning() {
        if (device != null) {
            Action0 learnAction = () -> getMainActivity().showActivateScheduleProcessScreen(device.getDeviceId(), ActivateScheduleProcessManager.TYPE.LEARN_MY_SCHEDULE, null);
            // Three cases: a broken schedule goes straight to learning, a custom one asks first,
            // and an already active auto schedule does nothing.
            if (device.getBeonUnit().isReplayScheduleBroken()) {
                learnAction.call();
            } else if (device.getBeonUnit().isReplayScheduleCustomized() ) {
                // updateViews is passed as the second callback so the buttons can be reset from
                // the unit's stored flags rather than from the tap.
                MessageBoxHelper.show(getContext(), getString(R.string.warning_title),
                        getString(R.string.learning_will_be_activated),
                        learnAction, true, true, () -> updateViews());
            }
        }
    }

    @OnClick
    public void showBuildScheduleScreen() {
        if (device != null) {
            Action0 buildAction = () -> getMainActivity().showBuildScheduleScreen(device.getDeviceId());
            // Only replacing a working auto schedule asks for confirmation; a broken or already
            // custom schedule opens the builder directly.
            if (!device.getBeonUnit().isReplayScheduleBroken() && !device.getBeonUnit().isReplayScheduleCustomized()) {
                MessageBoxHelper.show(getContext(), getString(R.string.warning_title),
                        getString(R.string.custom_schedule_will_be_activated),
                        buildAction, true, true, () -> updateViews());
            } else {
                buildAction.call();
            }
        }
    }

    @OnClick
    public void onAutoScheduleRadioButtonClick() {
        // The other button is cleared by hand before the handler runs; if auto learning is already
        // active the handler does nothing and this button just stays checked.
        customScheduleRadioButton.setChecked(false);
        turnOnScheduleLearning();
    }

    @OnClick
    public void onCustomScheduleRadioButtonClick() {
        autoScheduleRadioButton.setChecked(false);
        showBuildScheduleScreen();
    }

    @OnClick
    public void showHelpInfo() {
        // Opens a fixed help page id through the help helper, using the main activity as host.
        HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "118");
    }
}
