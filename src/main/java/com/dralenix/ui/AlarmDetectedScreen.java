/*
 * Shows a screen naming the bulb that detected an alarm and closes itself after a quiet period.
 * The bulb id comes from the DEVICE_ID_KEY argument and is looked up in DatabaseManager's network.
 * A 20-second RxJava timer, started on each resume, pops the screen via goBack, and each alarm
 * sound event restarts that timer. The all-clear button turns on alarm ignore and leaves at once.
 * Back presses are swallowed, so only the timer or that button closes the screen.
 */
package com.dralenix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.messages.beonevents.SoundEvent;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.managers.AlarmIgnoreManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Alarm detected screen.
 */
public class AlarmDetectedScreen extends MainActivityFragment {

    public static final String TAG = "AlarmDetectedScreen";
    /**
     * Seconds of silence before the screen closes itself, counted from the last resume or the last
     * alarm sound event.
     */
    private static final int LIGHTS_ON_TIME = 20;
    public static final String DEVICE_ID_KEY = "DEVICE_ID_KEY";

    @BindView(R.id.bulbNameTextView)
    TextView bulbNameTextView;

    private Subscription timer;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.alarm_detected_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView because that call binds bulbNameTextView; with no
        // arguments the layout's default text is kept.
        if(getArguments() != null) {
            setBulbNameTextView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Alarm Detected Screen");
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.unsubscribe();
    }

    public void setBulbNameTextView() {
        // A missing key gives -1, and if getBulb returns null the text view keeps its layout text.
        int id = getArguments().getInt(DEVICE_ID_KEY,-1);
        BeonBulb beonBulb = DatabaseManager.getInstance().getNetwork().getBulb(id);
        if(beonBulb != null) {
            bulbNameTextView.setText(beonBulb.getName());
        }
    }

    public void startTimer() {
        timer = Observable.timer(LIGHTS_ON_TIME, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                            goBack();
                        }
                        , (Throwable th) -> {
                        }
                );
    }

    @Override
    public void onBackPressed() {
        //back press is ignored on this screen
    }

    @OnClick
    public void onHelpButtonClick() {
        HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "142");
    }

    @OnClick
    public void turnOnAlarmIgnore() {
        AlarmIgnoreManager.getInstance().turnOnAlarmIgnore();
        goBack();
    }

    @Override
    public void onAlarmSoundEventReceived(SoundEvent soundEvent) {
        // Cancelling before restarting resets the countdown: for example, an event at second 15
        // moves the close to second 35.
        timer.unsubscribe();
        startTimer();
    }
}
