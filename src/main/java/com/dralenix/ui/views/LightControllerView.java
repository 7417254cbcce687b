/*
 * A compound view lets the user switch a mesh bulb on or off and set its brightness with a seek
 * bar, showing a spinner while a request runs and an offline label when the bulb is offline. init
 * stores two communication managers and the bulb; the other request and refresh methods
 * dereference that bulb and those managers, so they need a successful init first. User actions
 * become CSR requests, and replies (plus status from the other manager) are written into the bulb
 * model before refreshViews redraws the button, label, spinner and slider from that model. Each
 * request kind keeps a single Subscription, which is cancelled before a new request of that kind
 * and again in destroy.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenix.R;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.api.messages.csr.CsrPowerStateMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.listeners.SimpleOnClickListener;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.utils.Logg;
import com.calterex.csrmesh2.PowerState;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class LightControllerView extends LinearLayout {

    private static final String TAG = "LightControllerView";

    /**
     * Model read on every refresh; it stays null until init receives all three arguments as
     * non-null.
     */
    protected BeonBulb device;
    protected SeekBar lightLevelSeekBar;
    protected ImageButton powerStateButton;
    protected TextView offlineLabel;
    /**
     * Set only by refreshPowerStateButton from the CSR power state; the button click asks for its
     * negation and the slider refresh reads it.
     */
    protected boolean isSwitcherTurnedOn;
    /**
     * True between showProgress and hideProgress; while true the power button stays hidden and the
     * slider stays disabled.
     */
    protected boolean isProgressShown;
    protected boolean initialized;

    protected ProgressBar progressBar;
    /**
     * False from the end of a drag until the acknowledged light-level request succeeds or fails,
     * so refreshes in between do not snap the slider back to the stale model level.
     */
    boolean isSliderAvailableToUpdate = true;

    private CsrCommunicationManager csrCommunicationManager;
    private BeonCommunicationManager beonCommunicationManager;

    protected Subscription powerStateSubscription;
    protected Subscription statusSubscription;
    protected Subscription lightLevelSubscription;

    /**
     * Debounce timer for light-level sends during a drag.
     */
    protected Subscription holdProgressBarTimer;

    private SimpleOnClickListener onOfflineClickListener;

    public LightControllerView(Context context) {
        super(context);
        inflate();
    }

    public LightControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    public LightControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate();
    }

    /**
     * The seek bar progress is offset by the minimum level, so its range 0..max maps to levels
     * 28..255; it starts disabled until a refresh enables it.
     */
    protected void inflate() {
        inflate(getContext(), R.layout.bulb_light_controller, this);
        this.lightLevelSeekBar = (SeekBar) findViewById(R.id.lightSeekBar);
        this.powerStateButton = (ImageButton) findViewById(R.id.light_switcher);
        this.progressBar = (ProgressBar) findViewById(R.id.light_controller_progress_bar);
        this.offlineLabel = (TextView) findViewById(R.id.offlineLabel);
        this.powerStateButton.setOnClickListener(onButtonClickListener);
        lightLevelSeekBar.setOnSeekBarChangeListener(this.onSeekBarChangeListener);
        // With a minimum of 28 the max is 227, so progress 0 means level 28 and progress 227 means
        // level 255.
        lightLevelSeekBar.setMax(255 - getMinLightLevel());
        lightLevelSeekBar.setEnabled(false);
    }

    /**
     * If any argument is null, the method returns without storing anything, so earlier values and
     * the initialized flag are left as they were.
     */
    public void init(CsrCommunicationManager csrCommunicationManager,
                     BeonCommunicationManager beonCommunicationManager,
                     BeonBulb device) {
        if (csrCommunicationManager == null || beonCommunicationManager == null || device == null) {
            return;
        }
        this.beonCommunicationManager = beonCommunicationManager;
        this.csrCommunicationManager = csrCommunicationManager;
        this.device = device;
        refreshViews();
        initialized = true;
    }

    /**
     * Requests a fresh status from the Beon manager; the reply arrives asynchronously through
     * onStatusReceived.
     */
    public void update() {
        getStatus();
        initialized = true;
    }

    public void refresh() {
        refreshViews();
    }

    /**
     * A stored desired level outside 28..255 (for example 0 or 300) is replaced by 255 and written
     * back to the model, so turning on never uses a level the slider cannot show.
     */
    protected int getSavedLightLevel() {
        int lightLevel = device.getBeonUnit().getDesiredLightLevel().intValue();
        if (lightLevel < 28 || lightLevel > 255) {
            device.getBeonUnit().setDesiredLightLevel(255f);
            lightLevel = 255;
        }
        return lightLevel;
    }

    protected int getCurrentLightLevel() {
        // For example, progress 100 gives level 128.
        return this.lightLevelSeekBar.getProgress() + getMinLightLevel();
    }

    protected int getMinLightLevel() {
        return 28;
    }

    /**
     * Toggles relative to the last power state drawn, not a freshly queried one.
     */
    protected View.OnClickListener onButtonClickListener = view -> setPowerState(!isSwitcherTurnedOn);

    protected SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.d(TAG, "onProgressChanged");
            // Only drags count: the refresh code calls setProgress with fromUser false, so it
            // sends nothing. Each user change cancels the pending timer and starts a new 500 ms
            // one, so a level is sent only after the thumb rests for half a second.
            if (fromUser) {
                if (holdProgressBarTimer != null) {
                    holdProgressBarTimer.unsubscribe();
                }
                holdProgressBarTimer = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .compose(Transformers.<Long>io())
                        .subscribe(aLong -> setLightLevel(), throwable -> throwable.printStackTrace());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStopTrackingTouch");
            // Cancels any pending debounced send so it cannot follow the acknowledged request
            // below.
            if (holdProgressBarTimer != null) {
                holdProgressBarTimer.unsubscribe();
            }
            // Pauses slider refreshes until setLightLevelWithAck's reply or error sets this back.
            isSliderAvailableToUpdate = false;
            setLightLevelWithAck(getCurrentLightLevel());
        }
    };

    /**
     * Fire-and-forget send of the level currently on the slider; failures are only logged and the
     * view is not redrawn.
     */
    protected void setLightLevel() {
        try {
            csrCommunicationManager.getCsrApi().setLightLevel(this.device.getDeviceId(), this.getCurrentLightLevel(), false);
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }
    }

    /**
     * On success the reply goes into the model; on error slider updates resume and refreshViews
     * puts the slider back to the last level held in the model.
     */
    protected void setLightLevelWithAck(int lightLevel) {
        showProgress();
        try {
            // Cancels an earlier request so only the latest level's reply updates the view.
            if (lightLevelSubscription != null) {
                lightLevelSubscription.unsubscribe();
                lightLevelSubscription = null;
            }
            lightLevelSubscription = csrCommunicationManager.observableForSetLightLevel(device.getDeviceId(), lightLevel)
                    .compose(Transformers.<CsrLightLevelMessage>io())
                    .subscribe(csrMessage -> {
                                hideProgress();
                                isSliderAvailableToUpdate = true;
                                onLightLevelReceived((CsrLightLevelMessage) csrMessage);
                            },
                            throwable -> {
                                isSliderAvailableToUpdate = true;
                                hideProgress();
                                refreshViews();
                            });
        } catch (Exception e) {
            Logg.exception(e);
        }
    }


    protected void setPowerState(boolean powerState) {
        showProgress();
        try {
            if (powerStateSubscription != null) {
                powerStateSubscription.unsubscribe();
                powerStateSubscription = null;
            }
            // Turning on first sends the saved level and waits for its reply, and only then sends
            // ON, so the bulb comes on at the stored brightness.
            if (powerState) {
                powerStateSubscription = csrCommunicationManager.observableForSetLightLevel(device.getDeviceId(), getSavedLightLevel())
                        .flatMap(csrLightLevelMessage -> {
                            // The level reply is applied to the model before the ON request is
                            // sent.
                            onLightLevelReceived((CsrLightLevelMessage) csrLightLevelMessage);
                            return csrCommunicationManager.observableForSetPowerState(device.getDeviceId(), PowerState.ON);
                        })
                        .compose(Transformers.<CsrPowerStateMessage>io())
                        .subscribe(csrPowerStateMessageObject -> {
                            hideProgress();
                            CsrPowerStateMessage csrMessage = (CsrPowerStateMessage) csrPowerStateMessageObject;
                            onPowerStateReceived(csrMessage);
                        }, throwable -> onGetResponseError(throwable));
            } else {
                powerStateSubscription = csrCommunicationManager.observableForSetPowerState(device.getDeviceId(), PowerState.OFF)
                        .compose(Transformers.<CsrPowerStateMessage>io())
                        .subscribe(csrPowerStateMessageObject -> {
                            hideProgress();
                            CsrPowerStateMessage csrMessage = (CsrPowerStateMessage) csrPowerStateMessageObject;
                            onPowerStateReceived(csrMessage);
                        }, throwable -> onGetResponseError(throwable));
            }
        } catch (Exception e) {
            Logg.exception(e);
        }
    }

    /**
     * The reply replaces the bulb's status in the model; failures go through the shared error
     * path.
     */
    protected void getStatus() {
        showProgress();
        try {
            if (statusSubscription != null) {
                statusSubscription.unsubscribe();
                statusSubscription = null;
            }
            statusSubscription = beonCommunicationManager.observableForGetStatus(device.getDeviceId())
                    .compose(Transformers.<StatusMessage>io())
                    .subscribe(statusMessageObject -> {
                        hideProgress();
                        StatusMessage statusMessage = (StatusMessage) statusMessageObject;
                        onStatusReceived(statusMessage);
                    }, throwable -> onGetResponseError(throwable));
        } catch (Exception ex) {
            Logg.exception(ex);
        }
    }

    protected void onLightLevelReceived(CsrLightLevelMessage csrLightLevelMessage) {
        // Messages for any other device id are ignored.
        if (csrLightLevelMessage.getDeviceId() == device.getDeviceId()) {
            device.getCsrUnit().setLightLevel(csrLightLevelMessage.getLightLevel());
            // The reported level is also kept as the desired level, so the next turn-on restores
            // it through getSavedLightLevel.
            device.getBeonUnit().setDesiredLightLevel((float) csrLightLevelMessage.getLightLevel());
            refreshViews();
        }
    }

    protected void onPowerStateReceived(CsrPowerStateMessage csrPowerStateMessage) {
        if (csrPowerStateMessage.getDeviceId() == device.getDeviceId()) {
            device.getCsrUnit().setPowerState(csrPowerStateMessage.getPowerState());
            refreshViews();
        }
    }

    protected void onStatusReceived(StatusMessage statusMessage) {
        if (statusMessage.getDeviceId() == device.getDeviceId()) {
            device.setStatus(statusMessage);
            refreshViews();
        }
    }

    /**
     * Shared failure path for power and status requests: it clears the spinner, redraws from the
     * unchanged model and shows a short toast.
     */
    protected void onGetResponseError(Throwable throwable) {
        hideProgress();
        refreshViews();
        Toast.makeText(getContext(), "No response", Toast.LENGTH_SHORT).show();
        Logg.v("onGetResponseError");
    }

    protected void showProgress() {
        isProgressShown = true;
        // refreshViews below also keeps the slider disabled, because it enables the slider only
        // when no progress is shown.
        lightLevelSeekBar.setEnabled(false);
        powerStateButton.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        refreshViews();
    }

    public void hideProgress() {
        isProgressShown = false;
        // Enables the slider unconditionally; the refreshViews call below disables it again when
        // the bulb is off or offline, unless slider updates are paused.
        lightLevelSeekBar.setEnabled(true);
        progressBar.setVisibility(INVISIBLE);
        powerStateButton.setVisibility(VISIBLE);
        refreshViews();
    }

    protected synchronized void refreshViews() {
        refreshPowerStateButton();
        // The power button is refreshed first because that step sets isSwitcherTurnedOn, which the
        // slider refresh reads.
        if (isSliderAvailableToUpdate) {
            Logg.d(TAG, "isSliderAvailableToUpdate: true");
            refreshLightLevelSeekBar();
        } else {
            Logg.d(TAG, "isSliderAvailableToUpdate: false");
        }
    }

    /*
    * sync the seek bar with the power state, light level and offline state
    * */
    protected void refreshLightLevelSeekBar() {
        if (isSwitcherTurnedOn) {
            lightLevelSeekBar.setEnabled(!isProgressShown);
            Integer lightLevel = device.getCsrUnit().getLightLevel();
            // A missing level is treated as the minimum, giving progress 0.
            if (lightLevel == null) {
                lightLevel = 28;
            }
            lightLevelSeekBar.setProgress(lightLevel - getMinLightLevel());
        } else {
            lightLevelSeekBar.setProgress(0);
            lightLevelSeekBar.setEnabled(false);
        }
        // Offline is checked last so it overrides the enabled state and position chosen above.
        if (device.isOffline()) {
            lightLevelSeekBar.setEnabled(false);
            lightLevelSeekBar.setProgress(0);
        }
    }

    /*
    * sync the power button, offline label and progress bar with the device state
    * */
    protected void refreshPowerStateButton() {
        Integer powerState = device.getCsrUnit().getPowerState();
        Boolean isOffline = device.isOffline();
        /* powerStateButton visibility */
        if (!isOffline && !isProgressShown) {
            powerStateButton.setVisibility(VISIBLE);
        } else {
            powerStateButton.setVisibility(INVISIBLE);
        }
        /* offlineLabel visibility */
        if (isOffline) {
            offlineLabel.setVisibility(VISIBLE);
            // The click listener reads the field when clicked, so a listener set later through
            // setOnOfflineClickListener still takes effect.
            offlineLabel.setOnClickListener(v -> {
                if (onOfflineClickListener != null) {
                    onOfflineClickListener.onClick();
                }
            });
        } else {
            offlineLabel.setVisibility(INVISIBLE);
        }
        /* progressBar visibility */
        if (isProgressShown) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(INVISIBLE);
        }
        // With no known power state, visibilities are still updated but the icon and
        // isSwitcherTurnedOn keep their previous values.
        if (powerState == null) {
            return;
        }
        // 0 means off and any other value means on.
        if (powerState == 0) {
            powerStateButton.setImageResource(R.drawable.light_off);
            isSwitcherTurnedOn = false;
        } else {
            powerStateButton.setImageResource(R.drawable.light_on);
            isSwitcherTurnedOn = true;
        }
    }

    /**
     * Cancels all four subscriptions but does not null the fields.
     */
    public void destroy() {
        if (this.lightLevelSubscription != null) {
            this.lightLevelSubscription.unsubscribe();
        }
        if (this.powerStateSubscription != null) {
            this.powerStateSubscription.unsubscribe();
        }
        if (this.statusSubscription != null) {
            this.statusSubscription.unsubscribe();
        }
        if (this.holdProgressBarTimer != null) {
            this.holdProgressBarTimer.unsubscribe();
        }
    }

    /**
     * Called when the visible offline label is tapped; null means a tap does nothing.
     */
    public void setOnOfflineClickListener(SimpleOnClickListener onOfflineClickListener) {
        this.onOfflineClickListener = onOfflineClickListener;
    }
}
