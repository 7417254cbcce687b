/*
 * Decodes a reply frame into an Android Bundle of named fields and posts it to a Handler as a
 * Message. Every reply stores the request id and the two-byte source device id read at offset 4.
 * Fields specific to each reply are read from offset 8 onward. The boolean result tells the caller
 * whether the number was one of the handled replies.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.calterex.csrmesh2.sensor.SensorValue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Turns a reply frame into the handler message of the same number (see ProtocolHandler for the
 * payloads).
 */
final class ResponseNotifier {

    /**
     * Returns false, sending nothing, for a number that is not a reply.
     */
    static boolean notifyResponse(int op, Handler handler, int requestId, Packet packet) {
        // The bundle is built before the switch, but it is only sent once a case matches. For an
        // unknown number it is dropped.
        Bundle b = new Bundle();
        b.putInt("MESHREQUESTID", requestId);
        // Every reply carries the source device id in the same place, so it is read before looking
        // at the number.
        b.putInt("DeviceIdSrc", packet.getIntAt(4, 2, true));
        switch (op) {
            case 100:
                b.putInt("UUIDHASH31", packet.getIntAt(8, 4, true));
                b.putByteArray("APPEARANCE", packet.readBytes(12, 3, false));
                // The short name is every byte from offset 15 to the end of the frame, decoded as
                // UTF-8. A frame of exactly 15 bytes gives an empty name.
                b.putString("SHORTNAME", new String(packet.readBytes(15, packet.getLength() - 15, false), StandardCharsets.UTF_8));
                break;
            case 101:
                // The two 8-byte halves at offsets 8 and 16 are passed to UUID as most and least
                // significant bits, in that order.
                UUID uuid = new UUID(packet.getLongAt(8, 8, false), packet.getLongAt(16, 8, false));
                b.putParcelable("UUID", new ParcelUuid(uuid));
                // This reply does not carry the hash, so it is computed from the UUID. UUIDHASH31
                // is therefore present here just as in replies 100 and 102.
                b.putInt("UUIDHASH31", ArgumentChecker.getDeviceHashFromUuid(uuid));
                // RSSI comes from the packet's extra value, not from the frame bytes.
                b.putInt("RSSI", packet.getExtra());
                // Masking with 0xFF turns the signed byte into 0..255, so a byte of -1 becomes
                // 255.
                b.putInt("TTL", packet.getByteAt(3) & 0xFF);
                break;
            case 102:
                b.putInt("UUIDHASH31", packet.getIntAt(8, 4, true));
                break;
            case 205:
                b.putInt("RELAYENABLED", packet.getIntAt(8, 2, true));
                b.putInt("BEARERENABLED", packet.getIntAt(10, 2, true));
                b.putInt("PROMISCUOUS", packet.getIntAt(12, 2, true));
                break;
            case 206:
                b.putInt("FWVERMAJ", packet.getIntAt(8, 2, true));
                b.putInt("FWVERMIN", packet.getIntAt(10, 2, true));
                break;
            case 207:
                b.putInt("POWERSTATE", packet.getByteAt(8) & 0xFF);
                b.putInt("LEVEL", packet.getByteAt(9) & 0xFF);
                break;
            case 208:
                b.putInt("POWERSTATE", packet.getByteAt(8) & 0xFF);
                break;
            case 210:
                b.putInt("PINGTTL", packet.getByteAt(8) & 0xFF);
                // Unlike PINGTTL this byte is not masked and stays signed, so 0xC4 is stored as
                // -60.
                b.putInt("PINGRSSI", packet.getByteAt(9));
                break;
            case 211:
                b.putBoolean("ATTRACTATT", packet.getByteAt(8) != 0);
                break;
            case 214:
                // DATA is every byte from offset 8 to the end of the frame.
                b.putByteArray("DATA", packet.readBytes(8, packet.getLength() - 8, false));
                break;
            case 217:
            case 221:
                // Replies 217 and 221 share one layout: one or two sensor values, each made of a
                // two-byte type followed by its value.
                SensorValue first = readSensorValue(packet, 8);
                b.putInt("SENSORTYPE", first.getType().ordinal());
                b.putParcelable("SENSORVALUE1", first);
                // The second value starts after the first one's 2 type bytes and its maximum value
                // size. With a size of 2, next is 8 + 2 + 2 = 12.
                int next = 10 + first.getMaxValueSize();
                // SENSORVALUE2 is added only when the frame extends past the first value.
                if (packet.getLength() > next) {
                    b.putParcelable("SENSORVALUE2", readSensorValue(packet, next));
                }
                break;
            case 218:
            case 220:
                ArrayList<Integer> types = new ArrayList<>();
                // Two-byte type ids are read from offset 8 while two full bytes remain. A trailing
                // odd byte is skipped: with length 13, the loop reads i = 8 and 10 and stops at
                // 12.
                for (int i = 8; i + 1 < packet.getLength(); i += 2) {
                    types.add(packet.getIntAt(i, 2, true));
                }
                b.putIntegerArrayList("SENSORTYPES", types);
                break;
            case 219:
                b.putInt("SENSORTYPE", packet.getIntAt(8, 2, true));
                b.putInt("REPEAT_INTERVAL", packet.getByteAt(10) & 0xFF);
                break;
            case 222:
                b.putByte("BATTERYLEVEL", packet.getByteAt(8));
                b.putByte("BATTERYSTATE", packet.getByteAt(9));
                break;
            case 227:
                b.putInt("TXINTERVAL", packet.getIntAt(8, 2, true));
                b.putInt("TXDURATION", packet.getIntAt(10, 2, true));
                b.putInt("RXDUTYCYCLE", packet.getByteAt(12) & 0xFF);
                // TXPOWER is left signed. The other single-byte fields here are masked to 0..255.
                b.putInt("TXPOWER", packet.getByteAt(13));
                b.putInt("TTL", packet.getByteAt(14) & 0xFF);
                break;
            case 229:
                // This reply carries only the request id and source device id.
                break;
            case 230:
                b.putInt("WHITELEVEL", packet.getByteAt(8) & 0xFF);
                break;
            default:
                return false;
        }
        // The message's what field is the reply number, and sendToTarget posts it to the handler's
        // thread.
        Message msg = Message.obtain(handler, op);
        msg.setData(b);
        msg.sendToTarget();
        return true;
    }

    private static SensorValue readSensorValue(Packet packet, int offset) {
        // The two-byte id is used as an index into SensorType.values(), the reverse of the ordinal
        // that SensorModel writes. An id past the last enum constant throws
        // ArrayIndexOutOfBoundsException.
        SensorValue.SensorType type = SensorValue.SensorType.values()[packet.getIntAt(offset, 2, true)];
        // The value's width in bytes comes from getLengthByType for the decoded type.
        return new SensorValue(type, packet.getIntAt(offset + 2, SensorValue.getLengthByType(type), true));
    }
}
