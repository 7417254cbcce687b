/*
 * Shows the result of a discovery run, using the ScanInfo list passed in the fragment arguments
 * and displayed through CompleteDiscoverScreenAdapter. It checks that list for devices that are
 * not both associated and synchronized. While the attempts counter from the arguments is below
 * ATTEMPTS_NUMBER, a device with an issue sends the user to the unexpected-init-error screen.
 * After that, failed devices are reset over the CSR API, dropped from the list and the mesh
 * network, and a message is shown. On resume each entry's synchronized flag is refreshed from its
 * mesh bulb, and on pause the onboarding backup is cleared only when no device still has an issue.
 */
package com.dralenix.ui.discovering;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.adapters.CompleteDiscoverScreenAdapter;
import com.dralenix.adapters.NewDevicesListAdapter;
import com.dralenix.helpers.DisplayMatrixHelper;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.OnboardingBackupManager;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.utils.Logg;

import java.util.ArrayList;

import rx.functions.Action0;

public class CompleteDiscoveryScreen extends DefaultDiscoverScreen {

    public static final String TAG = "CompleteDiscoveryScreen";
    private static final long ATTEMPTS_NUMBER = 2;
    private static final long CHECK_ISSUES_DALEY = 0;
    @BindView(R.id.devices_list)
    ListView devicesList;
    @BindView(R.id.nextButton)
    Button nextButton;
    @BindString(R.string.resolve_init_issue_error)
    String cantResolveText;
    private NewDevicesListAdapter newDevicesListAdapter;
    private ArrayList<ScanInfo> newDevices;
    /**
     * Restart attempts already made to resolve init issues, read from the arguments under
     * RESOLVE_ISSUES_ATTEMPTS_COUNTER with a default of 0, and compared with ATTEMPTS_NUMBER in
     * checkIssues.
     */
    private Integer resolveIssuesAttemptsCounter;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.discovery_complete_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.v("onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            newDevices = getArguments().getParcelableArrayList(DISCOVERED_DEVICES_KEY);
            resolveIssuesAttemptsCounter = getArguments().getInt("RESOLVE_ISSUES_ATTEMPTS_COUNTER", 0);
        }

        newDevicesListAdapter = new CompleteDiscoverScreenAdapter(getActivity(), newDevices);

        devicesList.setAdapter(newDevicesListAdapter);

        // Handle devices that failed to associate or synchronize
        checkIssues();
        return view;
    }

    @Override
    public void onStart() {
        Logg.v("onStart");
        super.onStart();

        DatabaseManager.getInstance().synchronize();
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();

        GoogleAnalyticsHelper.getInstance().sendScreenName("Association Complete Screen");

        DisplayMatrixHelper.updateListSize(devicesList);

        // The next button is hidden when no devices remain, so the user can only search again or
        // go back.
        if (newDevices.size() == 0) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        // This runs after checkIssues, which is called from onCreateView, so the issue check sees
        // the flags passed in the arguments, not these refreshed ones.
        updateNewDevicesModels();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The onboarding backup is kept while any device is not both associated and synchronized;
        // it is cleared only when every device succeeded, which includes an empty list.
        if (!containsFailedOfflineBulbs()) {
            new OnboardingBackupManager().clear();
        }
    }

    @Override
    protected void updateViews() {
        super.updateViews();

        newDevicesListAdapter.notifyDataSetChanged();
    }

    @OnClick
    public void searchAgain() {
        // Passes isCompleted true; the base class first removes devices that are not associated
        // from newDevices itself, because the same list object is passed.
        showMissingBulbScreen(MeshDevice.MeshDeviceType.BeonBulb, newDevices, getString(R.string.missing_bulb), true);
    }

    @OnClick
    public void goNext() {
        goHome();
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    private void checkIssues() {

        if (containsFailedOfflineBulbs()) {
            // With ATTEMPTS_NUMBER 2, counter values 0 and 1 open the restart screen, and 2 or
            // more fall through to resetting the failed devices.
            if (resolveIssuesAttemptsCounter < ATTEMPTS_NUMBER) { //resolve init error via restart if it happened
                getMainActivity().showUnexpectedInitErrorScreen(newDevices);
            } else { //reset failed device if it didn't fixed by restart
                clearFailedDevices(newDevices);
                updateViews();
                // Both callbacks go home once the reset has left no devices; otherwise the user
                // stays here with the remaining ones.
                MessageBoxHelper.show(getContext(), null, cantResolveText, new Action0() {
                    @Override
                    public void call() {
                        checkIfListIsEmpty();
                    }
                }, false, true, new Action0() {
                    @Override
                    public void call() {
                        checkIfListIsEmpty();
                    }
                });
            }
        }
    }

    final void checkIfListIsEmpty() {
        if (newDevices.isEmpty()) {
            goHome();
        }
    }

    private Boolean containsFailedOfflineBulbs() {
        for (ScanInfo device : newDevices) {
            if (!isSucceed(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null flag counts as false: associated true with synchronized null fails, so that device is
     * treated as having an issue.
     */
    private Boolean isSucceed(ScanInfo device) {
        Boolean associated = device.isAssociated() != null && device.isAssociated();
        Boolean synchronized_ = device.isSynchronized() != null && device.isSynchronized();

        return associated && synchronized_;
    }

    private void updateNewDevicesModels() {
        for (ScanInfo device : newDevices) {
            BeonBulb bulb = getMeshNetwork().getBulb(device.getDeviceId());
            if (bulb != null) {
                // A device counts as synchronized only when its bulb needs neither init nor sync;
                // a device with no bulb in the mesh network keeps its current flag.
                device.setSynchronized(!bulb.getInitRequired() && !bulb.getSyncRequired());
            }
        }
    }

    /**
     * Calls removeFailedDevice until it reports nothing removed, so failed devices are reset and
     * removed one per pass; for [ok, failed, failed] it removes index 2, then index 1, then stops.
     */
    private void clearFailedDevices(ArrayList<ScanInfo> devices) {
        if (devices == null) {
            return;
        }

        boolean isRemoved = true;
        while (isRemoved) {
            isRemoved = removeFailedDevice(devices);
        }
    }


    private boolean removeFailedDevice(ArrayList<ScanInfo> devices) {
        boolean isRemoved = false;
        if (devices == null) {
            return isRemoved;
        }

        int failedDeviceIndex = -1;
        // The loop does not stop at the first match, so the last failed index is the one chosen.
        for (int i = 0; i < devices.size(); i++) {
            if (!isSucceed(devices.get(i))) {
                failedDeviceIndex = i;
            }
        }

        if (failedDeviceIndex != -1) {
            Integer id = devices.get(failedDeviceIndex).getDeviceId();
            // The reset is sent before the entry leaves the list and the mesh network, and the
            // database is updated once for each removed device.
            getCsrCommunicationManager().getCsrApi().resetDevice(id);

            devices.remove(failedDeviceIndex);
            getMeshNetwork().removeDevice(id);
            DatabaseManager.getInstance().update();
            isRemoved = true;
        }

        return isRemoved;
    }
}
