/*
 * Shows a title, subtitle and icon read from XML attributes, plus a horizontal bar made of a
 * filled image and an empty image that are resized on a timer. startProgress records a start time
 * and a duration in seconds, then subscribes to a 42 ms interval. Each tick is delivered on the
 * main thread, turns the elapsed wall-clock time into a fraction, and sets both images' widths
 * from that fraction. Ticking ends when the fraction reaches 1 or when stop is called.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralenix.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WelcomeHomeView extends LinearLayout {
    private static final String TAG = "WelcomeHomeView";

    private final int PROGRESS_MAX = 1;
    private final int UPDATE_VIEW_INTERVAL = 42;

    private final ImageView progressView;
    private final ImageView emptyProgressView;
    private Context context;

    private long startTime;
    private long duration;
    private Subscription timerSubscription;

    public WelcomeHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true places the layout's children inside this LinearLayout,
        // so the lookups below find them under this view.
        View view = inflater.inflate(R.layout.welcome_home_view, this, true);

        final TextView titleView = (TextView) view.findViewById(R.id.title);
        final TextView subtitleView = (TextView) view.findViewById(R.id.subtitle);
        final ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        progressView = (ImageView) view.findViewById(R.id.progress_view);
        emptyProgressView = (ImageView) view.findViewById(R.id.empty_progress_view);

        // Index 0 is read as the title, index 2 as the subtitle and index 1 as the icon resource,
        // which falls back to 0 when absent.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewWithTitleAndIcon, 0, 0);
        final String title = ta.getString(0);
        final String subtitle = ta.getString(2);
        final int imageResId = ta.getResourceId(1, 0);
        ta.recycle();

        titleView.setText(title);
        subtitleView.setText(subtitle);
        imageView.setImageResource(imageResId);
    }

    /**
     * startTime is in epoch milliseconds because it is compared with Calendar time, and duration
     * is in seconds because calculateProgress converts it.
     */
    public void startProgress(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;

        // Any running timer is cancelled first so only one subscription updates the bars.
        stop();
        timerSubscription = Observable.interval(UPDATE_VIEW_INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> onTimerTick(), e -> {});
    }

    public void stop() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
    }

    private void onTimerTick() {
        // Example: a duration of 10 and 2500 ms elapsed give 0.25.
        float progress = calculateProgress(Calendar.getInstance().getTimeInMillis() - startTime);
        // At or past 1 the bars are pinned at full and the subscription ends, so no further ticks
        // arrive.
        if (progress >= PROGRESS_MAX) {
            updateView(PROGRESS_MAX);
            timerSubscription.unsubscribe();
        } else {
            updateView(progress);
        }
    }

    private void updateView(float progress) {
        setWidth(progressView, calculateProgressViewWidth(progress));
        setWidth(emptyProgressView, calculateEmptyProgressViewWidth(progress));
    }

    private void setWidth(ImageView view, Integer width) {
        // The cast requires both bar images to sit directly in a RelativeLayout; their widths come
        // from this view's own width, which is 0 before layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    private float calculateProgress(float elapsedTime) {
        return elapsedTime / TimeUnit.SECONDS.toMillis(duration);
    }

    private int calculateProgressViewWidth(float progress) {
        // The remainder is used so rounding leaves no gap: width 400 at 0.25 gives empty 300 and
        // progress 100.
        return getWidth() - calculateEmptyProgressViewWidth(progress);
    }

    private int calculateEmptyProgressViewWidth(float progress) {
        return (int) (getWidth() * (PROGRESS_MAX - progress));
    }
}
