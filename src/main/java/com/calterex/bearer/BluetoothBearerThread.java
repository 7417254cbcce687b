/*
 * Runs a Bluetooth LE link to one mesh bridge on a looper thread of its own. Each public method
 * only posts a task through post, so the scan state, the GATT handle and the frame queue are
 * changed on this thread alone. The scan and GATT callbacks are posted back onto this thread too,
 * except notifications, which go straight to the main looper. A link goes from connect(device), to
 * discoverServices once connected, to the characteristic lookup and the notification enable, and
 * then to ready, which sets connected; lost tears all of that down and re-checks scanning. post
 * needs the looper of a started thread, so start must come before any public call.
 */
package com.calterex.bearer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The Bluetooth LE bearer thread. A bridge is a device whose advert lists MESH_SERVICE. Mesh
 * frames are written to its MESH_CHARACTERISTIC and come back as notifications of it (enabled
 * through its client configuration descriptor, when it has one); a mesh advert carries a frame
 * as the service data of MESH_SERVICE. The Bluetooth work runs on this thread, the callbacks on
 * the main looper.
 */
public class BluetoothBearerThread extends HandlerThread {

    public static final UUID MESH_SERVICE = UUID.fromString("6e0c0001-8c1a-4f6b-9d3e-2a5b7c9e1f30");
    public static final UUID MESH_CHARACTERISTIC = UUID.fromString("6e0c0002-8c1a-4f6b-9d3e-2a5b7c9e1f30");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Handed to callback.notifyAfterTimeout each time a connection is started; notifyTimeout later
     * drops the attempt if it is still not ready.
     */
    private static final long CONNECT_TIMEOUT = 10000;

    private final MeshBearerCallback callback;
    private final Context context;
    /**
     * Results for the application are posted here so they run on the main looper rather than on
     * the bearer thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Filled only while connected and emptied by lost, so frames never carry over from one link to
     * the next; the head is the next frame written.
     */
    private final LinkedList<byte[]> frames = new LinkedList<>();
    /**
     * Created lazily under the lock in post, because the looper exists only once the thread runs.
     */
    private Handler handler;
    /**
     * Non-null from connect(device) until lost; the GATT callbacks compare their handle with it to
     * ignore events from a link already dropped.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    /**
     * Set only by ready and cleared by lost; send and writeNext both check it.
     */
    private boolean connected;
    /**
     * True while a characteristic write is outstanding; cleared by onCharacteristicWrite, or by
     * lost.
     */
    private boolean writing;
    /**
     * Set by connect() and cleared by connect(address), disconnect and shutDown; while set, a lost
     * link restarts the scan and the next bridge advert is joined.
     */
    private boolean autoConnect;
    private boolean scanWanted;
    /**
     * What was last asked of the scanner, compared with the wanted state so startScan and stopScan
     * are only called on a change.
     */
    private boolean scanning;

    public BluetoothBearerThread(MeshBearerCallback callback, Context context) {
        super("MeshBluetooth");
        this.callback = callback;
        this.context = context;
    }

    /**
     * Drops the link and ends the thread. Returns once the thread has ended, so the disconnection
     * is reported before anything the caller does next.
     */
    public void shutDown() {
        // Runs after every task queued before it; quit then ends the looper, and join blocks the
        // caller until the thread has finished.
        post(() -> {
            autoConnect = false;
            scanWanted = false;
            lost();
            quit();
        });
        try {
            join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; in this case join can return before the
            // thread has ended.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Connects to the first bridge an LE scan finds, and again after the link is lost.
     */
    public void connect() {
        post(() -> {
            autoConnect = true;
            updateScan();
        });
    }

    /**
     * Clears autoConnect so scan results no longer start links; the address is ignored while any
     * link exists, even one still connecting.
     */
    public void connect(String address) {
        post(() -> {
            autoConnect = false;
            if (gatt == null) {
                connect(adapter().getRemoteDevice(address));
            }
        });
    }

    public void disconnect() {
        post(() -> {
            autoConnect = false;
            lost();
        });
    }

    /**
     * The timeout armed through notifyAfterTimeout fired: a connection still not ready is given
     * up, and a new bridge is looked for when connecting automatically.
     */
    public void notifyTimeout() {
        post(() -> {
            if (!connected && gatt != null) {
                lost();
            }
        });
    }

    public void notifyBtStateChange(boolean enabled) {
        post(() -> {
            // scanning is reset before lost so that the updateScan inside lost, seeing wanted
            // false and scanning false, makes no stopScan call on an adapter that is off.
            if (!enabled) {
                scanning = false;
                lost();
            }
            updateScan();
        });
    }

    /**
     * Writes a frame; frames are written one at a time, and dropped while no bridge is ready.
     */
    public void send(byte[] data) {
        // Frames sent while not connected are dropped without a report.
        post(() -> {
            if (connected) {
                frames.add(data);
                writeNext();
            }
        });
    }

    public void requestScanning(boolean scan) {
        post(() -> {
            scanWanted = scan;
            updateScan();
        });
    }

    /**
     * Synchronized so two callers arriving before the handler exists cannot each create one.
     */
    private synchronized void post(Runnable task) {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        handler.post(task);
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Scans while asked to, and while connecting automatically without a link.
     */
    private void updateScan() {
        BluetoothAdapter adapter = adapter();
        // Example: adapter on, scanWanted false, autoConnect true and gatt null gives true; once
        // connect(device) sets gatt the same check gives false and the scan stops.
        boolean wanted = adapter.isEnabled() && (scanWanted || (autoConnect && gatt == null));
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // The scanner is null while the adapter is off; scanning is then left unchanged so a later
        // call can still act.
        if (wanted != scanning && scanner != null) {
            scanning = wanted;
            if (wanted) {
                scanner.startScan(scanCallback);
            } else {
                scanner.stopScan(scanCallback);
            }
        }
    }

    /**
     * An advert is used in two independent ways: service data of MESH_SERVICE goes to the
     * application as a frame, and a listed MESH_SERVICE can start an automatic connection.
     */
    private void onAdvert(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return;
        }
        ParcelUuid service = new ParcelUuid(MESH_SERVICE);
        byte[] frame = record.getServiceData(service);
        if (frame != null) {
            main.post(() -> callback.processMeshAdvert(frame, result.getRssi()));
        }
        List<ParcelUuid> uuids = record.getServiceUuids();
        // Only the first matching advert starts a link; later ones see gatt set and are skipped.
        if (autoConnect && gatt == null && uuids != null && uuids.contains(service)) {
            connect(result.getDevice());
        }
    }

    private void connect(BluetoothDevice device) {
        // gatt is set before updateScan so the scan kept only for auto-connecting is stopped at
        // once.
        gatt = device.connectGatt(context, false, gattCallback);
        updateScan();
        callback.notifyAfterTimeout(CONNECT_TIMEOUT);
    }

    private void ready() {
        connected = true;
        // Stops the timeout armed in connect(device), so notifyTimeout does not drop a link that
        // became ready.
        callback.cancelTimeout();
        String address = gatt.getDevice().getAddress();
        main.post(() -> callback.bluetoothConnected(address));
        writeNext();
    }

    /**
     * Closes the link, if any, and reports it gone.
     */
    private void lost() {
        // The disconnection is reported only when a link existed, so repeated calls report it
        // once.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
            main.post(callback::bluetoothDisconnected);
        }
        characteristic = null;
        connected = false;
        writing = false;
        frames.clear();
        // Restarts the scan when connecting automatically, so a lost bridge is replaced by the
        // next one advertised.
        updateScan();
    }

    private void writeNext() {
        // Loops because writeCharacteristic may refuse a write: writing then stays false and the
        // next frame is tried, so a refused frame is dropped. Example: two frames queued and the
        // first refused means only the second is sent.
        while (connected && !writing && !frames.isEmpty()) {
            characteristic.setValue(frames.poll());
            writing = gatt.writeCharacteristic(characteristic);
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            post(() -> onAdvert(result));
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // status is not read; every state other than connected tears the link down.
            post(() -> {
                // A callback for a handle that lost or a newer connect has replaced is ignored.
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else {
                    lost();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            post(() -> {
                if (g != gatt) {
                    return;
                }
                // A bridge without the mesh service or characteristic is logged and dropped, which
                // also restarts an automatic scan.
                BluetoothGattService service = g.getService(MESH_SERVICE);
                characteristic = service != null ? service.getCharacteristic(MESH_CHARACTERISTIC) : null;
                if (characteristic == null) {
                    Log.e("MeshBluetooth", "No mesh characteristic on " + g.getDevice().getAddress());
                    lost();
                    return;
                }
                // Notifications are enabled locally first; the descriptor write then enables them
                // on the bridge, and its completion calls ready. Without the descriptor the link
                // is ready at once.
                g.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
                if (config == null) {
                    ready();
                } else {
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(config);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            post(() -> {
                // The !connected check makes ready run once even if more descriptor writes
                // complete; the write status is not checked.
                if (g == gatt && !connected) {
                    ready();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            post(() -> {
                // Frees the write slot for the next queued frame; the write status is not checked.
                if (g == gatt) {
                    writing = false;
                    writeNext();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            main.post(() -> callback.processMeshNotification(value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // The value is copied on this binder thread, since the characteristic's value can
            // change before the main looper runs the task.
            byte[] value = c.getValue().clone();
            main.post(() -> callback.processMeshNotification(value));
        }
    };
}
