package com.dralenix.ui.api;

import android.widget.EditText;

import butterknife.BindView;

import com.dralenix.R;
import com.dralenix.ui.MainActivityFragment;

/**
 * Shows the BLE retry count and resend interval, and writes both back to the mesh communication
 * manager on leaving the screen.
 */
public class RetrySettingsFragment extends MainActivityFragment {
    public static String TAG = RetrySettingsFragment.class.getSimpleName();

    @BindView(R.id.retryCountEditText)
    EditText retryCountEditText;

    @BindView(R.id.retryIntervalEditText)
    EditText retryIntervalEditText;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_retry_parameters;
    }

    @Override
    public void onResume() {
        super.onResume();
        String retryCount = String.valueOf(getMeshCommunicationManager().getBleRetryCount());
        String retryInterval = String.valueOf(getMeshCommunicationManager().getBleResendInterval());
        retryCountEditText.setText(retryCount);
        retryIntervalEditText.setText(retryInterval);
    }

    @Override
    public void onPause() {
        super.onPause();

        String retryCount = String.valueOf(retryCountEditText.getText());
        String retryInterval = String.valueOf(retryIntervalEditText.getText());

        // A field that does not hold an integer is skipped and keeps its current value. The count
        // is set first, so a bad interval still leaves the new count applied.
        try {
            getMeshCommunicationManager().setBleRetryCount(Integer.valueOf(retryCount));
        } catch (NumberFormatException e) {
            // keep the current retry count
        }
        try {
            getMeshCommunicationManager().setBleResendInterval(Integer.valueOf(retryInterval));
        } catch (NumberFormatException e) {
            // keep the current resend interval
        }
    }
}
