/*
 * Lets a user find new mesh devices and associate one of them by tapping its row. Discovery runs
 * while the bridge is connected. It starts in onStart or onBridgeConnected and stops in
 * onBridgeDisconnected or onDestroyView. Each discovered UUID is added once to newDevices, which
 * is kept sorted and drawn by the adapter. Tapping a row marks it in progress and subscribes to
 * that device's association result, keyed by its UUID hash. The success and failure callbacks then
 * update the row's flags. newDevices is shared by the discovery callback, the click handler and
 * the adapter.
 */
package com.dralenix.ui.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.dralenix.R;
import com.dralenix.adapters.DiscoverDevicesScreenAdapter;
import com.dralenix.adapters.NewDevicesListAdapter;
import com.dralenix.api.messages.csr.DeviceAssociatedMessage;
import com.dralenix.api.messages.csr.DeviceDiscoveredMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import rx.Subscription;

public class DevAssociateDeviceScreen extends MainActivityFragment {

    public static final String TAG = "DevAssociateDeviceScreen";

    @BindView(R.id.devicesList)
    ListView devicesList;

    /**
     * Handed to the adapter in onCreateView; each change here is followed by notifyDataSetChanged
     * so the rows redraw.
     */
    private ArrayList<ScanInfo> newDevices = new ArrayList<>();
    private NewDevicesListAdapter devicesListAdapter;

    /**
     * Holds the single discovery subscription; startDiscover releases any earlier one before
     * replacing it.
     */
    private Subscription discoverySubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        devicesListAdapter = new DiscoverDevicesScreenAdapter(getActivity(), newDevices);
        devicesList.setAdapter(devicesListAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the bridge is not yet connected, discovery waits for onBridgeConnected instead.
        if (getMainActivity().isBridgeConnected()) {
            startAllActivities();
        }
    }

    @Override
    public void onPause() {
        Logg.v(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.dev_association_screen;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Discover New Bulbs Screen");
        // Redraws rows that discovery or association callbacks may have changed while the screen
        // was not resumed.
        devicesListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Discovery stops with the view because its callback updates the adapter bound to that
        // view.
        stopAllActivities();
    }

    @Override
    public void onBridgeConnected() {
        super.onBridgeConnected();

        startAllActivities();
    }

    @Override
    public void onBridgeDisconnected() {
        super.onBridgeDisconnected();


        stopAllActivities();
    }

    public void startAllActivities() {
        startDiscover();
    }

    public void stopAllActivities() {
        stopDiscover();
    }

    private void startDiscover() {
        Logg.v(TAG, "startDiscover");

        // A subscription left from an earlier start is released before it is replaced.
        if (discoverySubscription != null) {
            discoverySubscription.unsubscribe();
        }

        // Passing true here and false in stopDiscover is how this screen switches discovery on and
        // off; only the true call's observable is subscribed.
        discoverySubscription = getCsrCommunicationManager().observableForDeviceDiscoveredMessage(true)
                .compose(Transformers.io())
                .subscribe(response -> newUuid(response), error -> error.printStackTrace());
    }

    private void stopDiscover() {
        Logg.v(TAG, "stopDiscover");

        // The observable returned for false is ignored; only the call itself matters here.
        getCsrCommunicationManager().observableForDeviceDiscoveredMessage(false);

        // The field keeps the released subscription, which the next startDiscover unsubscribes
        // again without harm.
        if (discoverySubscription != null) {
            discoverySubscription.unsubscribe();
        }
    }

    final void newUuid(final DeviceDiscoveredMessage response) {
        UUID uuid = response.getUuid();
        Logg.d("newUuid: " + uuid);

        boolean exist = false;

        // Stored UUIDs are upper-case strings, so the comparison ignores case; a discovered
        // "ab12…" matches a stored "AB12…".
        for (ScanInfo scanInfo : newDevices) {
            if (scanInfo.uuid.equalsIgnoreCase(uuid.toString())) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            int uuiidHash = response.getUuidHash();
            // The upper-cased UUID string fills the first two ScanInfo arguments, and the hash is
            // kept for association.
            ScanInfo scanInfo = new ScanInfo(uuid.toString().toUpperCase(), uuid.toString().toUpperCase(), uuiidHash);
            newDevices.add(scanInfo);
            // Sorting by ScanInfo's natural order can move existing rows, so a row's position can
            // change after every insertion.
            Collections.sort(newDevices);
            Logg.d("New device found: " + uuid);
            devicesListAdapter.notifyDataSetChanged();
        }
    }

    @OnItemClick
    public void associateDevice(int position) {
        // There is no header view here, so the click position indexes newDevices directly.
        ScanInfo scanInfo = newDevices.get(position);
        scanInfo.setIsInProgress(true);
        devicesListAdapter.notifyDataSetChanged();

        // The subscription goes into baseSubscriptionList rather than discoverySubscription, so
        // stopping discovery does not cancel pending associations; tapping the same row twice
        // starts two.
        baseSubscriptionList.add(getCsrCommunicationManager().observableForDeviceAssociatedMessage(scanInfo.getUuidHash())
                .compose(Transformers.io())
                .subscribe(response -> onDeviceAssociated(response, scanInfo), error -> onAssociationFailed(error, scanInfo)));
    }

    private void onDeviceAssociated(final DeviceAssociatedMessage response, ScanInfo scanInfo) {
        Logg.d("");
        String message = "Device is associated. DeviceId: " + response.getDeviceId();
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // Success marks the row associated and clears its progress state.
        scanInfo.setIsAssociated(true);
        scanInfo.setIsInProgress(false);
        devicesListAdapter.notifyDataSetChanged();
    }

    private void onAssociationFailed(final Throwable error, ScanInfo scanInfo) {
        Logg.d("");
        // Failure clears both flags, leaving the row tappable again; the error itself is not shown
        // to the user.
        scanInfo.setIsAssociated(false);
        scanInfo.setIsInProgress(false);
        devicesListAdapter.notifyDataSetChanged();
    }

}
