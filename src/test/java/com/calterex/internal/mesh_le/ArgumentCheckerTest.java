package com.calterex.internal.mesh_le;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import com.calterex.csrmesh2.MeshBearer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ArgumentCheckerTest {

    private final List<byte[]> sent = new CopyOnWriteArrayList<>();
    private final List<Message> received = new CopyOnWriteArrayList<>();
    private ArgumentChecker controller;
    private byte[] key;

    @Before
    public void setUp() {
        controller = new ArgumentChecker(RuntimeEnvironment.getApplication());
        controller.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        });
        controller.setBearer(new MeshBearer() {
            @Override
            public void bearerSend(byte[] data) {
                sent.add(data);
            }

            @Override
            public void requestScanning(boolean scanning) {
            }
        });
        controller.setNetworkPassPhrase("secret");
        controller.setRetryCount(2);
        controller.setResendInterval(100);
        key = KeyStorage.getKey("NETKEY");
    }

    @Test
    public void requestIsFramedAndItsReplyBecomesItsMessage() {
        int requestId = LePowerCommands.getState(5);
        byte[] frame = awaitFrame(1);
        assertArrayEquals(new byte[] {key[0], key[1], 36, 50, 0, (byte) 0x80, 5, 0}, Arrays.copyOf(frame, 8));
        assertEquals(9, frame.length);

        controller.processMeshNotification(new byte[] {key[0], key[1], (byte) 208, 50, 5, 0, 0, (byte) 0x80, 1});
        Bundle reply = await(208).getData();
        assertEquals(requestId, reply.getInt("MESHREQUESTID"));
        assertEquals(5, reply.getInt("DeviceIdSrc"));
        assertEquals(1, reply.getInt("POWERSTATE"));
    }

    @Test
    public void unansweredRequestEndsIn201AfterItsRetries() {
        int requestId = BleLightApi.getState(6);
        assertEquals(requestId, await(201).getData().getInt("MESHREQUESTID"));
        assertEquals(2, sent.size());
    }

    @Test
    public void discoveredDeviceIsReportedAndAssociated() {
        controller.setDeviceDiscoveryFilterEnabled(true);
        assertEquals(1, awaitFrame(1)[2]);
        UUID uuid = UUID.fromString("01234567-89ab-cdef-0123-456789abcdef");
        byte[] announce = new byte[24];
        announce[2] = 101;
        ByteUtils.writeValue(uuid.getMostSignificantBits(), announce, 8, 8, false);
        ByteUtils.writeValue(uuid.getLeastSignificantBits(), announce, 16, 8, false);
        controller.processMeshAdvert(announce, -40);
        Bundle found = await(101).getData();
        assertEquals(uuid, ((ParcelUuid) found.getParcelable("UUID")).getUuid());
        assertEquals(-40, found.getInt("RSSI"));
        int hash = found.getInt("UUIDHASH31");

        int requestId = controller.associateDevice(hash, 0, false, 7);
        byte[] request = awaitFrame(2);
        assertEquals(2, request[2]);
        assertEquals(7, request[6]);
        assertEquals(hash, ByteUtils.readInt(request, 8, 4, true));
        byte[] reply = {key[0], key[1], 102, 50, 7, 0, 0, (byte) 0x80, 0, 0, 0, 0};
        ByteUtils.writeValue(hash, reply, 8, 4, true);
        controller.processMeshNotification(reply);
        Bundle associated = await(102).getData();
        assertEquals(requestId, associated.getInt("MESHREQUESTID"));
        assertEquals(7, associated.getInt("DeviceIdSrc"));
        assertEquals(hash, associated.getInt("UUIDHASH31"));
    }

    private byte[] awaitFrame(int count) {
        for (int i = 0; i < 100 && sent.size() < count; i++) {
            step();
        }
        return sent.get(count - 1);
    }

    private Message await(int what) {
        for (int i = 0; i < 100; i++) {
            for (Message m : received) {
                if (m.what == what) {
                    return m;
                }
            }
            step();
        }
        fail("no message " + what);
        return null;
    }

    /**
     * Lets the dispatcher and machine threads run, then moves the clock on by 20 ms.
     */
    private void step() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
