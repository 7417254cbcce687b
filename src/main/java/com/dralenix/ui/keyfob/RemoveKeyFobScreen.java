/*
 * Removal screen for a mesh device looked up by the ID in the arguments. While started, it listens
 * for that device's factory-reset message and returns home when one arrives. The force button
 * removes the device from the local mesh network, saves and synchronizes the database, and then
 * shows the removed confirmation screen.
 */
package com.dralenix.ui.keyfob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.messages.beon.FactoryResetMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.MeshDevice;
import com.dralenix.ui.MainActivityFragment;

public class RemoveKeyFobScreen extends MainActivityFragment {
    public static final String CHECKED_DEVICE_ID_KEY = "CHECKED_DEVICE_ID_KEY";
    public static final String TAG = "RemoveKeyFobScreen";

    private MeshDevice device;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            int deviceId = getArguments().getInt(CHECKED_DEVICE_ID_KEY);
            // If the ID is unknown or arguments are absent, device may be null. onStart then skips
            // the subscription.
            this.device = getMeshNetwork().getDevice(deviceId);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.device != null) {
            // Added to baseSubscriptionList so it is held with the screen's other subscriptions.
            // An error ends the stream after printing the stack trace.
            this.baseSubscriptionList.add(getBeonCommunicationManager().observableForResetMessage(this.device.getDeviceId())
                    .compose(Transformers.io())
                    .subscribe(this::onDeviceRemoved, RemoveKeyFobScreen::printError));
        }
    }

    static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.remove_keyfob_screen;
    }

    /**
     * The message content is ignored; any reset message for this device's ID leads home.
     */
    final void onDeviceRemoved(FactoryResetMessage message) {
        goHome();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick
    public void forceRemoveKeyFob() {
        // Requires a non-null device, or this throws. Removal is local and does not wait for a
        // reset message.
        getMeshNetwork().removeDevice(this.device.getDeviceId());
        // update runs before synchronize, so the removal is saved before the sync call.
        DatabaseManager.getInstance().update();
        DatabaseManager.getInstance().synchronize();
        getMainActivity().showKeyFobIsRemovedScreen();
    }
}
