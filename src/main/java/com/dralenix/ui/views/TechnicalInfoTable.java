/*
 * Shows a table of diagnostic values for one bulb: its serial number, its versions, and whether
 * alarm and doorbell sounds are trained, with their confidence. refresh fills the text fields from
 * a BeonBulb, and showProgress and hideProgress swap those fields with a spinner. Two callbacks
 * report a click on the run-test button and a tap anywhere on the table. Taps are caught both by
 * the view's own touch listener and by watching intercepted events, so taps that land on child
 * views also count.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.models.beon.BeonBulb;

import java.util.ArrayList;
import java.util.List;

public class TechnicalInfoTable extends RelativeLayout {

    /**
     * Holds the seven value fields that showProgress and hideProgress toggle together. The
     * run-test button is not in this list, so it stays visible while the spinner shows.
     */
    private List<View> infoViews = new ArrayList<>();

    private TextView serialNumberTextView;
    private TextView beonVersionTextView;
    private TextView beonSoundCoprocessorVersionTextView;
    private TextView alarmTrainedTextView;
    private TextView alarmTrainingConfidenceTextView;
    private TextView doorbellTrainedTextView;
    private TextView doorbellTrainingConfidenceTextView;
    private Button runTestButton;

    private ProgressBar progressBar;
    private TechnicalInfoTableCallbacks technicalInfoTableCallbacks;

    public interface TechnicalInfoTableCallbacks {
        void onRunTestButtonClick();

        void onTechnicalInfoTableTouch();
    }

    /**
     * INVISIBLE keeps each field's space, so the table does not change size while the spinner
     * shows.
     */
    public void showProgress() {
        for (View view : infoViews) {
            view.setVisibility(INVISIBLE);
        }
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        for (View view : infoViews) {
            view.setVisibility(VISIBLE);
        }
        progressBar.setVisibility(INVISIBLE);
    }

    public void refresh(BeonBulb beonBulb) {
        String beonVersion = beonBulb.getBeonUnit().getVersion();
        beonVersionTextView.setText(beonVersion);

        String beonSoundCoprocessorVersion = beonBulb.getSoundCoprocessor().getVersion();
        beonSoundCoprocessorVersionTextView.setText(beonSoundCoprocessorVersion);

        // A null serial leaves the field with its previous text. Otherwise the serial is shown
        // upper-cased, so "abc1" becomes "ABC1".
        String serialNumber = beonBulb.getBeonUnit().getAddress();
        if (serialNumber != null) {
            serialNumberTextView.setText(serialNumber.toUpperCase());
        }

        // String.valueOf turns the trained flags into "true" or "false" and the confidence values
        // into their numeric text.
        alarmTrainedTextView.setText(String.valueOf(beonBulb.isAlarmTrained()));
        alarmTrainingConfidenceTextView.setText(String.valueOf(beonBulb.getSoundCoprocessor().getAlarmConfidence()));

        doorbellTrainedTextView.setText(String.valueOf(beonBulb.isDoorbellTrained()));
        doorbellTrainingConfidenceTextView.setText(String.valueOf(beonBulb.getSoundCoprocessor().getDoorbellConfidence()));

        // A confidence value is shown only when its sound is trained. Otherwise it keeps the value
        // set above but is made INVISIBLE.
        if (beonBulb.isDoorbellTrained()) {
            doorbellTrainingConfidenceTextView.setVisibility(VISIBLE);
        } else {
            doorbellTrainingConfidenceTextView.setVisibility(INVISIBLE);
        }

        if (beonBulb.isAlarmTrained()) {
            alarmTrainingConfidenceTextView.setVisibility(VISIBLE);
        } else {
            alarmTrainingConfidenceTextView.setVisibility(INVISIBLE);
        }
    }

    public void setTechnicalInfoTableCallbacks(TechnicalInfoTableCallbacks technicalInfoTableCallbacks) {
        this.technicalInfoTableCallbacks = technicalInfoTableCallbacks;
    }

    public TechnicalInfoTable(Context context) {
        super(context);
        init();
    }

    public TechnicalInfoTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TechnicalInfoTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_technical_info, this);

        serialNumberTextView = (TextView) findViewById(R.id.serialNumber);
        beonVersionTextView = (TextView) findViewById(R.id.beonVersion);
        beonSoundCoprocessorVersionTextView = (TextView) findViewById(R.id.beonSoundCoprocessorVersion);

        alarmTrainedTextView = (TextView) findViewById(R.id.alarmTrained);
        alarmTrainingConfidenceTextView = (TextView) findViewById(R.id.alarlTrainingConfidence);

        doorbellTrainedTextView = (TextView) findViewById(R.id.doorbellTrained);
        doorbellTrainingConfidenceTextView = (TextView) findViewById(R.id.doorbellTrainingConfidence);

        runTestButton = (Button) findViewById(R.id.runTestButton);

        infoViews = new ArrayList<>();

        infoViews.add(serialNumberTextView);
        infoViews.add(beonVersionTextView);
        infoViews.add(beonSoundCoprocessorVersionTextView);

        infoViews.add(alarmTrainedTextView);
        infoViews.add(alarmTrainingConfidenceTextView);

        infoViews.add(doorbellTrainedTextView);
        infoViews.add(doorbellTrainingConfidenceTextView);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        runTestButton.setOnClickListener(v -> {
            if (technicalInfoTableCallbacks != null) {
                technicalInfoTableCallbacks.onRunTestButtonClick();
            }
        });

        // This listener gets the gesture when no child consumes it. onInterceptTouchEvent covers
        // the gestures that a child does consume.
        setOnTouchListener(onTouchListener);
    }

    // Sees touches meant for children too, but never takes them away from them
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The result of onTouch is discarded here.
        onTouch(ev);
        return false;
    }

    private OnTouchListener onTouchListener = (v, ev) -> onTouch(ev);

    /**
     * Returns true for ACTION_DOWN so that, when used as the touch listener, the table keeps
     * receiving the gesture and later sees ACTION_UP. ACTION_UP is the event that fires
     * onTechnicalInfoTableTouch. Every other action, ACTION_CANCEL included, returns false, so a
     * cancelled gesture never fires the callback.
     */
    private boolean onTouch(MotionEvent ev) {
        boolean returnValue = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                if (technicalInfoTableCallbacks != null) {
                    technicalInfoTableCallbacks.onTechnicalInfoTableTouch();
                }
                break;
            default:
                returnValue = false;
        }

        return returnValue;
    }
}
