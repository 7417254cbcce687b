/*
 * Two-box schedule selector in which the first box shows a time of day and the second shows a
 * window length. Clicks on the boxes are forwarded to listeners that open the pickers. The results
 * come back through onTimeSet and onWindowSelected, which store the values and update the box
 * texts. onTimeSet also reports the time as seconds since midnight to the time listener. The box
 * titles come from two styled XML attributes that are read once in the constructor.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.models.Window;
import com.dralenix.ui.dialogs.SelectWindowDialog;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScheduleIntervalSelector extends LinearLayout {
    private static final String TAG = "ScheduleIntervalSelector";

    @BindView(R.id.firstBox)
    TextView firstBox;
    @BindView(R.id.firstBoxTitle)
    TextView firstBoxTitleTextView;
    @BindView(R.id.secondBoxTitle)
    TextView secondBoxTitleTextView;
    @BindView(R.id.secondBox)
    TextView secondBox;

    private static String AM = "AM";
    private static String PM = "PM";

    private OnTimeSelectedListener onTimeSelectedListener;
    private OnTimeButtonClickListener onTimeButtonClickListener;
    private OnWindowButtonClickListener onWindowButtonClickListener;

    private int selectedHour;
    private int selectedMinute;
    private Window window;

    public ScheduleIntervalSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this, inflater.inflate(R.layout.schedule_interval_selector, this, true));

        // Indexes 0 and 1 are the first and second attributes of the ScheduleIntervalSelector
        // styleable, and a missing attribute gives a null and therefore empty title. Both values
        // are read before recycle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScheduleIntervalSelector, 0, 0);
        String firstTitle = typedArray.getString(0);
        String secondTitle = typedArray.getString(1);
        typedArray.recycle();

        firstBoxTitleTextView.setText(firstTitle);
        secondBoxTitleTextView.setText(secondTitle);
    }

    public void decreaseWindow() {
        // The dialog is built here only to get its list of windows and is not shown.
        SelectWindowDialog selectWindowDialog = new SelectWindowDialog(getContext(), selectedHour, selectedMinute, null);
        List<Window> windows = selectWindowDialog.getWindows();

        int windowIndex = 0;
        // If several entries match the current window's seconds, the last one wins, and if none
        // matches the index stays 0. A window must already be set, because its seconds are read.
        for (int i = 0; i < windows.size(); i++) {
            if (windows.get(i).getWindowSeconds().equals(window.getWindowSeconds()))
                windowIndex = i;
        }

        // At index 0, or when no entry matches, the window is left unchanged.
        if (windowIndex > 0) {
            onWindowSelected(windows.get(windowIndex - 1));
        }
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.onTimeSelectedListener = onTimeSelectedListener;
    }

    public void setOnTimeButtonClickListener(OnTimeButtonClickListener onTimeButtonClickListener) {
        this.onTimeButtonClickListener = onTimeButtonClickListener;
    }

    public void setOnWindowButtonClickListener(OnWindowButtonClickListener onWindowButtonClickListener) {
        this.onWindowButtonClickListener = onWindowButtonClickListener;
    }

    /**
     * The clicks are bound in the view binding class: firstBox calls this method and secondBox
     * calls openChooseWindowDialog, and nothing happens if no listener is set.
     */
    @OnClick
    public void openClockDialog() {
        if (onTimeButtonClickListener != null)
            onTimeButtonClickListener.onClick();
    }

    @OnClick
    public void openChooseWindowDialog() {
        if (onWindowButtonClickListener != null)
            onWindowButtonClickListener.onClick();
    }

    public void onWindowSelected(Window window) {
        this.window = window;
        // Shows the two parts of the window's time pair, separated by a space.
        secondBox.setText(MessageFormat.format("{0} {1}", window.getTime().first, window.getTime().second));
    }

    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        onTimeSet(hourOfDay, minute);
    }

    public void onTimeSet(int hourOfDay, int minute) {
        selectedHour = hourOfDay;
        selectedMinute = minute;

        Pair<Integer, String> hourAndPeriod = convert24HourTo12(hourOfDay);
        // Only exact 00:00 and 12:00 get the word labels. Hour 0 converts to 12 AM (midnight) and
        // hour 12 to 12 PM (noon), while 12:05 still shows "12:05 PM".
        if (hourAndPeriod.first == 12 && minute == 0) {
            if (hourAndPeriod.second.equals(AM))
                firstBox.setText(R.string.midnight);
            else
                firstBox.setText(R.string.noon);
        } else {
            // For example, 14:07 shows "2:07 PM".
            firstBox.setText(MessageFormat.format("{0}:{1} {2}", hourAndPeriod.first, getFormattedMinutes(minute), hourAndPeriod.second));
        }

        // The listener fires after the text update, and it also fires when the time came from
        // setTime.
        if (onTimeSelectedListener != null)
            onTimeSelectedListener.onTimeSelected(getTimeSeconds());
    }

    private Pair<Integer, String> convert24HourTo12(int hourOfDay) {
        String ampm;
        Integer hourNew;
        // For example, 13 becomes 1 PM and 0 becomes 12 AM.
        if (hourOfDay < 12) {
            ampm = AM;
            hourNew = hourOfDay;
        } else {
            ampm = PM;
            hourNew = hourOfDay - 12;
        }
        if (hourNew == 0)
            hourNew = 12;
        return new Pair<>(hourNew, ampm);
    }

    private String getFormattedMinutes(int minute) {
        return minute < 10 ? "0" + minute : String.valueOf(minute);
    }

    public Integer getTimeSeconds() {
        // For example, 14:30 gives 14*3600 + 30*60 = 52200 seconds.
        long standardTime = TimeUnit.HOURS.toSeconds(selectedHour) + TimeUnit.MINUTES.toSeconds(selectedMinute);
        return Long.valueOf(standardTime).intValue();
    }

    public void setTime(Integer hour, Integer minute) {
        onTimeSet(hour, minute);
    }

    public Integer getWindowSeconds() {
        // Reports 0 when no window has been chosen.
        return window == null ? 0 : window.getWindowSeconds().intValue();
    }

    public void setWindow(Integer seconds) {
        // Wraps the seconds in a Window dated now, so the box text is updated by the same path as
        // a picked window.
        onWindowSelected(new Window(seconds , new Date()));
    }

    public int getSelectedHour() {
        return selectedHour;
    }

    /**
     * Only stores the value; unlike setTime, it does not update the box text or call the listener.
     */
    public void setSelectedHour(int selectedHour) {
        this.selectedHour = selectedHour;
    }

    public int getSelectedMinute() {
        return selectedMinute;
    }

    public void setSelectedMinute(int selectedMinute) {
        this.selectedMinute = selectedMinute;
    }

    public Window getWindow_2() {
        return window;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(Integer timeSeconds);
    }

    public interface OnTimeButtonClickListener {
        void onClick();
    }

    public interface OnWindowButtonClickListener {
        void onClick();
    }
}
