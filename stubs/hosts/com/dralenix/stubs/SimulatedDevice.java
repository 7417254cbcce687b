/*
 * Stand-in for one bulb or key fob of the mesh, a device that can't be had here. It keeps its own
 * state and answers each mesh frame the bridge (MeshBridgeStub) hands it, in the wire format
 * written at the top of com.calterex.internal.mesh_le.ProtocolHandler. Bulbs also answer the data
 * messages of the bulb protocol (api/messages/beon, api/messages/soundcoprocessor), laid out as the
 * app's parsers in api/apiparsers read them. Key fobs have no light and no data messages. While
 * unassociated a device announces itself on its own too: when it comes into range, then every 10 s,
 * less often than the app resends a request that got no answer. A bulb keeps a week of usage
 * records, one block a day, in the layout written there too.
 */
package com.dralenix.stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class SimulatedDevice {
    static final int DOORBELL = 0;
    static final int ALARM = 1;
    private static final int SECONDS_PER_WEEK = 7 * 24 * 3600;
    private static final long ANNOUNCE_INTERVAL = 10000;
    private static final int CUSTOM_SCORE = 2047;
    /** Requests sent without a reply, so without a trailing transaction id. */
    private static final List<Integer> NO_REPLY = Arrays.asList(1, 3, 10, 20, 22, 24, 28, 32, 34, 46, 50, 55);

    private final UUID uuid;
    private final boolean keyFob;
    private boolean online = true;
    private boolean joins = true;
    private long nextAnnouncement;
    private int deviceId;
    private byte[] network;
    private int level, power, white, battery = 100;
    private long lightOnMillis, onSince;
    private int relay, bearer, promiscuous;
    private int txInterval, txDuration, rxDutyCycle, txPower, ttl;
    private boolean attention;
    private int awayMode, slowFade, bootloaderLock, welcomeHome, switchLevel, doorbellDelay, doorbellTimeout;
    private boolean timeSynced;
    private int time;
    private long timeSetAt;
    private int block, blockOffset;
    private byte[][] records, schedule;
    private int doorbellThreshold, doorbellConfidence, alarmThreshold, alarmTriggers, alarmPeriod, alarmConfidence;
    private int training;
    private int alarmHeard = 180;

    SimulatedDevice(UUID uuid, boolean keyFob) {
        this.uuid = uuid;
        this.keyFob = keyFob;
        factoryReset();
    }

    private void factoryReset() {
        deviceId = 0;
        network = new byte[2];
        level = 0;
        power = 0;
        white = 0;
        lightOnMillis = 0;
        relay = 1;
        bearer = 1;
        promiscuous = 0;
        txInterval = 100;
        txDuration = 1000;
        rxDutyCycle = 10;
        txPower = 0;
        ttl = 50;
        attention = false;
        awayMode = 0;
        slowFade = 0;
        bootloaderLock = 0;
        welcomeHome = 0;
        switchLevel = 0;
        doorbellDelay = 0;
        doorbellTimeout = 0;
        timeSynced = false;
        time = 0;
        timeSetAt = System.currentTimeMillis();
        block = 0;
        blockOffset = 0;
        records = new byte[7][36];
        for (byte[] day : records) {
            day[0] = 0x10;
        }
        schedule = new byte[7][6];
        doorbellThreshold = 0;
        doorbellConfidence = 0;
        alarmThreshold = 0;
        alarmTriggers = 0;
        alarmPeriod = 0;
        alarmConfidence = 0;
        training = -1;
    }

    /** A device gone offline neither hears nor answers anything; back in range it announces itself at once. */
    public synchronized void setOnline(boolean online) {
        if (online && !this.online) {
            nextAnnouncement = 0;
        }
        this.online = online;
    }

    /** How sure the device is of the smoke alarm it hears while training for it (180 unless set). */
    public synchronized void setAlarmHeard(int confidence) {
        this.alarmHeard = confidence;
    }

    public synchronized void setBatteryLevel(int battery) {
        this.battery = battery;
    }

    /** The device's clock moves on by this many seconds, as if that much time had passed. */
    public synchronized void passTime(int seconds) {
        timeSetAt -= seconds * 1000L;
    }

    /** A device that will not join still answers discovery, but never association. */
    public synchronized void setJoins(boolean joins) {
        this.joins = joins;
    }

    /** Puts the device in the network of this pass phrase under this id, as association would. */
    public synchronized void join(String passPhrase, int deviceId) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(StandardCharsets.UTF_8));
            network = new byte[]{key[0], key[1]};
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        this.deviceId = deviceId;
    }

    public UUID getUuid() {
        return uuid;
    }

    public synchronized int getDeviceId() {
        return deviceId;
    }

    public synchronized int getLevel() {
        return level;
    }

    public synchronized int getPowerState() {
        return power;
    }

    /** True between the start of a sound training and the sound that ends it. */
    public synchronized boolean isTraining() {
        return training != -1;
    }

    /** The frames this device sends in answer to one frame. */
    synchronized List<byte[]> receive(byte[] f) {
        List<byte[]> out = new ArrayList<>();
        if (!online || f.length < 8) {
            return out;
        }
        int op = f[2] & 0xFF;
        int src = u16(f, 4);
        int dst = u16(f, 6);
        int hops = f[3] & 0xFF;
        byte[] p = Arrays.copyOfRange(f, 8, Math.max(8, f.length - (NO_REPLY.contains(op) ? 0 : 1)));
        int hash = uuid.hashCode() & 0x7FFFFFFF;
        if (op == 2 && joins && u32(p, 0) == hash && (deviceId == 0 || deviceId == dst)) {
            deviceId = dst;
            network = new byte[]{f[0], f[1]};
            out.add(frame(102, deviceId, src, hops, le(hash, 4)));
        } else if (deviceId == 0) {
            if (op == 1) {
                announce(out, src);
            } else if (op == 3 && u32(p, 0) == hash) {
                attention = p[4] != 0;
            }
        } else if (f[0] == network[0] && f[1] == network[1] && (dst == 0 || dst == deviceId)
                && !(keyFob && (op >= 20 && op <= 36 || op == 46 || op == 47))) {
            answer(op, p, src, hops, out);
        }
        return out;
    }

    private void answer(int op, byte[] p, int src, int hops, List<byte[]> out) {
        int reply;
        byte[] payload;
        switch (op) {
            case 10:
                factoryReset();
                announce(out, 0);
                return;
            case 12:
                txInterval = u16(p, 0);
                txDuration = u16(p, 2);
                rxDutyCycle = p[4] & 0xFF;
                txPower = p[5];
                ttl = p[6] & 0xFF;
            case 11:
                reply = 227;
                payload = concat(le(txInterval, 2), le(txDuration, 2), bytes(rxDutyCycle, txPower, ttl));
                break;
            case 13:
                reply = 206;
                payload = concat(le(keyFob ? 1 : 2, 2), le(keyFob ? 0 : 1, 2));
                break;
            case 14:
                reply = 229;
                payload = new byte[0];
                break;
            case 20: case 21: case 22: case 23:
                level = p[0] & 0xFF;
                reply = 207;
                payload = bytes(power, level);
                break;
            case 24: case 25:
                setPower(p[0] & 0xFF);
                level = p[1] & 0xFF;
            case 26: case 27:
                reply = 207;
                payload = bytes(power, level);
                break;
            case 28: case 29:
                white = p[0] & 0xFF;
            case 30:
                reply = 230;
                payload = bytes(white);
                break;
            case 32: case 33:
                setPower(p[0] & 0xFF);
                reply = 208;
                payload = bytes(power);
                break;
            case 34: case 35:
                setPower(power == 0 ? 1 : 0);
            case 36:
                reply = 208;
                payload = bytes(power);
                break;
            case 38:
                out.add(frame(210, deviceId, src, p[0] & 0xFF, bytes(hops, -45)));
                return;
            case 40:
                attention = p[0] != 0;
                reply = 211;
                payload = bytes(attention ? 1 : 0);
                break;
            case 42:
                relay = u16(p, 0);
                bearer = u16(p, 2);
                promiscuous = u16(p, 4);
            case 43:
                reply = 205;
                payload = concat(le(relay, 2), le(bearer, 2), le(promiscuous, 2));
                break;
            case 46: case 47:
                payload = data(p);
                if (payload == null) {
                    return;
                }
                reply = 214;
                break;
            default:
                return;
        }
        if (NO_REPLY.contains(op) && op != 46) {
            return;
        }
        out.add(frame(reply, deviceId, src, hops, payload));
        if (reply == 214 && (p[1] & 0xFF) == 49) {
            factoryReset();
            announce(out, 0);
        }
    }

    private void setPower(int state) {
        long now = System.currentTimeMillis();
        if (power == 0 && state != 0) {
            onSince = now;
        } else if (power != 0 && state == 0) {
            lightOnMillis += now - onSince;
        }
        if ((power == 0) != (state == 0)) {
            record(state != 0);
        }
        power = state;
    }

    /**
     * A day that is learned (its header's score below 2047) gets an event record for each switch on
     * or off, after the day's last record; a full block drops its oldest event.
     */
    private void record(boolean on) {
        int now = weekTime();
        byte[] day = records[now / (24 * 3600)];
        if (((day[0] & 0x07) << 8 | day[1] & 0xFF) == CUSTOM_SCORE) {
            return;
        }
        int end = 2;
        while (end < day.length && (day[end] & 0xF0) != 0) {
            end += 2;
        }
        if (end == day.length) {
            System.arraycopy(day, 4, day, 2, day.length - 4);
            end -= 2;
        }
        int minute = now % (24 * 3600) / 60;
        day[end] = (byte) ((on ? 0x90 : 0x80) | minute >> 8);
        day[end + 1] = (byte) minute;
    }

    /** The reply to one message of the bulb protocol: [length after this byte][id][fields]. */
    private byte[] data(byte[] d) {
        switch (d[1] & 0xFF) {
            case 0:
                return beon(1, bytes(2, 1, 0, 40));
            case 2:
                byte[] serial = le(uuid.getLeastSignificantBits(), 6);
                reverse(serial);
                return beon(3, concat(bytes(1), serial));
            case 4:
                slowFade = d[2] & 0xFF;
                return beon(7, bytes(slowFade));
            case 5:
                int bits = 1 | (power != 0 ? 2 : 0) | (awayMode != 0 ? 4 : 0) | (timeSynced ? 16 : 0) | (slowFade != 0 ? 32 : 0);
                return beon(6, concat(bytes(level, battery, 2345 >> 8, 2345, bits), time()));
            case 8:
                doorbellTimeout = d[2] & 0xFF;
                doorbellDelay = d[3] & 0xFF;
            case 24:
                return beon(23, bytes(doorbellTimeout, doorbellDelay));
            case 10:
                awayMode = d[2] & 0xFF;
                return beon(22, bytes(awayMode));
            case 13:
                time = (d[2] & 0xFF) << 16 | (d[3] & 0xFF) << 8 | d[4] & 0xFF;
                timeSetAt = System.currentTimeMillis();
                timeSynced = true;
            case 14:
                return beon(15, time());
            case 17:
                return beon(18, page(d[2], d[3]));
            case 19:
                return beon(20, concat(bytes(d[2], 0), schedule[d[2]]));
            case 21:
                schedule[d[2]] = Arrays.copyOfRange(d, 4, 10);
                return beon(20, concat(bytes(d[2], 0), schedule[d[2]]));
            case 28:
                block = d[2];
                blockOffset = d[4];
                Arrays.fill(records[block], blockOffset * 2, 36, (byte) 0);
                return beon(31, Arrays.copyOfRange(d, 2, 5));
            case 29:
                for (int i = 0; i < 8 && blockOffset * 2 + i < 36; i++) {
                    records[block][blockOffset * 2 + i] = d[2 + i];
                }
                byte[] written = page(block, blockOffset);
                blockOffset += 4;
                return beon(18, written);
            case 39:
                return beon(40, coprocessor(Arrays.copyOfRange(d, 2, d.length)));
            case 41:
                // low battery count, high temperature count, hours of light (3 bytes)
                int hours = (int) ((lightOnMillis + (power != 0 ? System.currentTimeMillis() - onSince : 0)) / 3600000);
                return beon(42, bytes(0, 0, hours >> 16, hours >> 8, hours));
            case 43:
                bootloaderLock = d[2] & 0xFF;
                return beon(44, bytes(bootloaderLock));
            case 49:
                return beon(50, new byte[0]);
            case 51:
                welcomeHome = d[2] & 0xFF;
                return beon(52, bytes(welcomeHome));
            case 53:
                switchLevel = d[2];
            case 54:
                return beon(55, bytes(switchLevel));
            default:
                return null;
        }
    }

    /** The sound coprocessor's reply: [payload length << 5 | id][status][fields]. */
    private byte[] coprocessor(byte[] c) {
        int id = c[0] & 0x1F;
        switch (id) {
            case 1:
                return copro(id, 0, 1 << 5, 1 << 5 | 2, 3, 0);
            case 9:
                doorbellThreshold = c[1] & 0xFF;
                return copro(id, 0);
            case 10:
                return copro(id, 0, doorbellThreshold, doorbellConfidence);
            case 11:
                training = DOORBELL;
                return copro(id, 0);
            case 14:
                if (training == DOORBELL) {
                    training = -1;
                    doorbellConfidence = 0;
                }
                return copro(id, 0);
            case 17:
                alarmThreshold = c[1] & 0xFF;
                alarmTriggers = c[2] & 0xFF;
                alarmPeriod = c[3] & 0xFF;
                return copro(id, 0);
            case 18:
                return copro(id, 0, alarmThreshold, alarmTriggers, alarmPeriod, alarmConfidence);
            case 19:
                training = ALARM;
                return copro(id, 0);
            case 22:
                if (training == ALARM) {
                    training = -1;
                    alarmConfidence = 0;
                }
                return copro(id, 0);
            case 6:
                return copro(id, 0);
            default:
                return copro(id, 6);
        }
    }

    /**
     * The device hears a doorbell or a smoke alarm: while training for that sound it ends the
     * training, otherwise it reports the sound event.
     */
    synchronized List<byte[]> hear(int sound) {
        List<byte[]> out = new ArrayList<>();
        if (!online || deviceId == 0 || keyFob) {
            return out;
        }
        byte[] data;
        if (training == sound) {
            training = -1;
            int confidence = sound == DOORBELL ? 220 : alarmHeard;
            if (sound == DOORBELL) {
                doorbellConfidence = confidence;
            } else {
                alarmConfidence = confidence;
            }
            data = beon(40, copro(sound == DOORBELL ? 13 : 21, 0, confidence));
        } else {
            data = beon(35, bytes(13, sound));
        }
        out.add(frame(214, deviceId, 0, ttl, data));
        return out;
    }

    /** The user holds the device's reset button: it tells the mesh, then leaves the network. */
    synchronized List<byte[]> resetByUser() {
        List<byte[]> out = new ArrayList<>();
        if (online && deviceId != 0) {
            out.add(frame(214, deviceId, 0, ttl, beon(50, new byte[0])));
            factoryReset();
        }
        return out;
    }

    /** The announcement an unassociated device in range sends on its own, when it is due. */
    synchronized List<byte[]> announceIfDue(long now) {
        List<byte[]> out = new ArrayList<>();
        if (online && deviceId == 0 && now >= nextAnnouncement) {
            announce(out, 0);
            nextAnnouncement = now + ANNOUNCE_INTERVAL;
        }
        return out;
    }

    private void announce(List<byte[]> out, int dst) {
        byte[] id = concat(le(uuid.getLeastSignificantBits(), 8), le(uuid.getMostSignificantBits(), 8));
        reverse(id);
        out.add(frame(101, 0, dst, ttl, id));
        byte[] appearance = keyFob ? bytes(0, 0x23, 0x66) : bytes(0, 0x10, 0x60);
        byte[] name = (keyFob ? "FOB-1.0.2" : "BULB").getBytes(StandardCharsets.UTF_8);
        out.add(frame(100, 0, dst, ttl, concat(le(uuid.hashCode() & 0x7FFFFFFF, 4), appearance, name)));
    }

    private byte[] time() {
        int now = weekTime();
        return bytes(now >> 16, now >> 8, now);
    }

    private int weekTime() {
        return (int) ((time + (System.currentTimeMillis() - timeSetAt) / 1000) % SECONDS_PER_WEEK);
    }

    private byte[] page(int day, int start) {
        byte[] page = new byte[8];
        for (int i = 0; i < 8 && start * 2 + i < 36; i++) {
            page[i] = records[day][start * 2 + i];
        }
        return page;
    }

    private byte[] frame(int op, int src, int dst, int hops, byte[] payload) {
        return concat(new byte[]{network[0], network[1], (byte) op, (byte) hops}, le(src, 2), le(dst, 2), payload);
    }

    private static byte[] beon(int id, byte[] fields) {
        return concat(bytes(fields.length + 1, id), fields);
    }

    private static byte[] copro(int id, int... fields) {
        return concat(bytes(fields.length << 5 | id), bytes(fields));
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] le(long value, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    private static int u16(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8;
    }

    private static int u32(byte[] b, int offset) {
        return u16(b, offset) | u16(b, offset + 2) << 16;
    }

    private static void reverse(byte[] b) {
        for (int i = 0, j = b.length - 1; i < j; i++, j--) {
            byte t = b[i];
            b[i] = b[j];
            b[j] = t;
        }
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] all = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }
}
