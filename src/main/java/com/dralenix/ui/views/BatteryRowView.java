/*
 * Row that shows a device's battery. A tap only redraws from the level already stored on the
 * device. update() asks the communication manager for a status message, passes it through
 * Transformers.io(), writes the reported level onto the device and redraws. A progress bar
 * replaces the battery graphic while a request runs, and a low-battery hint appears below 35. init
 * must have succeeded before refresh, update or a tap, since those read the manager and the device
 * without null checks. destroy cancels the pending request.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenix.R;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.utils.Logg;

import rx.Subscription;

public class BatteryRowView extends LinearLayout {

    private final static String TAG = BatteryRowView.class.getSimpleName();

    private BeonCommunicationManager beonCommunicationManager;

    private final Context context;
    private BatteryView batteryView;
    private ProgressBar progressBar;
    // warning about low battery
    private LinearLayout lowBatteryHint;
    private ImageView lowBatteryLabel;

    private Subscription subscription;
    private BeonBulb device;
    private final TextView text;

    public BatteryRowView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.battery_row_view, this, true);
        batteryView = (BatteryView) view.findViewById(R.id.battery_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        lowBatteryHint = (LinearLayout) view.findViewById(R.id.low_battery_hint);
        text = (TextView) view.findViewById(R.id.text);
        setOnTouchListener(onTouchListener);
    }

    /**
     * Returning true for ACTION_DOWN is what lets the view receive the matching ACTION_UP. Every
     * other action returns false. ACTION_UP only redraws and sends no request.
     */
    private final OnTouchListener onTouchListener = (v, event) -> {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                refresh();
                break;
            default:
                result = false;
                break;
        }

        return result;
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);

        // Returning false never claims the gesture, so the children still receive the events.
        return false;
    }

    public void init(BeonCommunicationManager beonCommunicationManager, BeonBulb device) {
        // A null argument is ignored silently, which leaves any earlier manager and device in
        // place.
        if (beonCommunicationManager == null || device == null) {
            return;
        }
        this.beonCommunicationManager = beonCommunicationManager;
        this.device = device;
        refresh();
    }

    public void refresh() {
        refreshView();
    }

    public void update() {
        getStatus();
    }

    /**
     * Failures while building the request, such as a null manager or device id, are only logged.
     * Errors from the stream go to onGetResponseError instead.
     */
    protected void getStatus() {
        try {
            showProgress();
            // Unsubscribes any earlier subscription and clears the field, so only the latest
            // request's handle is held.
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
            subscription = beonCommunicationManager.observableForGetStatus(device.getDeviceId().intValue())
                                                   .compose(Transformers.io())
                                                   .subscribe((StatusMessage statusMessage) -> {
                                                       hideProgress();
                                                       // Only the battery level is written here. The AC
                                                       // state that refreshView reads is whatever the unit
                                                       // already held.
                                                       device.getBeonUnit().setBatteryLevel(statusMessage.getBatteryLevel());
                                                       refreshView();
                                                   }, exc -> onGetResponseError(exc));
        } catch (Exception exc) {
            Logg.exception(exc);
        }
    }

    /**
     * Redraws from stored values only. Example: level 20 with acState 1 draws an orange, charging
     * bar and shows the hint, while level 35 hides the hint.
     */
    protected void refreshView() {
        if (device.isOffline()) {
            text.setEnabled(false);
            lowBatteryHint.setVisibility(View.GONE);
            // Offline wins over any stored level, so an offline device never shows the hint or the
            // graphic.
            batteryView.setVisibility(INVISIBLE);
        } else {
            text.setEnabled(true);
            batteryView.setVisibility(VISIBLE);
            final Integer batteryLevel = device.getBeonUnit().getBatteryLevel();
            final Integer acState = device.getBeonUnit().getAcState();
            // If either value is null, the graphic and the hint keep their previous content.
            if (batteryLevel != null && acState != null) {
                boolean charging = acState.intValue() > 0;
                batteryView.refreshView(batteryLevel, charging);
                if (batteryLevel < 35) {
                    lowBatteryHint.setVisibility(View.VISIBLE);
                } else {
                    lowBatteryHint.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showProgress() {
        batteryView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(INVISIBLE);
        batteryView.setVisibility(VISIBLE);
    }

    /**
     * Restores the battery graphic and shows a short toast. The stored level is left as it was.
     */
    final void onGetResponseError(Throwable exc)
    {
        hideProgress();
        Toast.makeText(context, "No response", Toast.LENGTH_SHORT).show();
        Logg.v("onGetResponseError");
    }

    /**
     * Unlike getStatus, this leaves the field set after unsubscribing.
     */
    public void destroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
