/*
 * Shows a service-off screen with three labels and an enable button, and sends the app to the
 * background instead of closing it when Back is pressed.
 */
package com.dralenix.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralenix.R;

public class ServiceOffActivity extends BaseActivity {

    private static final String TAG = "ServiceOffActivity";

    @BindView(R.id.title_label)
    TextView titleLabel;
    @BindView(R.id.subtitle_label)
    TextView subTitleLabel;
    @BindView(R.id.status_label)
    TextView statusLabel;
    @BindView(R.id.enable_service_button)
    Button enableButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_off_screen);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // layout just set.
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the back instead of finishing, so Back does not destroy this
        // activity.
        moveTaskToBack(true);
    }

    @OnClick(R.id.enable_service_button)
    public void onEnableButtonClick() {
    }
}
