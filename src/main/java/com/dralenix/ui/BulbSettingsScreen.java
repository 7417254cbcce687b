/*
 * Shows and edits one bulb from the mesh network: its name, light and battery controls, technical
 * details and removal. onCreateView looks the bulb up by the id in the arguments. onResume binds
 * the child views and subscribes to status messages, or leaves the screen if no bulb was found.
 * onPause tears the child views down again. Removal of an online bulb runs through
 * ResetDeviceManager, which reports back through onDeviceRemoved. An offline bulb is dropped from
 * the mesh network and database right away, and a reset command is still sent.
 */
package com.dralenix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.ResetDeviceManager;
import com.dralenix.models.DeviceStateChange;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.helpers.KeyboardHelper;
import com.dralenix.ui.views.BatteryRowView;
import com.dralenix.ui.views.LightControllerView;
import com.dralenix.ui.views.TechnicalInfoTable;
import com.dralenix.utils.Logg;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;

/**
 * Settings screen for a single bulb.
 */
public class BulbSettingsScreen extends MainActivityFragment implements TechnicalInfoTable.TechnicalInfoTableCallbacks {
    public static final String TAG = "BulbSettingsScreen";
    /**
     * Argument key for the int id of the bulb to show; it is read once, in onCreateView.
     */
    public static final String CHECKED_BULB_ID_KEY = "CHECKED_BULB_ID_KEY";

    @BindView(R.id.battery_row_view)
    BatteryRowView batteryRowView;
    @BindView(R.id.light_controller)
    LightControllerView lightControllerView;
    @BindView(R.id.bulbName)
    EditText bulbNameEditText;
    @BindView(R.id.api_button)
    Button apiButton;
    @BindView(R.id.technicalInfoTable)
    TechnicalInfoTable technicalInfoTable;
    @BindView(R.id.showTechnicalInfoButton)
    Button showTechnicalInfoButton;

    @BindString(R.string.remove_offline_device_question)
    String removeOfflineDeviceQuestion;
    @BindString(R.string.remove)
    String removeButtonText;

    @BindView(R.id.offlineInfoView)
    View offlineInfoView;

    private ResetDeviceManager resetDeviceManager;
    /**
     * Set once an online reset starts, so that onResume shows the wait progress again if the
     * screen was paused meanwhile; it stays set, and the screen leaves through goBack when removal
     * finishes.
     */
    private boolean removingDeviceInProcess;
    /**
     * Null when no arguments were given or the mesh network has no bulb with the requested id;
     * onResume then goes back before any view uses it.
     */
    private BeonBulb device;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.bulb_settings_screen;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            // getInt yields 0 when the key is absent, so a missing id is looked up as bulb 0.
            final int bulbId = getArguments().getInt(CHECKED_BULB_ID_KEY);
            device = getMeshNetwork().getBulb(bulbId);
        }

        // onDeviceRemoved is handed over as the manager's callback; the manager is released in
        // onDestroyView.
        resetDeviceManager = new ResetDeviceManager(getCsrCommunicationManager(), getBeonCommunicationManager(), this::onDeviceRemoved);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Request the device status once, shortly after the screen starts.
        baseSubscriptionList.add(Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribe(tick -> updateStatus(), Throwable::printStackTrace)
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.getInstance().sendScreenName("Bulb Settings Screen");

        // Without a bulb none of the views below can be bound, so the screen closes before
        // subscribing or initialising anything.
        if (device == null) {
            goBack();
            return;
        }

        subscribeOnUpdates();

        bulbNameEditText.setText(device.getName());
        bulbNameEditText.setOnEditorActionListener(onEditorActionListener);

        lightControllerView.init(getCsrCommunicationManager(), getBeonCommunicationManager(), device);
        lightControllerView.setOnOfflineClickListener(this::showOfflineHelshift);

        batteryRowView.init(getBeonCommunicationManager(), device);

        if (DatabaseManager.getInstance().isDeveloper()) {
            apiButton.setVisibility(View.VISIBLE);
        } else {
            apiButton.setVisibility(View.GONE);
        }

        updateViews();

        // Restores the wait indicator when the user returns to the screen while an online reset is
        // still pending.
        if (removingDeviceInProcess) {
            showWaitProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        batteryRowView.destroy();
        lightControllerView.destroy();

        getCsrCommunicationManager().observableForDeviceDiscoveredMessage(false);

        KeyboardHelper.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (resetDeviceManager != null) {
            resetDeviceManager.onFinish();
        }
    }

    public void updateStatus() {
        // Request the status of this device, then check whether its stats need refreshing.
        getBeonCommunicationManager().observableForGetStatus(device.getDeviceId())
                .subscribe(message -> updateStats(),
                        Throwable::printStackTrace
                );
    }

    private void updateStats() {
        //Requires actualization
        if (!device.isOffline() && device.getBeonUnit().isStatsUpdateRequired(getMeshNetwork().getConnectedAt())) {
            getBeonCommunicationManager().getBeonApi().getBeonStats(device.getDeviceId());
        }
    }

    @OnClick
    public void showApiScreen() {
        getMainActivity().showApiRequestsListFragment(String.valueOf(device.getDeviceId()));
    }

    @OnClick
    public void showInfoTable() {
        showTechnicalInfoButton.setVisibility(View.INVISIBLE);
        technicalInfoTable.setVisibility(View.VISIBLE);

        technicalInfoTable.setTechnicalInfoTableCallbacks(this);
        // The table is filled as soon as it appears; later touches on it refresh it again through
        // onTechnicalInfoTableTouch.
        refreshTrainingInfo();
    }

    @OnClick
    public void removeBulb() {
        // An online bulb is reset over the network first and removed locally only when
        // resetDeviceManager reports back; an offline bulb is removed locally at once, behind a
        // separate confirmation text.
        if (!device.isOffline()) {
            MessageBoxHelper.show(getMainActivity(), null, "Are you sure?",
                    (dialog, which) -> {
                        showWaitProgress();
                        removingDeviceInProcess = true;
                        resetDeviceManager.reset(device);
                    },
                    true, null);
        } else {
            Action0 onRemove = () -> {
                showWaitProgress();
                getMeshNetwork().removeDevice(device.getDeviceId());

                // Legacy units get the CSR reset command, all others the Beon factory reset; both
                // are sent after the bulb has already left the mesh network.
                if (device.getBeonUnit().isLegacy(null)) {
                    getCsrCommunicationManager().getCsrApi().resetDevice(device.getDeviceId());
                } else {
                    getBeonCommunicationManager().getBeonApi().factoryReset(device.getDeviceId());
                }
                DatabaseManager.getInstance().update();
                goBack();
            };

            showAlert(MessageBoxHelper.create(getMainActivity(), null, removeOfflineDeviceQuestion, onRemove,
                    true, true, null, removeButtonText, null));
        }
    }

    @Override
    @OnClick
    public void showOfflineHelshift(){
        super.showOfflineHelshift();
    }

    @Override
    public void onBridgeConnected() {
        super.onBridgeConnected();
    }

    /**
     * Reached from ResetDeviceManager and from a DEVICE_REMOVED change for this bulb. The bridge
     * check runs while the bulb's address is still at hand. The bulb is then dropped from the mesh
     * network, the database is updated and synchronized, and the screen always goes back, even
     * with no bulb.
     */
    final void onDeviceRemoved() {
        Logg.d("");
        hideProgress();
        if (device != null) {
            disconnectFromBridgeIfNecessary(device);

            getMeshNetwork().removeDevice(device.getDeviceId());
            DatabaseManager.getInstance().update();
            DatabaseManager.getInstance().synchronize();
        }
        goBack();
    }

    /**
     * Disconnects from the bridge if the given bulb is the current bridge.
     */
    private void disconnectFromBridgeIfNecessary(BeonBulb bulb) {
        if (bulb != null) {
            String bridgeAddress = getMainActivity().getBridgeAddress();
            if (bridgeAddress != null) {
                // Colons are stripped so that a bridge address such as "AA:BB:CC:DD:EE:FF" matches
                // a unit address "aabbccddeeff" in the case-insensitive comparison below.
                bridgeAddress = bridgeAddress.replace(":", "");
            }
            String macAddress = bulb.getBeonUnit().getAddress();
            if ((macAddress != null) && (bridgeAddress != null) && (macAddress.equalsIgnoreCase(bridgeAddress))) {
                getMainActivity().disconnectFromBridge();
            }
        }
    }

    private void updateName(final String newName) {
        if (device == null) {
            return;
        }
        // The comparison uses the trimmed text, so " Kitchen " typed over the name "Kitchen"
        // changes nothing and writes nothing to the database.
        String name = newName.trim();

        if (!device.getName().equals(name)) {
            // The mesh network may hand back a different name than the one typed, so the adjusted
            // name is what gets stored and written back into the field.
            name = getMeshNetwork().generateNewDeviceName(name);

            device.setName(name);
            bulbNameEditText.setText(name);
            DatabaseManager.getInstance().update();
        }
    }

    public void subscribeOnUpdates() {
        // Every status message refreshes the views, whichever device it came from.
        baseSubscriptionList.add(getBeonCommunicationManager().observableForGetStatus()
                .compose(Transformers.io())
                .subscribe(
                        message -> updateViews(),
                        o -> statusSubscriptionError(o)
                ));
    }

    @Override
    protected void updateViews() {
        lightControllerView.refresh();
        batteryRowView.refresh();

        // For an offline bulb the light controller's progress indicator is hidden, as no status
        // reply is awaited.
        if (device.isOffline()) {
            offlineInfoView.setVisibility(View.VISIBLE);
            lightControllerView.hideProgress();
        } else {
            offlineInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Returning false leaves the editor action unconsumed, so the default IME handling for the
     * action still runs.
     */
    private final TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) ->
            onBulbNameChanged(v, actionId);

    final void statusSubscriptionError(final Throwable e) {
        Logg.e(TAG, e.getMessage());
    }

    @Override
    protected void onDeviceStateChanged(final DeviceStateChange change) {
        DeviceStateChange.ChangeType changeType = change.getChangeType();
        // Only the removal of this bulb closes the screen; every other change, including removals
        // of other devices, goes to the base class.
        if (Objects.equals(change.getDeviceId(), device.getDeviceId())
                && changeType.equals(DeviceStateChange.ChangeType.DEVICE_REMOVED)) {
            onDeviceRemoved();
        } else {
            super.onDeviceStateChanged(change);
        }
    }

    private boolean onBulbNameChanged(final TextView v, final int actionId) {
        // Every editor action saves the name; Done also clears the field's focus first.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            bulbNameEditText.clearFocus();
        }
        updateName(String.valueOf(v.getText()));
        return false;
    }

    @Override
    public void onTechnicalInfoTableTouch() {
        refreshTrainingInfo();
    }

    public void refreshTrainingInfo() {
        // For an offline bulb the table is redrawn from what the bulb object already holds, with
        // no requests. Otherwise five requests run one after another: firmware version, info,
        // coprocessor version, doorbell and alarm. Each request starts when the previous one
        // emits. Success and error both end in onTechnicalInfoUpdate, so a failing step still
        // hides the progress and redraws the table.
        if (device.isOffline()) {
            onTechnicalInfoUpdate();
        } else {
            technicalInfoTable.showProgress();
            Subscription refreshSubscription = getBeonCommunicationManager()
                    .observableForGetFirmwareVersion(device.getDeviceId())
                    .flatMap(message -> getBeonCommunicationManager().observableForGetInfo(device.getDeviceId()))
                    .flatMap(message -> getSoundCoprocessorCommunicationManager().observableForGetCoprocessorVersion(device.getDeviceId()))
                    .flatMap(message -> getSoundCoprocessorCommunicationManager().observableForGetDoorbellInfo(device.getDeviceId()))
                    .flatMap(message -> getSoundCoprocessorCommunicationManager().observableForGetAlarmInfo(device.getDeviceId()))
                    .compose(Transformers.io())
                    .subscribe(
                            message -> onTechnicalInfoUpdate(),
                            throwable -> onTechnicalInfoUpdate()
                    );
            // Kept in createAndDestroySubscriptions, apart from the status subscriptions in
            // baseSubscriptionList.
            createAndDestroySubscriptions.add(refreshSubscription);
        }
    }

    public void onTechnicalInfoUpdate() {
        technicalInfoTable.hideProgress();
        // The table reads its values from the bulb object, which the requests above are expected
        // to have updated.
        technicalInfoTable.refresh(device);
    }

    @Override
    public void onRunTestButtonClick() {
        // The test result is set before goHome, so it is already stored when navigation begins.
        getMeshNetwork().setNetworkTestResult(-2);
        goHome();
    }
}
