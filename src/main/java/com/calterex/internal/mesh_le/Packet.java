package com.calterex.internal.mesh_le;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The packet class used for management of data sent over the network.
 */
final class Packet implements Parcelable {

    /**
     * The type of a packet.
     */
    protected enum PacketType { UNKNOWN, MTL, MASP, MCP }

    /**
     * A counter to uniquely identify each packet.
     */
    private static AtomicLong idCounter = new AtomicLong(0);

    /**
     * The packet data payload.
     */
    private byte[] payload;
    /**
     * The timeout of this packet, used as the delay before a retry.
     */
    private long createdTime;
    /**
     * The type of the {@link Packet}.
     */
    private PacketType type;
    /**
     * The number of retries associated with this packet, used if there 
     * is an associated state machine.
     */
    private int retries;
    /**
     * The response code for this packet.
     */
    private int responseCode;
    /**
     * The extra byte of data associated with this packet.
     */
    private int extra;
    /**
     * This packet's sequence number.
     */
    private long sequence;

    /**
     * Basic Constructor to create a new packet with a given length.
     * 
     * @param packetType
     *            the {@link PacketType} of this packet
     * @param payloadLength
     *            the length of the payload (in bytes)
     */
    Packet(PacketType packetType, int payloadLength) {
        // Retries and the resend delay are taken from the transport defaults once, here. Later
        // changes to those defaults do not reach packets that already exist. Each packet built
        // here takes the next counter value, so the first packet gets sequence 1.
        this.type = packetType;
        this.payload = new byte[payloadLength];
        this.retries = TransportLayer.getInstance().getDefaultRetries();
        this.createdTime = TransportLayer.getInstance().getDefaultTimeout();
        this.responseCode = 0;
        sequence = Packet.idCounter.incrementAndGet();
    }

    /**
     * Constructor to create a new packet with the given input data.
     * 
     * @param packetType
     *            the {@link PacketType} of this packet
     * @param payload
     *            the data to send
     * @param responseCode
     *            the response code
     */
    Packet(PacketType packetType, byte[] payload, int responseCode) {
        this.type = packetType;
        // The caller's array is copied, so later writes to it do not change this packet. A null
        // payload throws NullPointerException here.
        this.payload = new byte[payload.length];
        System.arraycopy(payload, 0, this.payload, 0, payload.length);
        this.retries = TransportLayer.getInstance().getDefaultRetries();
        this.createdTime = TransportLayer.getInstance().getDefaultTimeout();
        this.responseCode = responseCode;
        sequence = Packet.idCounter.incrementAndGet();
    }

    /**
     * Constructor to create a new packet with the given input data.
     * 
     * @param packetType
     *            the {@link PacketType} of this packet
     * @param payload
     *            the data to send
     * @param responseCode
     *            the response code
     * @param extra
     *            the extra byte
     * @param seq
     *            the sequence number
     */
    Packet(PacketType packetType, byte[] payload, int responseCode, byte extra, long seq) {
        // Unlike the other constructors, this one takes the sequence from the caller and leaves
        // the shared counter untouched, so its value may equal a sequence already given to another
        // packet.
        this.type = packetType;
        this.payload = new byte[payload.length];
        System.arraycopy(payload, 0, this.payload, 0, payload.length);
        this.retries = TransportLayer.getInstance().getDefaultRetries();
        this.createdTime = TransportLayer.getInstance().getDefaultTimeout();
        this.responseCode = responseCode;
        this.extra = extra;
        this.sequence = seq;
    }

    /**
     * Constructor to create a Packet from a Parcel. Reads the data in the same 
     * order it is written to the parcel.
     * 
     * @param in
     *            the {@link Parcel} to read data from
     */
    Packet(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. The type travels as its
        // ordinal, so reordering or inserting PacketType constants breaks reading any parcel
        // written with the old order, and an unknown ordinal throws
        // ArrayIndexOutOfBoundsException. extra is written last, after the sequence.
        this.type = PacketType.values()[in.readInt()];
        this.payload = in.createByteArray();
        this.retries = in.readInt();
        this.createdTime = in.readLong();
        this.responseCode = in.readInt();
        this.sequence = in.readLong();
        this.extra = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Keep this order in step with Packet(Parcel); the two must change together.
        out.writeInt(type.ordinal());
        out.writeByteArray(payload);
        out.writeInt(retries);
        out.writeLong(createdTime);
        out.writeInt(responseCode);
        out.writeLong(sequence);
        out.writeInt(extra);
    }

    public static final Parcelable.Creator<Packet> CREATOR = new Parcelable.Creator<Packet>() {

        @Override
        public Packet createFromParcel(Parcel in) {
            return new Packet(in);
        }

        @Override
        public Packet[] newArray(int size) {
            return new Packet[size];
        }
    };

    /**
     * Getter function for the packet type.
     * 
     * @return the {@link PacketType} of this packet
     */
    PacketType getType() {
        return type;
    }
    
    /**
     * Getter function for the retry count.
     * 
     * @return the number of retries remaining for this packet
     */
    int getRetries() {
        return retries;
    }
    
    /**
     * Setter function for the retry count.
     * 
     * @param retries
     *            the number of retries remaining for this packet
     */
    void setRetries(int retries) {
        this.retries = retries;
    }
    
    /**
     * Getter function for this packet's timeout.
     * 
     * @return the {@link #createdTime} value
     */
    long getCreatedTime() {
        return createdTime;
    }

    /**
     * Getter function for the response code sent with this packet.
     * 
     * @return the {@link #responseCode} value
     */
    int getResponseCode() {
        return responseCode;
    }
    
    /**
     * Getter function for the extra byte.
     * 
     * @return the {@link #extra} value
     */
    int getExtra() {
        return extra;
    }

    /**
     * Getter function for the sequence value.
     * 
     * @return the {@link #sequence} value
     */
    long getSequence() {
        return sequence;
    }

    /**
     * function for decrementing the number of retries remaining.
     * 
     * @return the new number of retries
     */
    int decrementRetries() {
        // The count floors at 0. Calling this again at 0 leaves it there and returns 0, so callers
        // can test the result without going negative.
        if (retries > 0) {
            retries--;
        }
        return retries;
    }

    /**
     * Return the length of the {@link #payload} array.
     * 
     * @return returns length of data field
     */
    int getLength() {
        return payload.length;
    }

    /**
     * Put the given array into the packet payload.
     * 
     * @param array
     *            the source array
     * @param arrayStart
     *            the index to start copying from
     * @param startIndex
     *            the payload array index to save to
     * @param count
     *            the number of bytes to copy
     */
    void writeBytes(byte array[], int arrayStart, int startIndex, int count) {
        // Offsets and count are not checked here. System.arraycopy throws
        // IndexOutOfBoundsException if either range runs past its array, and nothing is copied in
        // that case.
        System.arraycopy(array, arrayStart, payload, startIndex, count);
    }

    /**
     * Return a copy of the {@link #payload} array.
     */
    byte[] copyPayload() {
        // A fresh array is returned on every call, so callers cannot alter the payload through it.
        byte[] temp = new byte[payload.length];
        System.arraycopy(payload, 0, temp, 0, temp.length);
        return temp;
    }

    /**
     * Copy data from the payload array to another array.
     * 
     * @param fromOffset
     *            the byte to offset from
     * @param out
     *            the array to copy to
     * @param toOffset
     *            the byte to offset to
     * @param length
     *            the number of bytes to write
     */
    void readInto(int fromOffset, byte[] out, int toOffset, int length) {
        System.arraycopy(payload, fromOffset, out, toOffset, length);
    }

    /**
     * Get the packet byte at index.
     * 
     * @param index
     *            the index to get the byte from
     * 
     * @return the payload data byte at index.
     */
    byte getByteAt(int index) {
        return payload[index];
    }

    /**
     * Get a short from the payload.
     * 
     * @param index
     *            the index to get the short from
     * @param shortswapped
     *            whether to swap the byte order
     * @return the payload data as a short
     */
    short getShortAt(int index, int shortIndex, boolean shortswapped) {
        return ByteUtils.readShort(payload, index, shortIndex, shortswapped);
    }

    /**
     * Get an int from the payload.
     * 
     * @param index
     *            the index to get the int from
     * @param intswapped
     *            whether to swap the byte order
     * @return the payload data as an int
     */
    int getIntAt(int index, int intIndex, boolean intswapped) {
        return ByteUtils.readInt(payload, index, intIndex, intswapped);
    }

    /**
     * Get a long from the payload.
     * 
     * @param index
     *            the index to get the long from
     * @param longswapped
     *            whether to swap the byte order
     * @return the payload data as a long
     */
    long getLongAt(int index, int longIndex, boolean longswapped) {
        return ByteUtils.readLong(payload, index, longIndex, longswapped);
    }

    /**
     * Read a number of bytes from the source array to an output.
     * 
     * @param srcIndex
     *            the source payload index to start reading from.
     * @param count
     *            the number of bytes to read
     * @param swapped
     *            should the byte array be reversed
     * @return a byte array containing a copy of the payloads next count bytes
     */
    byte[] readBytes(int srcIndex, int count, boolean swapped) {
        // Reversal, when asked for, acts only on the returned copy; the payload itself is never
        // changed by this read.
        byte[] temp = new byte[count];
        System.arraycopy(payload, srcIndex, temp, 0, count);
        if (swapped) {
            ByteUtils.reverse(temp);
        }
        return temp;
    }

    /**
     * Sets the payload byte at index to the given value.
     * 
     * @param value
     *            the value to write to the array
     * @param index
     *            the position to write to
     */
    void setByteAt(byte value, int index) {
        payload[index] = value;
    }

    /**
     * The setter function for setting the value at index as a long.
     * 
     * @param value
     *            the value to set
     * @param index
     *            the starting byte index to put it at
     * @param indexSize
     *            the number of bytes to write
     * @param isUnsignedLE
     *            whether to swap the byte order
     */
    void setLongAt(long value, int index, int indexSize, boolean isUnsignedLE) {
        // indexSize bytes are written starting at index, e.g. SensorRequests writes a sensor type
        // as 2 bytes at index 8.
        ByteUtils.writeValue(value, payload, index, indexSize, isUnsignedLE);
    }

    /**
     * Set the int at index.
     * 
     * @param value
     *            the value to set
     * @param index
     *            the starting byte index to put it at
     * @param indexSize
     *            the number of bytes to write
     * @param isUnsignedLE
     *            whether to swap the byte order
     */
    void setIntAt(int value, int index, int indexSize, boolean isUnsignedLE) {
        ByteUtils.writeValue(value, payload, index, indexSize, isUnsignedLE);
    }

    /**
     * Copies the given array into the payload.
     * 
     * @param inputArray
     *            the value to write to the array
     * @param offset
     *            the offset of the bytes to grab from the inputArray
     * @param index
     *            the position to write to
     * @param count
     *            the number of bytes to copy
     * @param swapped
     *            whether to reverse the output array
     */
    void setBytesAt(byte[] inputArray, int offset, int index, int count, boolean swapped) {
        ByteUtils.copyBytes(inputArray, offset, payload, index, count, swapped);
    }
}
