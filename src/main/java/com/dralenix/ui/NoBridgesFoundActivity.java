/*
 * Shown when no bridge is found. On the first resume it power-cycles the Bluetooth adapter: it
 * turns the adapter off, waits for STATE_OFF, turns it on, waits for STATE_ON, and shows progress
 * until the try-again button appears. A receiver registered in onResume and removed in onPause
 * feeds adapter state broadcasts into the resetBleState phases. A resume during a cycle re-reads
 * the adapter's current state, because broadcasts sent while paused were missed. Back returns
 * RESULT_OK with EXTRA_RESULT set to true, but only during a cycle or after a successful reset.
 */
package com.dralenix.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.utils.Logg;

/**
 * Screen that is shown when existing bridges are not find.
 */

public class NoBridgesFoundActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_SHOULD_RESET_BLE = "EXTRA_SHOULD_RESET_BLE";
    private static final String TAG = "BluetoothOffActivity";
    /**
     * Set to true in onCreate and after an error; set to false only after a successful reset,
     * after which resumes skip the reset.
     */
    private boolean shouldResetBle = false;
    private boolean isBleResetInProgress = false;
    @BindView(R.id.troubleshoot)
    public TextView troubleShootTextView;
    @BindView(R.id.try_again)
    public TextView tryAgainTextView;
    @BindView(R.id.activity_indicator)
    public ProgressBar progressBar;
    @BindView(R.id.reset_bt_textview)
    public TextView resetBtTextView;
    /**
     * Moves from UNKNOWN to TURNING_OFF, then TURNING_ON, then FINISHED; both success and error
     * end in FINISHED.
     */
    private ResetBleState resetBleState = ResetBleState.UNKNOWN;
    private BroadcastReceiver bluetoothServiceStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before the content view is set.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_bridges_found_screen);
        ButterKnife.bind(this);
        shouldResetBle = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.getInstance().sendScreenName("No Bridge found Screen");

        // Tracking of Bluetooth service state
        bluetoothServiceStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // The default ERROR is used when the extra is missing, and checkResetBtState
                // treats it as a failed reset.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    onBluetoothServiceStateChanged(state);
                }
            }
        };

        registerReceiver(bluetoothServiceStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // During a cycle (TURNING_OFF or TURNING_ON) only the current adapter state is checked.
        // With UNKNOWN, or FINISHED after an error, a fresh cycle starts.
        if (shouldResetBle) {
            if (resetBleState != ResetBleState.UNKNOWN && resetBleState != ResetBleState.FINISHED) {
                checkResetBtState(BluetoothAdapter.getDefaultAdapter().getState());
            } else {
                resetBle();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bluetoothServiceStateReceiver != null) {
            unregisterReceiver(bluetoothServiceStateReceiver);
            bluetoothServiceStateReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while shouldResetBle is true and the state is UNKNOWN or FINISHED:
        // before the first reset starts and after an error. It passes during a cycle or after
        // success.
        if (!shouldResetBle || (resetBleState != ResetBleState.FINISHED && resetBleState != ResetBleState.UNKNOWN)) {
            Intent result = new Intent();
            result.putExtra(EXTRA_RESULT, true);
            setResult(Activity.RESULT_OK, result);
            super.onBackPressed();
        }
    }

    @OnClick(R.id.troubleshoot)
    public void onTroubleshootButtonClick(View v){
        HelpShiftHelper.getInstance().showHelpPage(this, "106");
    }

    @OnClick(R.id.try_again)
    public void onTryAgainButtonClick(View v){
        onBackPressed();
    }

    private void resetBle() {
        Logg.v(TAG, "");
        // While resetting, the try-again button is hidden and the progress and reset text are
        // shown.
        tryAgainTextView.setVisibility(shouldResetBle ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(shouldResetBle ? View.VISIBLE : View.GONE);
        resetBtTextView.setVisibility(shouldResetBle ? View.VISIBLE : View.GONE);

        disableBt();
    }

    /**
     * Sets TURNING_ON before enable(), so the STATE_ON broadcast is matched. An adapter already on
     * finishes at once, and enable() returning false counts as an error.
     */
    private void enableBt() {
        Logg.v("");
        resetBleState = ResetBleState.TURNING_ON;
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            Logg.v("Enabling Ble...");
            if (!adapter.enable()) {
                onResetBtError();
            }
        } else {
            onResetBt();
        }
    }

    /**
     * An adapter already off skips straight to enabling. Otherwise the next step waits for the
     * STATE_OFF broadcast.
     */
    private void disableBt() {
        Logg.v("");
        resetBleState = ResetBleState.TURNING_OFF;
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter.isEnabled()) {
            Logg.v("Disabling Ble...");
            if (!adapter.disable()) {
                onResetBtError();
            }
        } else {
            enableBt();
        }
    }

    /**
     * Leaves shouldResetBle true, so the next resume starts a whole new cycle.
     */
    private void onResetBtError() {
        Logg.v("");
        shouldResetBle = true;
        resetBleState = ResetBleState.FINISHED;
        tryAgainTextView.setVisibility(shouldResetBle ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(shouldResetBle ? View.VISIBLE : View.GONE);
        resetBtTextView.setVisibility(shouldResetBle ? View.VISIBLE : View.GONE);
    }

    /**
     * Clearing shouldResetBle hides the progress and reset text, shows try again, and makes later
     * resumes skip the reset.
     */
    private void onResetBt() {
        Logg.v("");
        shouldResetBle = false;
        resetBleState = ResetBleState.FINISHED;
        tryAgainTextView.setVisibility(shouldResetBle ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(shouldResetBle ? View.VISIBLE : View.GONE);
        resetBtTextView.setVisibility(shouldResetBle ? View.VISIBLE : View.GONE);
    }

    /**
     * A state moves the cycle on only when it matches the expected phase; for example, STATE_ON
     * while TURNING_OFF does nothing. Intermediate turning states are ignored.
     */
    private void checkResetBtState(final int state) {
        Logg.v("state: " + state);
        if (state == BluetoothAdapter.ERROR) {
            onResetBtError();
        } else if (state == BluetoothAdapter.STATE_ON) {
            if (resetBleState == ResetBleState.TURNING_ON) {
                onResetBt();
            }
        } else if (state == BluetoothAdapter.STATE_OFF) {
            if (resetBleState == ResetBleState.TURNING_OFF) {
                enableBt();
            }
        }
    }

    private void onBluetoothServiceStateChanged(final int state) {
        Logg.v("BT state: " + state);
        // Broadcasts are ignored before the first reset starts and after a successful one.
        if (shouldResetBle && resetBleState != ResetBleState.UNKNOWN) {
            checkResetBtState(state);
        }
    }

    private enum ResetBleState {
        UNKNOWN,
        TURNING_OFF,
        TURNING_ON,
        FINISHED
    }
}
