/*
 * Fragment for editing a device's custom replay schedule: a start time and window, an end time and
 * window, and an activity switch. On resume it loads the schedule stored on the device's unit, or
 * defaults of 18:00 to 23:00 with 60-minute windows. On pause it writes the current selector state
 * back and updates the database. The build button passes the same snapshot to the activation
 * process screen. Time and window dialogs feed their results back into the two selectors. Each
 * time change then re-normalizes the windows and enables the activity switch only for spans of at
 * least an hour.
 */
package com.dralenix.ui.customschedule;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.BuildScheduleSelectorHelper;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.customschedule.ActivateScheduleProcessManager;
import com.dralenix.models.CustomReplaySchedule;
import com.dralenix.models.Window;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.ui.dialogs.SelectWindowDialog;
import com.dralenix.ui.views.ScheduleIntervalSelector;
import com.dralenix.utils.Logg;

import java.util.concurrent.TimeUnit;

public class BuildScheduleScreen extends MainActivityFragment {
    public static final String TAG = "BuildScheduleScreen";
    /**
     * Argument key for the bulb id; when the key is absent the id read is 0.
     */
    public static final String DEVICE_ID_KEY = "DEVICE_ID_KEY";
    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.slow_fade_switch)
    SwitchCompat addActivitySwitcher;

    @BindView(R.id.startTimeSelector)
    ScheduleIntervalSelector startScheduleIntervalSelector;

    @BindView(R.id.endTimeSelector)
    ScheduleIntervalSelector endScheduleIntervalSelector;


    /**
     * Resolved once from the mesh network in onCreateView; onResume, onPause and the build button
     * all read it.
     */
    private BeonBulb device;

    /**
     * Built over both selectors; it supplies the crossing check and the window pair used by
     * normalizeWindows and both window dialogs.
     */
    private BuildScheduleSelectorHelper buildScheduleIntervalHelper;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.build_schedule_screen;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.v("onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments, or when the mesh network finds no bulb for the id, device stays null
        // and the subtitle keeps its layout text.
        if (getArguments() != null) {
            int deviceId = getArguments().getInt(DEVICE_ID_KEY, 0);
            device = getMeshNetwork().getBulb(deviceId);
        }
        if (device != null) {
            subtitle.setText(device.getName());
        }

        addActivitySwitcher.setTrackResource(R.drawable.slow_fade_switch_track);
        addActivitySwitcher.setThumbResource(R.drawable.slow_fade_switcher_thumb);
        buildScheduleIntervalHelper = new BuildScheduleSelectorHelper(startScheduleIntervalSelector, endScheduleIntervalSelector);


        // Both selectors share one time dialog; only the callback differs, routing the picked time
        // to onStartTimeSet or onStopTimeSet.
        startScheduleIntervalSelector.setOnTimeButtonClickListener(() -> openStartTimeDialog((timePicker, timeHour, timeMinute) -> onStartTimeSet(timePicker, timeHour, timeMinute), startScheduleIntervalSelector));
        startScheduleIntervalSelector.setOnWindowButtonClickListener(() -> openStartWindowDialog());

        endScheduleIntervalSelector.setOnTimeButtonClickListener(() -> openStartTimeDialog((timePicker, timeHour, timeMinute) -> onStopTimeSet(timePicker, timeHour, timeMinute), endScheduleIntervalSelector));
        endScheduleIntervalSelector.setOnWindowButtonClickListener(() -> openStopWindowDialog());

        return view;
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Build my Schedule Screen");
        // Loading must come before updateViews so that window normalization and the switch state
        // are computed from the stored schedule, not from stale selector values.
        loadCustomReplaySchedule();
        updateViews();
    }

    @Override
    public void onPause() {
        Logg.v("onPause");
        super.onPause();
        // Persists unsaved edits whenever the screen leaves the foreground, so the next onResume
        // reloads what the user last set.
        device.getBeonUnit().setReplayScheduleSettings(getBuildScheduleSettings());
        DatabaseManager.getInstance().update();
    }

    @OnClick(R.id.buildScheduleButton)
    public void onBuildScheduleButtonClick() {
        CustomReplaySchedule settings = getBuildScheduleSettings();

        getMainActivity().showActivateScheduleProcessScreen(device.getDeviceId(), ActivateScheduleProcessManager.TYPE.BUILD_MY_SCHEDULE, settings);
    }

    /**
     * Reads all values straight from the widgets at call time (times and windows in seconds), so
     * the result is a fresh snapshot each time.
     */
    public CustomReplaySchedule getBuildScheduleSettings() {
        Integer startTime = startScheduleIntervalSelector.getTimeSeconds();
        Integer endTime = endScheduleIntervalSelector.getTimeSeconds();
        Integer startWindow = startScheduleIntervalSelector.getWindowSeconds();
        Integer endWindow = endScheduleIntervalSelector.getWindowSeconds();
        boolean addActivity = addActivitySwitcher.isChecked();

        final CustomReplaySchedule settings = new CustomReplaySchedule(startTime, endTime, startWindow, endWindow, addActivity);
        return settings;
    }

    @OnClick({R.id.i_button})
    public void showHelpInfo() {
        HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "111");
    }

    @Override
    protected void updateViews() {

        // Windows are fixed first, then the switch is enabled or disabled from the current times.
        normalizeWindows();

        setAddActivitySwitchEnabled();
    }


    final void onStopTimeSet(TimePicker view, int hour, int minute) {
        endScheduleIntervalSelector.onTimeSet(hour, minute);
        updateViews();
    }

    /**
     * Unlike a time change, a window change does not call updateViews, so neither normalization
     * nor the switch check reruns here.
     */
    final void onStopWindowSet(Window window) {
        endScheduleIntervalSelector.onWindowSelected(window);
    }

    final void onStartTimeSet(TimePicker view, int hour, int minute) {
        startScheduleIntervalSelector.onTimeSet(hour, minute);
        updateViews();
    }

    final void onStartWindowSet(Window window) {
        startScheduleIntervalSelector.onWindowSelected(window);
    }


    private void setAddActivitySwitchEnabled() {
        Integer startTimeSeconds = startScheduleIntervalSelector.getTimeSeconds();
        Integer stopTimeSeconds = endScheduleIntervalSelector.getTimeSeconds();
        // Example: start 23:00 (82800 s) and stop 00:30 (1800 s) give a stop of 88200, so the
        // duration is 5400 and the switch stays enabled. Start 18:00 with stop 18:30 gives 1800,
        // under 3600, so it is disabled.
        stopTimeSeconds = normalizeStopTime(startTimeSeconds, stopTimeSeconds);

        int duration = stopTimeSeconds - startTimeSeconds;
        boolean lessThanHour = duration < TimeUnit.HOURS.toSeconds(1);
        if (lessThanHour) {
            // Unchecking as well as disabling keeps a short span from being saved or sent with
            // activity on.
            addActivitySwitcher.setChecked(false);
            addActivitySwitcher.setEnabled(false);
        } else {
            addActivitySwitcher.setEnabled(true);
        }
    }

    // A stop time at or before the start time falls on the next day.
    private Integer normalizeStopTime(Integer startTISeconds, Integer stopTimeSeconds) {
        // Equal times count as a full day: start and stop both 64800 give a stop of 151200 and a
        // duration of 86400.
        if (stopTimeSeconds <= startTISeconds) {
            stopTimeSeconds = stopTimeSeconds + ((int) TimeUnit.DAYS.toSeconds(1));
        }

        return stopTimeSeconds;
    }

    final void openStopWindowDialog() {
        SelectWindowDialog.OnWindowSelectedListener onWindowSetListener = (window) -> onStopWindowSet(window);

        int hour = endScheduleIntervalSelector.getSelectedHour();
        int minute = endScheduleIntervalSelector.getSelectedMinute();
        Pair<Window, Window> max = buildScheduleIntervalHelper.findMaxWindows();


        // The end dialog gets the second window of the helper's pair and opens at the end
        // selector's current hour and minute; the start dialog uses the first.
        SelectWindowDialog dialog = new SelectWindowDialog(getContext(), hour, minute, max.second);
        dialog.setOnWindowSelectedListener(onWindowSetListener);
        dialog.show();
    }

    final void openStartWindowDialog() {
        SelectWindowDialog.OnWindowSelectedListener onWindowSetListener = (window) -> onStartWindowSet(window);

        int hour = startScheduleIntervalSelector.getSelectedHour();
        int minute = startScheduleIntervalSelector.getSelectedMinute();
        final Pair<Window, Window> max = buildScheduleIntervalHelper.findMaxWindows();

        SelectWindowDialog dialog = new SelectWindowDialog(getContext(), hour, minute, max.first);
        dialog.setOnWindowSelectedListener(onWindowSetListener);
        dialog.show();
    }

    private void openStartTimeDialog(TimePickerDialog.OnTimeSetListener onTimeSetListener, ScheduleIntervalSelector selector) {
        Logg.d(TAG, "openClockDialog");

        int hour = selector.getSelectedHour();
        int minute = selector.getSelectedMinute();
        // Opens at the selector's current hour and minute; false selects the 12-hour clock view.
        TimePickerDialog dialog = new TimePickerDialog(getContext(), onTimeSetListener, hour, minute, false);
        dialog.setTitle("Select Time");
        dialog.show();
    }

    private void normalizeWindows() {
        final Window startWindow = startScheduleIntervalSelector.getWindow_2();
        final Window endWindow = endScheduleIntervalSelector.getWindow_2();

        // Only when the helper reports that the two intervals cross are both windows reset, to the
        // sizes of the pair from findMaxWindows.
        boolean expandStartInterval = buildScheduleIntervalHelper.isCrossIntervalCase(startWindow, endWindow);
        if (expandStartInterval) {
            Pair<Window, Window> max = buildScheduleIntervalHelper.findMaxWindows();

            startScheduleIntervalSelector.setWindow(max.first.getWindowSize());
            endScheduleIntervalSelector.setWindow(max.second.getWindowSize());
        }
    }

    private void loadCustomReplaySchedule() {
        CustomReplaySchedule schedule = device.getBeonUnit().getCustomReplaySchedule();
        if (schedule == null) {
            setDefaultValues();
        } else {
            // Stored values overwrite whatever the selectors held; windows are applied in minutes.
            startScheduleIntervalSelector.setTime(schedule.getStartHour(), schedule.getStartMinutes());
            startScheduleIntervalSelector.setWindow(schedule.getStartWindowMinutes());

            endScheduleIntervalSelector.setTime(schedule.getEndHour(), schedule.getEndMinutes());
            endScheduleIntervalSelector.setWindow(schedule.getEndWindowMinutes());
            // A null activity flag is treated as off.
            addActivitySwitcher.setChecked(Boolean.TRUE.equals(schedule.isActivityOn()));
        }
    }

    /**
     * Only times and windows get defaults; the activity switch keeps its current state.
     */
    private void setDefaultValues() {
        startScheduleIntervalSelector.setTime(18, 0);
        startScheduleIntervalSelector.setWindow(60);

        endScheduleIntervalSelector.setTime(23, 0);
        endScheduleIntervalSelector.setWindow(60);
    }
}
