/*
 * Starts MeshService under Robolectric, binds it, and points it at a main-looper handler that
 * records each message's what code. Turning on the Bluetooth bearer with a no-op MeshBearer must
 * produce message 6, and shutDown must then add message 3. The main looper is idled after each
 * step, so those messages are delivered before the list is checked.
 */
package com.calterex.csrmesh2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeshServiceTest {

    @Test
    public void bluetoothBearerReportsReadyAndShutDown() {
        MeshService service = Robolectric.setupService(MeshService.class);
        service.onBind(new Intent());
        final List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the what code is kept, because the looper recycles the message after this
                // returns.
                messages.add(msg.what);
            }
        };
        // The handler is set before the bearer is enabled, so the message that enabling triggers
        // is recorded.
        service.setHandler(handler);
        service.setBluetoothBearerEnabled(new MeshBearer() {
            @Override
            public void bearerSend(byte[] data) {
            }

            @Override
            public void requestScanning(boolean scanning) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message so far.
        assertEquals(Arrays.asList(6), messages);

        service.shutDown();
        shadowOf(Looper.getMainLooper()).idle();
        // shutDown adds one message after the first.
        assertEquals(Arrays.asList(6, 3), messages);
    }
}
