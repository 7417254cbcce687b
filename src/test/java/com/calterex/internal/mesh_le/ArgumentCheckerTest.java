/*
 * Tests ArgumentChecker as a whole against a recording bearer and a main-looper handler. Requests
 * issued through the static LePowerCommands and BleLightApi calls must leave as frames on this
 * bearer. Replies fed to processMeshNotification must come back as handler messages that carry the
 * request id, and unanswered requests must end after their retries. The controller works on its
 * own threads, so awaitFrame and await poll, stepping real time and the main looper's clock, until
 * the wanted frame or message shows up or 100 steps pass.
 */
package com.calterex.internal.mesh_le;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

    /**
     * Copy-on-write lists, because the controller's threads append while the test iterates in
     * awaitFrame and await.
     */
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
                // Message.obtain copies the message, since the looper recycles the original after
                // handleMessage returns.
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
        // Two attempts in all: unansweredRequestEndsIn201AfterItsRetries expects exactly two
        // frames sent.
        controller.setRetryCount(2);
        controller.setResendInterval(100);
        // Every frame and reply in these tests begins with the first two bytes of this key.
        key = KeyStorage.getKey("NETKEY");
    }

    @Test
    public void requestIsFramedAndItsReplyBecomesItsMessage() {
        int requestId = LePowerCommands.getState(5);
        byte[] frame = awaitFrame(36, 5);
        // Expected layout: the key bytes, opcode 36, then 50, 0 and 0x80, then device id 5 as the
        // two bytes 5, 0; one more byte follows, making nine.
        assertArrayEquals(new byte[] {key[0], key[1], 36, 50, 0, (byte) 0x80, 5, 0}, Arrays.copyOf(frame, 8));
        assertEquals(9, frame.length);

        // A reply carries the key bytes, opcode 208, and the source device 5 in bytes 4 and 5; its
        // last byte, 1, must come back as POWERSTATE.
        controller.processMeshNotification(new byte[] {key[0], key[1], (byte) 208, 50, 5, 0, 0, (byte) 0x80, 1});
        Bundle reply = await(208, 5).getData();
        // The message carries the id that getState returned, which ties the reply to its request.
        assertEquals(requestId, reply.getInt("MESHREQUESTID"));
        assertEquals(5, reply.getInt("DeviceIdSrc"));
        assertEquals(1, reply.getInt("POWERSTATE"));
    }

    @Test
    public void unansweredRequestEndsIn201AfterItsRetries() {
        int requestId = BleLightApi.getState(6);
        // No reply is given, so after its retries the controller must report 201 for device 6 with
        // that request's id.
        assertEquals(requestId, await(201, 6).getData().getInt("MESHREQUESTID"));
        assertEquals(2, sent.size());
    }

    @Test
    public void discoveredDeviceIsReportedAndAssociated() {
        controller.setDeviceDiscoveryFilterEnabled(true);
        // Enabling the filter must first send a frame with opcode 1 to device 0.
        awaitFrame(1, 0);
        UUID uuid = UUID.fromString("01234567-89ab-cdef-0123-456789abcdef");
        // A 24-byte announce with 101 at byte 2, and the UUID's high and low halves in bytes 8 to
        // 15 and 16 to 23.
        byte[] announce = new byte[24];
        announce[2] = 101;
        ByteUtils.writeValue(uuid.getMostSignificantBits(), announce, 8, 8, false);
        ByteUtils.writeValue(uuid.getLeastSignificantBits(), announce, 16, 8, false);
        controller.processMeshAdvert(announce, -40);
        Bundle found = await(101, 0).getData();
        assertEquals(uuid, ((ParcelUuid) found.getParcelable("UUID")).getUuid());
        assertEquals(-40, found.getInt("RSSI"));
        // The hash reported with the discovery is the one used below to associate the device as id
        // 7.
        int hash = found.getInt("UUIDHASH31");

        int requestId = controller.associateDevice(hash, 0, false, 7);
        byte[] request = awaitFrame(2, 7);
        // The association request carries that hash as four bytes at offset 8.
        assertEquals(hash, ByteUtils.readInt(request, 8, 4, true));
        // The reply, from device 7, echoes the hash at offset 8 in the same four-byte form.
        byte[] reply = {key[0], key[1], 102, 50, 7, 0, 0, (byte) 0x80, 0, 0, 0, 0};
        ByteUtils.writeValue(hash, reply, 8, 4, true);
        controller.processMeshNotification(reply);
        Bundle associated = await(102, 7).getData();
        assertEquals(requestId, associated.getInt("MESHREQUESTID"));
        assertEquals(7, associated.getInt("DeviceIdSrc"));
        assertEquals(hash, associated.getInt("UUIDHASH31"));
    }

    @Test
    public void requestsToABusyDeviceWaitForItsReply() {
        // Two requests go to device 8 and one goes to device 9; only the frame to 9 is awaited
        // before any reply.
        int first = LePowerCommands.getState(8);
        int second = BleLightApi.getState(8);
        int other = LePowerCommands.getState(9);
        awaitFrame(36, 9);
        controller.processMeshNotification(new byte[] {key[0], key[1], (byte) 208, 50, 9, 0, 0, (byte) 0x80, 0});
        // Device 9 answers first and its message carries other, so waiting on device 8 does not
        // hold up device 9.
        assertEquals(other, await(208, 9).getData().getInt("MESHREQUESTID"));
        controller.processMeshNotification(new byte[] {key[0], key[1], (byte) 208, 50, 8, 0, 0, (byte) 0x80, 0});
        assertEquals(first, await(208, 8).getData().getInt("MESHREQUESTID"));
        // The second request's frame, opcode 27, is looked for only after device 8 has answered
        // the first.
        awaitFrame(27, 8);
        // Its reply, opcode 207, ends with 1, 9 and must carry the second request's id.
        controller.processMeshNotification(new byte[] {key[0], key[1], (byte) 207, 50, 8, 0, 0, (byte) 0x80, 1, 9});
        assertEquals(second, await(207, 8).getData().getInt("MESHREQUESTID"));
    }

    private byte[] awaitFrame(int opcode, int deviceId) {
        for (int i = 0; i < 100; i++) {
            for (byte[] frame : sent) {
                // Byte 2 holds the opcode, read unsigned so opcodes above 127 still match; bytes 6
                // and 7 hold the target device id.
                if ((frame[2] & 0xFF) == opcode && ByteUtils.readInt(frame, 6, 2, true) == deviceId) {
                    return frame;
                }
            }
            step();
        }
        // After 100 steps, about 2 s of main-looper time, the test fails and names what it waited
        // for.
        throw new AssertionError("no frame " + opcode + " to " + deviceId);
    }

    private Message await(int what, int deviceId) {
        for (int i = 0; i < 100; i++) {
            for (Message m : received) {
                // Messages are told apart by their what code and the DeviceIdSrc entry of their
                // data.
                if (m.what == what && m.getData().getInt("DeviceIdSrc") == deviceId) {
                    return m;
                }
            }
            step();
        }
        throw new AssertionError("no message " + what + " from " + deviceId);
    }

    /**
     * Lets the dispatcher and machine threads run, then moves the clock on by 20 ms.
     */
    private void step() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked, so step and its callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
        // This also runs every main-looper task that falls due in those 20 ms, which is where the
        // handler receives its messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
