/*
 * Offers a list of time windows that all start at the given hour and minute, and returns the one
 * tapped. The constructor inflates and binds the list and builds the windows with createWindows.
 * It gives that same list to the adapter, so a row position is also an index into windows. Window
 * sizes double from 15 and are capped by maxWindow when one is given.
 */
package com.dralenix.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.dralenix.R;
import com.dralenix.adapters.WindowsListViewAdapter;
import com.dralenix.models.Window;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectWindowDialog extends AlertDialog {

    public interface OnWindowSelectedListener {

        void onSelected(Window window);
    }

    private final Context context;
    private OnWindowSelectedListener onWindowSelectedListener;
    private final int selectedHour;
    private final int selectedMinute;
    private final List<Window> windows;
    private Window maxWindow;
    private WindowsListViewAdapter windowsListViewAdapter;

    @BindView(R.id.windowsListView)
    ListView windowsListView;

    public SelectWindowDialog(Context context, int selectedHour, int selectedMinutes, Window maxWindow) {
        super(context);
        this.context = context;
        this.selectedHour = selectedHour;
        this.selectedMinute = selectedMinutes;
        this.maxWindow = maxWindow;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.select_window_dialog, null);
        ButterKnife.bind(this, view);
        setView(view);
        windows = createWindows();
        windowsListViewAdapter = new WindowsListViewAdapter(getContext(), windows);
        windowsListView.setAdapter(windowsListViewAdapter);
    }

    public void setOnWindowSelectedListener(OnWindowSelectedListener onWindowSelectedListener) {
        this.onWindowSelectedListener = onWindowSelectedListener;
    }

    private List<Window> createWindows() {
        // The date is today's current time with only hour and minute replaced; seconds and
        // milliseconds remain from now.
        Date startTime = new Date();
        startTime.setHours(selectedHour);
        startTime.setMinutes(selectedMinute);

        List<Window> windows = new ArrayList<>();
        // A zero-sized window is always first, whatever maxWindow is.
        windows.add(new Window(0, startTime));

        // Sizes 15, 30, 60, 120, stopping once maxWindow's size is exceeded
        for (int i = 0, time = 0;  i < 4; i++) {
            // The first pass adds 15 to zero; each later pass doubles the previous size.
            if (time == 0) {
                time += 15;
            } else {
                time *= 2;
            }

            // Worked case: a maxWindow size of 45 adds 15 and 30, then 60 exceeds it and stops,
            // giving sizes 0, 15, 30; a null maxWindow keeps all five.
            if (maxWindow != null && time > maxWindow.getWindowSize()) {
                break;
            }

            windows.add(new Window(time, startTime));
        }

        return windows;
    }

    @OnItemClick
    public void onSelect(int position) {
        if (onWindowSelectedListener != null) {
            // position comes from the list view and matches windows because the adapter holds this
            // same list.
            onWindowSelectedListener.onSelected(windows.get(position));
        }
        this.dismiss();
    }

    public List<Window> getWindows() {
        return windows;
    }
}
