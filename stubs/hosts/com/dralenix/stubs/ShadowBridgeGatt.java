/*
 * Stand-in for the phone's GATT client link to the mesh bridge: Robolectric's ShadowBluetoothGatt,
 * which keeps only the last write, extended to hand every write to MeshBridgeStub. Register it
 * with @Config(shadows = ShadowBridgeGatt.class).
 */
package com.dralenix.stubs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class ShadowBridgeGatt extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt link;

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] frame = characteristic.getValue().clone();
        boolean written = super.writeCharacteristic(characteristic);
        if (written && MeshBridgeStub.getInstance() != null) {
            MeshBridgeStub.getInstance().written(link, frame);
        }
        return written;
    }

    @Implementation(minSdk = 33)
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        int status = super.writeCharacteristic(characteristic, value, writeType);
        if (status == 0 && MeshBridgeStub.getInstance() != null) {
            MeshBridgeStub.getInstance().written(link, value.clone());
        }
        return status;
    }
}
