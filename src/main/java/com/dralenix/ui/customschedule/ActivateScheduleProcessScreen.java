/*
 * Runs a schedule activation for one bulb and waits for its result. onCreateView reads the
 * schedule type and bulb id from the arguments and picks a learn or build process manager for that
 * type. It leaves via goBack when either the manager or the bulb is missing, and otherwise fills
 * the explanation texts and the bulb name. onStart clears the bulb's replay-schedule timestamp and
 * subscribes to the manager's start stream, and onStop unsubscribes. On success the time is
 * stamped, the database saved and the back stack returned to ReplayFragment; an error opens the
 * failure screen for the same bulb and type.
 */
package com.dralenix.ui.customschedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dralenix.R;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.customschedule.ActivateScheduleProcessManager;
import com.dralenix.managers.customschedule.BuildScheduleProcessManager;
import com.dralenix.managers.customschedule.LearnScheduleProcessManager;
import com.dralenix.models.CustomReplaySchedule;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

import java.util.Date;

import rx.Subscription;

public class ActivateScheduleProcessScreen extends MainActivityFragment {

    public final static String TAG = ActivateScheduleProcessScreen.class.getSimpleName();

    /**
     * These are argument keys, and the failure screen defines the same two strings for the type
     * and the bulb id.
     */
    public static final String ACTIVATE_SCHEDULE_TYPE_KEY = "ACTIVATE_SCHEDULE_TYPE_KEY";
    public static final String BUILD_SCHEDULE_SETTINGS = "BUILD_SCHEDULE_SETTINGS";
    public static final String DEVICE_ID_BUNDLE_ID = "DEVICE_ID_BUNDLE_ID";


    @BindView(R.id.explanationTextView)
    TextView explanationTextView;
    @BindView(R.id.subExplanationTextView)
    TextView subExplanationTextView;
    @BindView(R.id.subtitle)
    TextView subtitle;

    private BeonBulb device;
    private ActivateScheduleProcessManager activateScheduleProcessManager;
    private Subscription processSubscription;


    public ActivateScheduleProcessScreen() {
        // Required empty public constructor
    }


    @Override
    protected int getRootViewRecourse() {
        return R.layout.activate_schedule_process_screen;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.v("onCreateView");
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // device must be set before the manager is built, because both manager factories read the
        // device field. A null type skips the factory call, since switching on null would throw.
        final ActivateScheduleProcessManager.TYPE type = getType(getArguments());
        device = getDevice(getArguments());

        if (type != null) {
            activateScheduleProcessManager = getActivateScheduleProcessManager(type);
        }

        if (activateScheduleProcessManager == null || device == null) {
            goBack();
        } else {
            explanationTextView.setText(activateScheduleProcessManager.getExplanation());
            // The sub-explanation keeps the layout's text when the manager supplies none.
            if (activateScheduleProcessManager.getSubExplanation() != null) {
                subExplanationTextView.setText(activateScheduleProcessManager.getSubExplanation());
            }
            subtitle.setText(device.getName());
        }

        return rootView;

    }

    @Override
    public void onStart() {
        Logg.v("onStart");
        super.onStart();

        // After goBack in onCreateView the manager or bulb can be null here. The resulting
        // exception is caught and logged, so no process starts.
        try {
            device.getBeonUnit().setReplayScheduleTimestamp(null);

            // processSubscription is held so that onStop can cancel the run when the screen stops.
            processSubscription = activateScheduleProcessManager.start()
                    .compose(Transformers.io())
                    .subscribe(beonMeshMessage -> onSetScheduleSuccess(beonMeshMessage),
                            throwable -> onSetScheduleFailure(throwable));
        } catch (Exception e) {
            Logg.e(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();

        if (activateScheduleProcessManager != null) {
            ActivateScheduleProcessManager.TYPE type = activateScheduleProcessManager.getType();
            // Any type other than the two listed sends no screen name.
            switch (type) {
                case LEARN_MY_SCHEDULE:
                    GoogleAnalyticsHelper.getInstance().sendScreenName("Activating Learning Screen");
                    break;
                case BUILD_MY_SCHEDULE:
                    GoogleAnalyticsHelper.getInstance().sendScreenName("Updating my schedule Screen");
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        Logg.v("onDestroy");
        super.onStop();
        if (processSubscription != null) {
            processSubscription.unsubscribe();
        }
    }


    private BeonBulb getDevice(Bundle arguments) {
        BeonBulb device = null;
        if (arguments != null) {
            // This reads getArguments() again rather than the parameter, and a missing id defaults
            // to 0.
            final int bulbId = getArguments().getInt(DEVICE_ID_BUNDLE_ID, 0);
            device = getMeshNetwork().getBulb(bulbId);
        }

        return device;
    }


    private ActivateScheduleProcessManager getActivateScheduleProcessManager(ActivateScheduleProcessManager.TYPE type) {

        ActivateScheduleProcessManager manager = null;

        switch (type) {
            case LEARN_MY_SCHEDULE:
                manager = new LearnScheduleProcessManager(getContext(), getBeonCommunicationManager(), device);
                break;
            case BUILD_MY_SCHEDULE:
                manager = getBuildScheduleProcessManager(device);
                break;
        }

        return manager;

    }


    /**
     * Returns null when the BUILD_SCHEDULE_SETTINGS parcelable is absent or when any step throws,
     * such as a wrong parcelable class or a null device. onCreateView then goes back.
     */
    private ActivateScheduleProcessManager getBuildScheduleProcessManager(BeonBulb device) {
        BuildScheduleProcessManager manager = null;
        try {
            CustomReplaySchedule currentSettings =
                    (CustomReplaySchedule) getArguments().getParcelable(BUILD_SCHEDULE_SETTINGS);
            if (currentSettings != null) {
                manager = new BuildScheduleProcessManager(getContext(), device.getDeviceId(), currentSettings,
                        getBeonCommunicationManager());
            }
        } catch (Exception e) {
            Logg.e(e.getMessage());
            manager = null;
        }

        return manager;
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


    private void onSetScheduleSuccess(final BeonMeshMessage message) {
        device.getBeonUnit().setReplayScheduleTimestamp(new Date());
        DatabaseManager.getInstance().update();
        // With flag 0 the back stack is popped down to the entry named ReplayFragment, leaving
        // that entry on top. The timestamp is set and saved first.
        getMainActivity().getSupportFragmentManager().popBackStack("ReplayFragment", 0);
    }

    private void onSetScheduleFailure(final Throwable throwable) {
        // Passes the bulb id and the manager's type to showActivationScheduleFailureScreen, and
        // the throwable itself is not used.
        getMainActivity()
                .showActivationScheduleFailureScreen(device.getDeviceId(), activateScheduleProcessManager.getType());
    }

}
