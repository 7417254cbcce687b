/*
 * Drives a BluetoothBearerThread through Robolectric's Bluetooth shadows. The test grants scan and
 * connect permissions, turns the shadow adapter on, and feeds a fake scan result to the bearer's
 * scanner callback. It then offers a GATT service with the mesh characteristic, reports a
 * connection, sends and receives one frame, and disconnects. A Recorder callback appends every
 * bearer event to the shared events list, which the test compares in order. The bearer works on
 * its own looper, so every step is followed by idle, which drains that looper and the main one.
 */
package com.calterex.bearer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;

import com.calterex.csrmesh2.AdvertType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothBearerThreadTest {

    /**
     * Filled by Recorder in call order and compared as whole sequences, so an extra or missing
     * event fails the test.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void connectsToScannedBridgeAndCarriesFrames() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions and an enabled adapter are set up before the bearer starts scanning.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bridge = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The service and characteristic use the bearer's own UUID constants, so it finds them
        // after connecting.
        BluetoothGattService service = new BluetoothGattService(BluetoothBearerThread.MESH_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic mesh = new BluetoothGattCharacteristic(BluetoothBearerThread.MESH_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The characteristic has write and notify properties and one descriptor, so the test can
        // both write to it and notify through it.
        mesh.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(mesh);

        BluetoothBearerThread bearer = new BluetoothBearerThread(new Recorder(), app);
        bearer.start();
        bearer.connect();
        idle(bearer);
        // connect has registered one scan callback, which receives a result from the bridge with
        // RSSI -50 whose service data is the frame 7, 7.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(0, new ScanResult(bridge, advert(new byte[] {7, 7}), -50, 0));
        idle(bearer);
        // The bearer opened this GATT on the bridge in response to the scan result.
        BluetoothGatt gatt = shadowOf(bridge).getBluetoothGatts().get(0);
        // The service and the notification permission are in place before notifyConnection, so
        // they exist for whatever the bearer does on connecting.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(mesh);
        shadowOf(gatt).notifyConnection(bridge.getAddress());
        idle(bearer);
        // The advert must be passed on with its frame and RSSI before the connection is reported
        // with the bridge's address.
        assertEquals(Arrays.asList("advert [7, 7] -50", "connected 00:11:22:33:44:55"), events);

        bearer.send(new byte[] {1, 2, 3});
        idle(bearer);
        // The bytes given to send must be written to the characteristic unchanged.
        assertArrayEquals(new byte[] {1, 2, 3}, shadowOf(gatt).getLatestWrittenBytes());
        // Calls the GATT callback directly, as a bridge notification of 4, 5; no idle runs before
        // disconnect, yet the notification must be recorded first.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, mesh, new byte[] {4, 5});
        bearer.disconnect();
        idle(bearer);
        // Entries 2 and 3 follow the two connection-phase events already checked.
        assertEquals(Arrays.asList("notification [4, 5]", "disconnected"), events.subList(2, 4));
    }

    /**
     * An advert listing the mesh service, with a mesh frame as its service data.
     */
    private static ScanRecord advert(byte[] frame) {
        // Adverts carry 128-bit UUIDs in little-endian order, so the low half goes first and each
        // half is written little-endian.
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(BluetoothBearerThread.MESH_SERVICE.getLeastSignificantBits()).putLong(BluetoothBearerThread.MESH_SERVICE.getMostSignificantBits());
        // Each structure is a length byte, a type byte and its data, taking 18 and 18 +
        // frame.length bytes; the last byte of the buffer stays zero.
        ByteBuffer record = ByteBuffer.allocate(37 + frame.length);
        record.put((byte) 17).put((byte) 0x07).put(uuid.array());
        // This length counts the type byte, the 16 UUID bytes and the frame: 19 for the two-byte
        // frame used here.
        record.put((byte) (17 + frame.length)).put((byte) 0x21).put(uuid.array()).put(frame);
        return ScanRecord.parseFromBytes(record.array());
    }

    private static void idle(BluetoothBearerThread bearer) {
        // Five rounds let work pass back and forth between the bearer's looper and the main
        // looper.
        for (int i = 0; i < 5; i++) {
            shadowOf(bearer.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private class Recorder implements MeshBearerCallback {
        @Override
        public void bluetoothConnected(String name) {
            events.add("connected " + name);
        }

        @Override
        public void bluetoothDisconnected() {
            events.add("disconnected");
        }

        /**
         * Every advert counts as mesh here, and processMeshAdvert logs the data and RSSI it
         * receives.
         */
        @Override
        public AdvertType getMeshAdvertType(byte[] data) {
            return AdvertType.MESH;
        }

        @Override
        public AdvertType processMeshAdvert(byte[] data, int rssi) {
            events.add("advert " + Arrays.toString(data) + " " + rssi);
            return AdvertType.MESH;
        }

        @Override
        public void processMeshNotification(byte[] value) {
            events.add("notification " + Arrays.toString(value));
        }

        /**
         * Timeouts are ignored, so no timer interferes with the scripted sequence.
         */
        @Override
        public void notifyAfterTimeout(long milliseconds) {
        }

        @Override
        public void cancelTimeout() {
        }
    }
}
