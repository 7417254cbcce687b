/*
 * Banner for connection progress that starts hidden. show() records a session end time, makes the
 * banner visible, publishes true on a subject and enters Connecting. hide() hides it and publishes
 * false. setState stores one of four states, and refreshViews sets the title, the spinner or help
 * icon, the background colour and the subtitle to match. Three states add the hours elapsed since
 * the session end time to the subtitle; CantConnect shows a fixed message instead.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralenix.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.subjects.PublishSubject;

public class ConnectionBanner extends LinearLayout {

    public TextView title;
    private final TextView subtitle;
    private final RelativeLayout rootView;
    private final ProgressBar progressBar;
    private final ImageButton helpShiftIcon;

    public enum State {
        ScanningForBulbs, Connecting, OutOfRange, CantConnect    }

    private Date sessionEndTime;
    /**
     * A PublishSubject only reaches subscribers present at emission time. A late subscriber does
     * not learn the current visibility and has to call isActive for it.
     */
    private PublishSubject<Boolean> visibilitySubject = PublishSubject.create();

    public ConnectionBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.connection_banner, this, true);
        title = (TextView) view.findViewById(R.id.title);
        subtitle = (TextView) view.findViewById(R.id.subtitle);
        rootView = (RelativeLayout) view.findViewById(R.id.rootView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        helpShiftIcon = (ImageButton) view.findViewById(R.id.helpShiftIcon);
        // The state stays null until show or setState runs, and refreshViews needs it set.
        setVisibility(GONE);
    }

    private State state;

    public void show(Date sessionEndTime) {
        this.sessionEndTime = sessionEndTime;

        setVisibility(VISIBLE);
        // The subject fires before setState, so subscribers see true while the title still shows
        // the earlier state.
        visibilitySubject.onNext(true);
        setState(State.Connecting);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
        visibilitySubject.onNext(false);
    }

    public boolean isActive() {
        return getVisibility() == VISIBLE;
    }

    public PublishSubject<Boolean> getVisibilitySubject() {
        return visibilitySubject;
    }

    public void blink() {
        // Clearing first restarts the blink from the beginning on each call.
        clearAnimation();
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.text_blink_anim));
    }

    public void setState(State state) {
        this.state = state;
        refreshViews();
    }

    public void refreshViews() {
        switch (state) {
            case ScanningForBulbs:
                title.setText(getContext().getString(R.string.scanning_for_bulbs));
                setProgressOrHelpShiftVisible(true);
                setProcessingBackground();
                setSubtitle(sessionEndTime);
                break;

            case Connecting:
                title.setText(getContext().getString(R.string.connecting));
                setProgressOrHelpShiftVisible(true);
                setProcessingBackground();
                setSubtitle(sessionEndTime);
                break;

            case OutOfRange:
                title.setText(getContext().getString(R.string.out_of_range));
                setProgressOrHelpShiftVisible(false);
                setWarningBackground();
                setSubtitle(sessionEndTime);
                break;

            case CantConnect:
                title.setText(getContext().getString(R.string.cant_connect));
                setProgressOrHelpShiftVisible(false);
                setWarningBackground();
                // This state ignores the session time entirely.
                subtitle.setText(getContext().getString(R.string.something_went_wrong));
               break;
        }
    }

    /**
     * The hour count is computed only when this runs, so it goes stale until refreshViews is
     * called again.
     */
    private void setSubtitle(Date sessionEndTime) {
        final String text = getContext().getString(R.string.showing_status_from) + formatSessionEndTime(sessionEndTime);
        subtitle.setText(text);
    }

    /**
     * 2 hrs
     * @param sessionEndTime session end date
     * @return time interval in format " 2 hrs"
     */
    private String formatSessionEndTime(Date sessionEndTime) {

        // With no end time, the suffix is empty and the subtitle is just the prefix string.
        if (sessionEndTime == null) {
            return "";
        }
        final Long oldTimeMs = sessionEndTime.getTime();
        final Long nowMs = new Date().getTime();

        // Example: an end time 2.5 hours ago gives 9,000,000 ms, which toHours truncates to 2,
        // giving " 2 hrs". A future end time gives zero or a negative count.
        final Long msPassed = (nowMs - oldTimeMs);
        final long hoursPassed = TimeUnit.MILLISECONDS.toHours(msPassed);

        return " " + hoursPassed + " hrs";
    }

    /**
     * The spinner and the help icon are never both visible. INVISIBLE keeps the hidden one's
     * space, so the layout does not shift.
     */
    private void setProgressOrHelpShiftVisible(boolean isProgressVisible) {
        if (isProgressVisible) {
            progressBar.setVisibility(View.VISIBLE);
            helpShiftIcon.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            helpShiftIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setProcessingBackground() {
        rootView.setBackgroundColor(getContext().getResources().getColor(R.color.connection_banner_process_color));
    }

    public void setWarningBackground() {
        rootView.setBackgroundColor(getContext().getResources().getColor(R.color.connection_banner_stop_color));
    }
}
