/*
 * Stand-in for the mesh bridge, the Bluetooth LE device through which the app reaches its bulbs
 * and key fobs, none of which can be had here. install() sets the phone up under Robolectric
 * (Bluetooth on, location on, the permissions granted, BeonMeshService bindable) and puts the
 * bridge in range: while it is in range and not connected it advertises (the mesh service of
 * com.calterex.bearer.BluetoothBearerThread) to every running LE scan, it accepts the GATT
 * connection, hands each write to the simulated devices (SimulatedDevice) and sends their
 * replies back as notifications, with the announcements that unassociated devices make on their
 * own. As over the air, a write reaches the devices a moment after the phone made it, and
 * everything the bridge sends leaves from its own radio thread, never from inside the phone's
 * write. Writes reach it through ShadowBridgeGatt, which tests register with
 * @Config(shadows = ShadowBridgeGatt.class).
 */
package com.dralenix.stubs;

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
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.calterex.bearer.BluetoothBearerThread;
import com.dralenix.services.BeonMeshService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MeshBridgeStub {
    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERT_INTERVAL = 200;
    private static final long AIR_DELAY = 30;

    private static MeshBridgeStub instance;

    private final List<SimulatedDevice> bulbs = new ArrayList<>();
    private final List<SimulatedDevice> keyFobs = new ArrayList<>();
    private boolean inRange = true;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothLeScanner scanner;
    private ScanResult advert;
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(run -> {
        Thread thread = new Thread(run, "MeshBridgeStub");
        thread.setDaemon(true);
        return thread;
    });

    /** Sets the scene: a bridge in range with this many unassociated bulbs and key fobs behind it. */
    public static synchronized MeshBridgeStub install(Application app, int bulbCount, int keyFobCount) {
        if (instance != null) {
            instance.air.shutdownNow();
        }
        instance = new MeshBridgeStub();
        for (int i = 0; i < bulbCount; i++) {
            instance.bulbs.add(new SimulatedDevice(UUID.nameUUIDFromBytes(("bulb " + i).getBytes()), false));
        }
        for (int i = 0; i < keyFobCount; i++) {
            instance.keyFobs.add(new SimulatedDevice(UUID.nameUUIDFromBytes(("key fob " + i).getBytes()), true));
        }

        ShadowApplication phone = shadowOf(app);
        phone.grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BeonMeshService service = Robolectric.setupService(BeonMeshService.class);
        phone.setComponentNameAndServiceForBindService(new ComponentName(app, BeonMeshService.class),
                service.onBind(new Intent(app, BeonMeshService.class)));
        phone.setUnbindServiceCallsOnServiceDisconnected(false);

        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice bridge = adapter.getRemoteDevice(ADDRESS);
        shadowOf(bridge).setGattConnectionInterceptor(instance::connect);
        // flags, then the complete list of 128-bit service uuids: the mesh service
        ByteBuffer advert = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
        advert.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        advert.putLong(BluetoothBearerThread.MESH_SERVICE.getLeastSignificantBits()).putLong(BluetoothBearerThread.MESH_SERVICE.getMostSignificantBits());
        instance.scanner = adapter.getBluetoothLeScanner();
        instance.advert = new ScanResult(bridge, ScanRecord.parseFromBytes(advert.array()), -50, 0);
        shadowOf(instance.scanner).addScanResult(instance.advert);
        instance.air.scheduleWithFixedDelay(instance::onAir, 0, ADVERT_INTERVAL, TimeUnit.MILLISECONDS);
        return instance;
    }

    /** Switches the bridge off: it stops advertising and sends nothing more on its link. */
    public static void uninstall() throws InterruptedException {
        MeshBridgeStub bridge;
        synchronized (MeshBridgeStub.class) {
            bridge = instance;
            instance = null;
        }
        if (bridge != null) {
            synchronized (bridge) {
                bridge.gatt = null;
                bridge.air.shutdownNow();
            }
            bridge.air.awaitTermination(5, TimeUnit.SECONDS);
        }
    }

    public static synchronized MeshBridgeStub getInstance() {
        return instance;
    }

    public List<SimulatedDevice> getBulbs() {
        return bulbs;
    }

    public List<SimulatedDevice> getKeyFobs() {
        return keyFobs;
    }

    /** Out of range the bridge drops its link and takes no new one; the scan still finds it. */
    public synchronized void setInRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange && gatt != null) {
            shadowOf(gatt).notifyDisconnection(ADDRESS);
            gatt = null;
        }
    }

    public void hearDoorbell(SimulatedDevice bulb) {
        sendLater(bulb.hear(SimulatedDevice.DOORBELL));
    }

    public void hearSmokeAlarm(SimulatedDevice bulb) {
        sendLater(bulb.hear(SimulatedDevice.ALARM));
    }

    public void resetByUser(SimulatedDevice device) {
        sendLater(device.resetByUser());
    }

    private void sendLater(List<byte[]> frames) {
        air.schedule(() -> send(frames), AIR_DELAY, TimeUnit.MILLISECONDS);
    }

    /**
     * Every advertising interval: the bridge, in range and not connected, advertises to each running
     * scan; connected, it passes on the announcements of unassociated devices when they are due.
     */
    private synchronized void onAir() {
        if (gatt != null && shadowOf(gatt).isConnected()) {
            long now = System.currentTimeMillis();
            for (SimulatedDevice device : bulbs) {
                send(device.announceIfDue(now));
            }
            for (SimulatedDevice device : keyFobs) {
                send(device.announceIfDue(now));
            }
        } else if (inRange) {
            try {
                for (ScanCallback scan : shadowOf(scanner).getScanCallbacks()) {
                    scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
                }
            } catch (ConcurrentModificationException e) {
                // a scan started just then; it hears the next advert
            }
        }
    }

    private synchronized void connect(BluetoothGatt newGatt) {
        if (!inRange) {
            return;
        }
        BluetoothGattService service = new BluetoothGattService(BluetoothBearerThread.MESH_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(BluetoothBearerThread.MESH_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        ShadowBluetoothGatt link = shadowOf(newGatt);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(characteristic);
        gatt = newGatt;
        link.notifyConnection(ADDRESS);
    }

    /** A frame written to the mesh characteristic goes on the air. */
    synchronized void written(BluetoothGatt from, byte[] frame) {
        if (from == gatt) {
            air.schedule(() -> receive(from, frame), AIR_DELAY, TimeUnit.MILLISECONDS);
        }
    }

    /** A frame on the air reaches every device while its link stands; each keeps those addressed to it. */
    private synchronized void receive(BluetoothGatt from, byte[] frame) {
        if (from != gatt) {
            return;
        }
        for (SimulatedDevice device : bulbs) {
            send(device.receive(frame));
        }
        for (SimulatedDevice device : keyFobs) {
            send(device.receive(frame));
        }
    }

    private synchronized void send(List<byte[]> frames) {
        if (gatt == null || !shadowOf(gatt).isConnected()) {
            return;
        }
        for (byte[] frame : frames) {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, frame);
        }
    }
}
