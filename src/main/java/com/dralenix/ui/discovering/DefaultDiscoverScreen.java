/*
 * Base fragment that gives the discovery screens shared navigation and list pruning. Before a
 * ScanInfo list is handed to the missing-device screen or to the main activity's setting-system
 * screen, every entry that is not associated is removed from it in place, so the caller's own list
 * shrinks too. doActionEventually runs an action at once when the fragment is active and otherwise
 * stores it in onResumeAction, which onDestroyView drops. Back goes home, and device state changes
 * and alarm sound events are ignored here.
 */
package com.dralenix.ui.discovering;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralenix.R;
import com.dralenix.api.messages.beonevents.SoundEvent;
import com.dralenix.models.DeviceStateChange;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

import java.util.ArrayList;

import rx.functions.Action0;

public abstract class DefaultDiscoverScreen extends MainActivityFragment {

    private static final String TAG = "DefaultDiscoverScreen";

    public static final String DISCOVERED_DEVICES_KEY = "DISCOVERED_DEVICES_KEY";
    protected static final int DISCOVERY_TIME = 20;

    /**
     * Holds at most one pending action; a later doActionEventually call made while inactive
     * replaces an earlier one.
     */
    protected Action0 onResumeAction = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onDeviceStateChanged(DeviceStateChange deviceStateChange) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onResumeAction = null;
    }

    protected void doActionEventually(Action0 onResumeAction) {
        if (isActive) {
            onResumeAction.call();
        } else {
            this.onResumeAction = onResumeAction;
        }
    }

    /**
     * Overload for discovery that is still in progress; it passes isCompleted false.
     */
    protected void showMissingBulbScreen(MeshDevice.MeshDeviceType type, ArrayList<ScanInfo> list, String subtitle) {
        showMissingBulbScreen(type, list, subtitle, false);
    }

    protected void showMissingBulbScreen(MeshDevice.MeshDeviceType type, ArrayList<ScanInfo> list, String subtitle, boolean isCompleted) {
        // When the fragment is detached this returns without navigating, and the list is also left
        // unpruned.
        if (getActivity() == null) {
            return;
        }

        clearNotAssociatedDevices(list);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        MissingDeviceScreen fragment = new MissingDeviceScreen();

        Bundle bundle = new Bundle();

        // A null subtitle leaves SUBTITLE_KEY out of the bundle rather than storing null.
        if (subtitle != null) {
            bundle.putString("SUBTITLE_KEY", subtitle);
        }

        bundle.putParcelableArrayList(DISCOVERED_DEVICES_KEY, list);
        bundle.putSerializable("DEVICE_TYPE_KEY", type);
        bundle.putBoolean("IS_DISCOVERY_COMPLETED", isCompleted);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = fm.beginTransaction();
        // Replaces this screen in the container and records the change on the back stack, so back
        // returns here.
        transaction.replace(R.id.fl_fragment_container, fragment);
        transaction.addToBackStack("MissingDeviceScreen");
        transaction.commit();
    }

    protected void showDeviceSettingsScreen(ArrayList<ScanInfo> list) {
        if (getActivity() == null) {
            Logg.d("showDevicePreparingScreen: activity == null");
            return;
        }

        clearNotAssociatedDevices(list);

        getMainActivity().showSettingSystemScreen(list);
    }

    @Override
    public void onAlarmSoundEventReceived(SoundEvent soundEvent) {

    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    protected void clearNotAssociatedDevices(ArrayList<ScanInfo> devices) {
        if (devices == null) {
            return;
        }

        boolean isRemoved = true;
        while (isRemoved) {
            isRemoved = removeNotAssociatedDevice(devices);
        }
    }

    /**
     * Removes one entry per call, the last one whose associated flag is null or false, and returns
     * whether it removed anything. clearNotAssociatedDevices repeats the call until it returns
     * false, so a list with n such entries takes n + 1 calls.
     */
    protected boolean removeNotAssociatedDevice(ArrayList<ScanInfo> devices) {
        boolean isRemoved = false;
        if (devices == null) {
            return isRemoved;
        }

        int notAssociatedDeviceIndex = -1;
        for (int i = 0; i < devices.size(); i++) {
            Boolean isAssociated = devices.get(i).isAssociated();
            boolean isWrongAssociated = isAssociated == null || !isAssociated;

            if (isWrongAssociated) {
                notAssociatedDeviceIndex = i;
            }
        }

        if (notAssociatedDeviceIndex != -1) {
            devices.remove(notAssociatedDeviceIndex);
            isRemoved = true;
        }

        return isRemoved;
    }
}
