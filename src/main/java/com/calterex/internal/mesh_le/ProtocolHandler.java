package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calterex.csrmesh2.IdValidator;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds, sends and dispatches mesh frames.
 * <pre>
 * Frame: one GATT write or notification on the mesh characteristic, or the service data of a
 * mesh advert. Multi-byte fields are little-endian unless noted.
 *   0-1  network id: the first two bytes of the network key ("NETKEY", the first 16 bytes of the
 *        SHA-256 of the UTF-8 pass phrase); 0 in frames of unassociated devices
 *   2    opcode: a request below 100; a reply carries the number of the handler message it
 *        becomes (e.g. 207)
 *   3    TTL
 *   4-5  source device id
 *   6-7  destination device id; 0 = every device
 *   8-   payload
 * A request that wants a reply ends with a one-byte transaction id, new for each request and the
 * same in its resends. A reply goes to the requester's id, carries no transaction id, and is
 * matched to the request by its source and opcode. Frames with another network id are dropped,
 * except 100 and 101; so are frames addressed neither to 0 nor to the controller address
 * (setControllerAddress, 0x8000 until set). The TTL is setTtl's, 50 until set.
 *
 * Requests (opcode: payload -> reply):
 *   1 discover (to 0): -                           -> every unassociated device sends 101, 100
 *     (unassociated devices also send 101, 100 on their own, to 0: on coming into range, then every
 *     few seconds)
 *   2 associate (to the new id): uuid hash(4) authorization code(4) blink(1)
 *                                                  -> 102 from the new id, in our network
 *   3 attention before association (to 0): uuid hash(4) on(1) duration s(2)
 *  10 reset: -        11 get parameters: -         -> 227
 *  12 set parameters: tx interval(2) tx duration(2) rx duty cycle(1) tx power(1) ttl(1) -> 227
 *  13 get firmware version: -                      -> 206
 *  14 update required: -                           -> 229
 *  20/21 set level: level(1)                       -> 207
 *  22/23 set rgb: level(1) red(1) green(1) blue(1) duration(2) -> 207
 *  24/25 set power level: power state(1) level(1) duration(2) sustain(2) decay(2) -> 207
 *  26 set colour temperature: kelvin(2) duration(2) -> 207
 *  27 get light state: -                           -> 207
 *  28/29 set white: level(1) duration ms(2)        -> 230
 *  30 get white: -                                 -> 230
 *  32/33 set power: power state(1)                 -> 208
 *  34/35 toggle power: -                           -> 208
 *  36 get power: -                                 -> 208
 *  38 ping: response ttl(1) data(n)                -> 210
 *  40 attention: on(1) duration s(2)               -> 211
 *  42 set bearer: relay active(2) bearer enabled(2) promiscuous(2) -> 205
 *  43 get bearer: -                                -> 205
 *  45 get battery: -                               -> 222
 *  46/47 data: data(n)                             -> 214
 *  48 actuator get types: first type(2)            -> 220
 *  50/51 actuator set value: type(2) value(size)   -> 221
 *  52 actuator get value: type(2)                  -> 221
 *  54 sensor get types: first type(2)              -> 218
 *  55/56 sensor write value: type(2) value(size) [type(2) value(size)] -> 217
 *  57 sensor read value: type(2) type(2)           -> 217
 *  58 sensor set state: type(2) repeat interval(1) -> 219
 *  59 sensor get state: type(2)                    -> 219
 * A pair n/n+1 is the same request without and with a reply; power states and sensor types are
 * ordinals, a sensor value takes 1 byte for the generic one-byte type and 2 for the others.
 *
 * Replies (opcode: payload -> handler message keys):
 * 100 appearance: uuid hash(4) appearance(3) short name(UTF-8, to the end)
 * 101 device uuid: uuid(16, big-endian) -> also RSSI (of the advert, 0 by notification), TTL
 * 102 associated: uuid hash(4)
 * 205 bearer: relay active(2) bearer enabled(2) promiscuous(2)
 * 206 firmware: major(2) minor(2)     207 light: power state(1) level(1)
 * 208 power: power state(1)           210 ping: ttl at rx(1) rssi at rx(1, signed)
 * 211 attention: on(1)                214 data: data(n)
 * 217 sensor value, 221 actuator value: type(2) value(size) [type(2) value(size)]
 * 218 sensor types, 220 actuator types: type(2)...
 * 219 sensor state: type(2) repeat interval(1)   222 battery: level(1) state(1)
 * 227 parameters: tx interval(2) tx duration(2) rx duty cycle(1) tx power(1, signed) ttl(1)
 * 229 update required: -              230 white: level(1)
 * A request left without its reply after the retries ends in message 201.
 *
 * Usage records, in the data (46 -> 214) of a bulb, each [length after this byte][id][fields]:
 *   17 get records: block(1) first record(1)       -> 18: 4 records(8) from there
 *   28 set block index: block(1) records(1) first record(1) -> 31: the same 3 bytes; the block
 *      is emptied from the first record on
 *   29 set records: 4 records(8)                   -> 18: the 4 records written there; the index
 *      moves on by 4
 * A bulb keeps one block for each day of its week time (0-6; message 13 sets that time, in seconds
 * from the start of the week, 3 bytes big-endian), of 18 records of 2 bytes:
 *   header, first:  0x10 | play 0x08 | score >> 8 (3 bits), score & 0xFF; score 2047: a custom
 *                   schedule, written by the app; lower: a learned day
 *   event:          0x80 | on 0x10 | minute of the day >> 8 (3 bits), minute & 0xFF
 *   00 00 follows the last record of a block that is not full.
 * Out of the box each day holds a header of score 0. On a learned day the bulb adds an event each
 * time it is switched on or off; a full block drops its oldest event.
 * </pre>
 */
public final class ProtocolHandler extends PacketDispatcher {

    private static ProtocolHandler instance;
    static int controllerAddress = 0x8000;
    static int ttl = 50;
    private int transactionId;

    private ProtocolHandler() {
        super(true);
        pendingRequests = new CopyOnWriteArrayList<>();
        activeMachines = new ConcurrentHashMap<>();
        machines = new CopyOnWriteArrayList<>();
        machineCount = new AtomicInteger();
    }

    static synchronized ProtocolHandler getInstance() {
        if (instance == null) {
            instance = new ProtocolHandler();
        }
        return instance;
    }

    /**
     * Sends a request to a device. With a reply code, a transaction id ends the frame and the
     * request is resent until that reply comes or the retries run out; its request id is
     * returned. Without one, the frame is sent once and 0 is returned.
     */
    public static int request(int deviceId, int opcode, byte[] payload, int reply) {
        IdValidator.checkDeviceId(deviceId);
        ProtocolHandler handler = getInstance();
        Packet packet = handler.createPacket(8 + payload.length + (reply != 0 ? 1 : 0), (byte) opcode, handler.getSourceDeviceId(), deviceId);
        packet.writeBytes(payload, 0, 8, payload.length);
        if (reply == 0) {
            handler.queuePacket(packet);
            return 0;
        }
        packet.setByteAt(handler.nextTransactionId(), packet.getLength() - 1);
        return handler.sendRequest(packet, 10, null, reply);
    }

    Packet createPacket(int length, byte opcode, int src, int dst) {
        Packet packet = new Packet(Packet.PacketType.MCP, length);
        packet.setByteAt(opcode, 2);
        packet.setIntAt(src, 4, 2, true);
        packet.setIntAt(dst, 6, 2, true);
        return packet;
    }

    int getSourceDeviceId() {
        return controllerAddress;
    }

    synchronized byte nextTransactionId() {
        return (byte) ++transactionId;
    }

    /**
     * Stamps the network id and TTL into an outgoing frame.
     */
    @Override
    void encode(byte[] frame) {
        byte[] key = KeyStorage.getKey("NETKEY");
        frame[0] = key != null ? key[0] : 0;
        frame[1] = key != null ? key[1] : 0;
        frame[3] = (byte) ttl;
    }

    @Override
    byte[] decode(byte[] frame) throws ProtocolException {
        if (frame == null || frame.length < 8) {
            throw new ProtocolException("Frame too short.");
        }
        int op = frame[2] & 0xFF;
        byte[] key = KeyStorage.getKey("NETKEY");
        if (op != 100 && op != 101 && (key == null || frame[0] != key[0] || frame[1] != key[1])) {
            throw new ProtocolException("Frame of another network.");
        }
        return frame;
    }

    /**
     * One transaction per device: a request and its reply share the device's key.
     */
    @Override
    long getMachineKey(int deviceId, Packet p, boolean transmit) {
        return deviceId;
    }

    @Override
    StateMachine createMachine(int deviceId, long machineKey) {
        return new Transaction(deviceId, machineKey, handler);
    }

    /**
     * Frames addressed to another controller are not ours.
     */
    @Override
    boolean shouldDrop(Packet p) {
        int dst = resolveDeviceId(p);
        return dst != 0 && dst != controllerAddress;
    }

    @Override
    int resolveDeviceId(Packet packet) {
        return packet.getIntAt(6, 2, true);
    }

    @Override
    int resolveDeviceIdSrc(Packet packet) {
        return packet.getIntAt(4, 2, true);
    }

    /**
     * Waits in state 10 (or 11) for the reply its request named. Frames that arrive meanwhile or
     * without a request (state 0) are passed on to the client without a request id.
     */
    private static final class Transaction extends StateMachine {

        Transaction(int deviceId, long machineId, Handler dispatcher) {
            super(0, deviceId, machineId, dispatcher);
            ResponseHandler reply = new ResponseHandler() {
                @Override
                Packet handle(Packet packet, Bundle stateInfo, int op) {
                    boolean answer = currentState() != 0 && op == getClientResponse();
                    boolean notified = ResponseNotifier.notifyResponse(op, getHandler(), answer ? getUniqueHandle() : 0, packet);
                    if (currentState() == 0 || (answer && notified)) {
                        completeMachine();
                    }
                    return null;
                }
            };
            addState(0, "idle").setDefaultHandler(reply);
            addState(10, "waiting for reply").setDefaultHandler(reply);
            addState(11, "waiting for types").setDefaultHandler(reply);
        }

        @Override
        int computeResponseState(Packet packet) {
            return packet.getByteAt(2) & 0xFF;
        }

        /**
         * No reply after the last retry.
         */
        @Override
        void onStart() {
            Message msg = Message.obtain(getHandler(), 201);
            Bundle b = new Bundle();
            b.putInt("MESHREQUESTID", getUniqueHandle());
            b.putInt("DeviceIdSrc", getDeviceId());
            msg.setData(b);
            msg.sendToTarget();
        }

        @Override
        void onPacket(Packet packet) {
        }

        @Override
        void onCancel() {
        }
    }
}
