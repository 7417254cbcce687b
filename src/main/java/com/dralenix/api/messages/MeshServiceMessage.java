/*
 * Holds a mesh service reply's code and Bundle, and reads the payload bytes, request id, source
 * device id and type byte from the Bundle's extras.
 */
package com.dralenix.api.messages;

import android.os.Bundle;
import android.os.Message;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class MeshServiceMessage implements IPrintableMessage {
    private static final String TAG = MeshServiceMessage.class.getSimpleName();

    private int what; // todo id
    private Bundle data;
    private Integer requestId;

    public MeshServiceMessage(Message message) {
        this.what = message.what;
        this.data = message.getData();
    }

    public int getId() {
        return what;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public byte[] getExtraData() {
        return data == null ? null : data.getByteArray("DATA");
    }

    public int getRequestId() {
        // Returns 0 when there is no Bundle or no MESHREQUESTID extra.
        return data == null ? 0 : data.getInt("MESHREQUESTID");
    }

    public int getDeviceId() {
        // Reads DeviceIdSrc directly, so the Bundle must be non-null here.
        return data.getInt("DeviceIdSrc");
    }

    public int getTypeId() {
        int typeId = 0;
        try {
            final byte[] msgData = data.getByteArray("DATA");
            // The second payload byte is sign-extended, so 0xF0 yields -16. A null Bundle or a
            // payload shorter than two bytes throws inside the try, is logged, and leaves 0.
            if (msgData != null) {
                // type id is the second byte of the payload
                typeId = msgData[1];
            }
        } catch (Exception e) {
            Logg.exception(TAG, e);
        }
        return typeId;
    }

    public String getTitle() {
        return getClass().getSimpleName();
    }

    public String getString() {
        return "msgId: " + what + " data: " + HexString.fromBytes(getExtraData());
    }
}
