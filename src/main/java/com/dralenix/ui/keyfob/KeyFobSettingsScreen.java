/*
 * Settings screen for a single key fob, looked up by the ID passed in the arguments. It lets the
 * user rename the fob, reveal firmware and serial info, open a help page, and start removal. It
 * returns to the previous screen when the fob is removed. When there are no arguments, device
 * stays null. Renaming and removal then do nothing, and the info table shows without values.
 */
package com.dralenix.ui.keyfob;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.DeviceStateChange;
import com.dralenix.models.beon.BeonKeyFob;
import com.dralenix.ui.MainActivityFragment;

public class KeyFobSettingsScreen extends MainActivityFragment {
    public static final String CHECKED_DEVICE_ID_KEY = "CHECKED_DEVICE_ID_KEY";
    public static final String TAG = "KeyFobSettingsScreen";

    private BeonKeyFob device;
    @BindView(R.id.firmware_version)
    TextView firmwareVersionTextView;
    @BindView(R.id.keyfobName)
    EditText keyFobNameEditText;

    /**
     * Kept in a field so the same listener instance is attached in every onStart.
     */
    private TextView.OnEditorActionListener onEditorActionListener = this::onNameFieldEditorAction;
    @BindView(R.id.serial_number)
    TextView serialNumber;
    @BindView(R.id.show_info_table_button)
    Button showInfoButton;
    @BindView(R.id.technicalInfoTable)
    View technicalInfoTable;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.keyfob_settings_screen;
    }

    /**
     * Handles every editor action, not only Done. Done also drops focus from the field. Returning
     * false leaves the action unconsumed, so the system's default handling still runs.
     */
    private boolean onNameFieldEditorAction(TextView view, int actionId, KeyEvent event) {
        // 6 = EditorInfo.IME_ACTION_DONE
        if (actionId == 6) {
            this.keyFobNameEditText.clearFocus();
        }
        updateName(String.valueOf(view.getText()));
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, so the lookup then uses ID 0.
            int deviceId = getArguments().getInt(CHECKED_DEVICE_ID_KEY);
            this.device = DatabaseManager.getInstance().getNetwork().getKeyFob(deviceId);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        BeonKeyFob beonKeyFob = this.device;
        if (beonKeyFob != null) {
            // The listener is attached only when a device was found, so without one typed names
            // are never saved.
            this.keyFobNameEditText.setText(beonKeyFob.getName());
            this.keyFobNameEditText.setOnEditorActionListener(this.onEditorActionListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Key Fob Settings Screen");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Example: the current name is "Car" and the user types "  Car  ". After trimming they match,
     * so nothing is saved. For "Van", the network's generated name is stored, written back into
     * the field, and persisted. The stored name can differ from what was typed. getName must be
     * non-null.
     */
    private void updateName(String name) {
        BeonKeyFob beonKeyFob = this.device;
        if (beonKeyFob != null) {
            String newDeviceName = name.trim();
            if (!beonKeyFob.getName().equals(newDeviceName)) {
                String generatedName = DatabaseManager.getInstance().getNetwork().generateNewDeviceName(newDeviceName);
                this.device.setName(generatedName);
                this.keyFobNameEditText.setText(generatedName);
                DatabaseManager.getInstance().update();
            }
        }
    }

    @OnClick
    public void showHowToUseKeyFob() {
        // Opens the help page with the given ID; its meaning is not defined in this class.
        HelpShiftHelper.getInstance().showHelpPage(getActivity(), "119");
    }

    @OnClick
    public void removeDevice() {
        BeonKeyFob beonKeyFob = this.device;
        if (beonKeyFob != null) {
            getMainActivity().showRemoveKeyFobScreen(beonKeyFob.getDeviceId());
        }
    }

    @OnClick
    public void showInfo() {
        // INVISIBLE keeps the button's layout space, so the table appears without the surrounding
        // views shifting.
        this.showInfoButton.setVisibility(View.INVISIBLE);
        showTechnicalInfo();
    }

    private void showTechnicalInfo() {
        // The table is shown even with no device. Null firmware or serial values leave the
        // existing text unchanged.
        this.technicalInfoTable.setVisibility(View.VISIBLE);
        if (this.device == null) {
            return;
        }
        String firmware = this.device.getFirmwareVersion();
        String deviceMac = this.device.getUuidLastPart();
        if (firmware != null) {
            this.firmwareVersionTextView.setText(firmware);
        }
        if (deviceMac != null) {
            this.serialNumber.setText(deviceMac);
        }
    }

    @Override
    protected void onDeviceStateChanged(DeviceStateChange stateChange) {
        DeviceStateChange.ChangeType changeType = stateChange.getChangeType();
        // The screen closes only for a DEVICE_REMOVED change about this same device. Every other
        // change, or any change when device is null, goes to the parent's handling.
        if (this.device == null || stateChange.getDeviceId() != this.device.getDeviceId() || !changeType.equals(DeviceStateChange.ChangeType.DEVICE_REMOVED)) {
            super.onDeviceStateChanged(stateChange);
        } else {
            goBack();
        }
    }
}
