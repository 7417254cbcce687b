/*
 * Countdown view that shows the time left until a given moment as minutes and seconds.
 * startProgress cancels any running countdown, turns the target time into whole seconds remaining
 * and starts a one-second RxJava interval observed on the main thread. Each tick redraws the text,
 * and the tick that reaches zero unsubscribes and calls the listener.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class NumberTimerView extends LinearLayout {
    private static final String TAG = "NumberTimerView";

    private static final int UPDATE_VIEW_INTERVAL = 1;

    private final TextView timerTextView;

    private TimerListener timerListener;

    private Subscription timerSubscription;

    private long time;

    public NumberTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View circularProgressLayout = inflater.inflate(R.layout.number_timer_layout, this, true);
        timerTextView = (TextView) circularProgressLayout.findViewById(R.id.timer);
    }

    public void startProgress(long time, TimerListener timerListener) {
        stop();
        this.time = time;
        this.timerListener = timerListener;

        // The argument is an absolute epoch time in milliseconds, so subtracting now leaves the
        // remaining span, and toSeconds truncates it, for example 2999 ms becomes 2.
        this.time -= Calendar.getInstance().getTimeInMillis();
        this.time = TimeUnit.MILLISECONDS.toSeconds(this.time);

        timerSubscription = Observable.interval(0L, (long) UPDATE_VIEW_INTERVAL, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    onTimerTick((Long) tick);
                }, error -> {
                    // errors are ignored
                });
    }

    final void onTimerTick(Long tick) {
        // The interval fires at once with tick 0, so for time 3 the ticks 0 to 4 show 4, 3, 2, 1
        // and 0, and tick 4 finishes. A target already in the past gives a negative value, which
        // is shown as 0:00 and finishes on the first tick.
        long currentTime = time + UPDATE_VIEW_INTERVAL - tick;
        timerTextView.setText(formatTime(Math.max(0L, currentTime)));

        if (currentTime <= 0) {
            timerSubscription.unsubscribe();
            // A listener must have been passed to startProgress, because it is called here without
            // a null check.
            timerListener.onFinished();
        }
    }

    public void stop() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
    }

    private String formatTime(long unformattedTime) {
        // Minutes are not carried into hours: 125 s gives "2:05" and 3725 s gives "62:05".
        int minutes = (int) (unformattedTime / 60);
        int seconds = (int) (unformattedTime % 60);

        String minutesLineText = minutes + ":";

        if (seconds < 10) {
            minutesLineText += "0";
        }

        minutesLineText += seconds;
        return minutesLineText;
    }

    public interface TimerListener {
        void onFinished();
    }
}
