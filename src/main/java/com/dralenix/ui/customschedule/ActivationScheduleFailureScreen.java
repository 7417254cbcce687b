/*
 * Screen shown when a schedule activation fails. onCreateView reads the bulb and schedule type
 * from the same argument keys the activation screen uses. It sets the subtitle to the bulb name
 * followed by the replay-schedule string and keeps the type for onResume's screen-name report. Try
 * again calls goBack, while cancel and the back key both pop the back stack to the
 * EditScheduleScreen entry. The help button opens a help page by id.
 */
package com.dralenix.ui.customschedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.managers.customschedule.ActivateScheduleProcessManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

public class ActivationScheduleFailureScreen extends MainActivityFragment {

    public static final String TAG = "ActivationScheduleFailureScreen";
    public static final String ACTIVATE_SCHEDULE_TYPE_KEY = "ACTIVATE_SCHEDULE_TYPE_KEY";
    public static final String DEVICE_ID_BUNDLE_ID = "DEVICE_ID_BUNDLE_ID";

    @BindView(R.id.subtitle)
    TextView subtitle;

    private ActivateScheduleProcessManager.TYPE type;

    public ActivationScheduleFailureScreen() {
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.activation_schedule_failure_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.v("onCreateView");
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        BeonBulb device = getDevice(getArguments());

        // With no bulb the subtitle keeps its layout text. A bulb named Kitchen shows "Kitchen"
        // followed by the replay_schedule string.
        if (device != null) {
            subtitle.setText(String.format("%s %s", device.getName(), getString(R.string.replay_schedule)));
        }

        type = getType(getArguments());

        return rootView;
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();

        if (type != null) {
            switch (type) {
                case LEARN_MY_SCHEDULE:
                    GoogleAnalyticsHelper.getInstance().sendScreenName("Fail Activating Learning Screen");
                    break;
                case BUILD_MY_SCHEDULE:
                    GoogleAnalyticsHelper.getInstance().sendScreenName("Fail Updating Schedule Screen");
                    break;
            }
        }
    }

    @OnClick
    public void onTryAgainButtonClick() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        // Flag 0 pops the entries above the one named by EditScheduleScreen's class name and keeps
        // that entry. If no such entry exists, nothing is popped.
        getMainActivity().getSupportFragmentManager().popBackStack(EditScheduleScreen.class.getName(), 0);
    }

    @OnClick
    public void onCancelButtonClick() {
        getMainActivity().getSupportFragmentManager().popBackStack(EditScheduleScreen.class.getName(), 0);
    }

    @OnClick
    public void showHelpInfo() {
        HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "112");
    }

    @SuppressWarnings(value = "unchecked")
    private ActivateScheduleProcessManager.TYPE getType(final Bundle arguments) {
        ActivateScheduleProcessManager.TYPE type = null;

        try {
            type = ((ActivateScheduleProcessManager.TYPE) arguments.getSerializable(ACTIVATE_SCHEDULE_TYPE_KEY));
        } catch (Exception e) {
            Logg.e(e.getMessage());
            type = null;
        }

        return type;
    }

    private BeonBulb getDevice(Bundle arguments) {
        BeonBulb device = null;
        if (arguments != null) {
            // Falls back to bulb id 0 when the key is absent.
            final int bulbId = getArguments().getInt(DEVICE_ID_BUNDLE_ID, 0);
            device = getMeshNetwork().getBulb(bulbId);
        }

        return device;
    }
}
