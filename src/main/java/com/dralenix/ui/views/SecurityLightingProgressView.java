/*
 * Status panel with two title and subtitle pairs, an indeterminate spinner and a circular download
 * progress view. It starts hidden. Each text setter makes the whole panel visible, sets its own
 * pair's lines, decides whether the spinner shows and hides the download view.
 * setDownloadProgressVisibility swaps the spinner for the download view, and clearAndHide empties
 * every line and hides the panel again.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.ui.views.progressview.CircleProgressView;

public class SecurityLightingProgressView extends RelativeLayout {

    private ProgressBar progressBar;

    private TextView firstTitle;
    private TextView firstSubTitle;
    private TextView secondTitle;
    private TextView secondSubTitle;
    private CircleProgressView downloadProgressView;

    public SecurityLightingProgressView(Context context) {
        super(context);
        // Every constructor goes through init, so the child views exist whichever constructor the
        // framework uses.
        init();
    }

    public SecurityLightingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityLightingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.security_lighting_progress_view, this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        firstTitle = (TextView) findViewById(R.id.firstTitle);
        firstSubTitle = (TextView) findViewById(R.id.firstSubTitle);
        secondTitle = (TextView) findViewById(R.id.secondTitle);
        secondSubTitle = (TextView) findViewById(R.id.secondSubTitle);
        downloadProgressView = (CircleProgressView) findViewById(R.id.downloadProgressView);

        // Stays hidden until one of the text setters is called.
        setVisibility(GONE);
    }

    public void setFirstText(int titleResId, int subtitleResId, boolean showProgress) {
        setFirstText(getContext().getString(titleResId), getContext().getString(subtitleResId), showProgress);
    }

    /**
     * setFirstText resets the colors to dark gray, so the warning color must be applied after it
     * or it would be overwritten.
     */
    public void setWarningText(int titleResId, int subtitleResId, boolean showProgress) {
        setFirstText(getContext().getString(titleResId), getContext().getString(subtitleResId), showProgress);
        firstTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.no_active_bulbs_warning_color));
        firstSubTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.no_active_bulbs_warning_color));
    }

    public void setSecondText(int titleResId, int subtitleResId, boolean showProgress) {
        setSecondText(getContext().getString(titleResId), getContext().getString(subtitleResId), showProgress);
    }

    /**
     * Both pairs share one progress bar, so whichever setter runs last decides whether the spinner
     * shows.
     */
    public void setFirstText(String title, String subTitle, boolean showProgress) {
        setVisibility(VISIBLE);

        firstTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray_text));
        firstSubTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray_text));
        firstTitle.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so either one collapses that line.
        firstTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        firstSubTitle.setText(subTitle);
        firstSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        progressBar.setVisibility(showProgress ? VISIBLE : GONE);
        // Any text update hides the download view, so setDownloadProgressVisibility(true) has to
        // be called after setting the text to show it.
        downloadProgressView.setVisibility(GONE);
    }

    public void setSecondText(String title, String subTitle, boolean showProgress) {
        setVisibility(VISIBLE);

        // Unlike the first pair, the second pair keeps whatever text color it already has.
        secondTitle.setText(title);
        secondTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        secondSubTitle.setText(subTitle);
        secondSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        progressBar.setVisibility(showProgress ? VISIBLE : GONE);
        downloadProgressView.setVisibility(GONE);
    }

    public void setDownloadProgressVisibility(boolean visible) {

        if (visible) {
            progressBar.setVisibility(GONE);
            downloadProgressView.setVisibility(VISIBLE);
        } else {
            downloadProgressView.setVisibility(GONE);
        }
    }

    /**
     * Callers drive the download progress through this view directly.
     */
    public CircleProgressView getDownloadProgressView() {
        return downloadProgressView;
    }

    public void clearAndHide() {
        // The download view's visibility and the first pair's colors are left as they are, and
        // hiding the panel covers the download view.
        firstTitle.setText("");
        firstSubTitle.setText("");
        secondTitle.setText("");
        secondSubTitle.setText("");

        firstTitle.setVisibility(GONE);
        firstSubTitle.setVisibility(GONE);
        secondTitle.setVisibility(GONE);
        secondSubTitle.setVisibility(GONE);
        progressBar.setVisibility(GONE);

        setVisibility(GONE);
    }

}
