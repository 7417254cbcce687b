/*
 * Describes a block-table index change through three fields (blockId, record and blockOffset),
 * builds the five-byte set request, and matches replies by comparing those three fields.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

/**
 * Mesh message for changing the index in the table blocks
 */
public class BlockIndexMessage extends BeonMeshMessage {
    public static final int REQUEST_HDR = 4;
    public static final int REQUEST_ID = 28;

    public static final int RESPONSE_HDR = 4;
    public static final int RESPONSE_ID = 31;

    private int blockId;
    private int record;
    private int blockOffset;

    public BlockIndexMessage(int destinationDeviceId, int beonId, int messageId, int extraId, int blockId, int record, int blockOffset) {
        super(destinationDeviceId, beonId, messageId, extraId);

        this.blockId = blockId;
        this.record = record;
        this.blockOffset = blockOffset;
    }

    /**
     * Sets only the fields and no addressing, which is all that equalsByMainData reads.
     */
    public BlockIndexMessage(int blockId, int record, int blockOffset) {
        this.blockId = blockId;
        this.record = record;
        this.blockOffset = blockOffset;
    }

    public static byte[] makeSetRequest(int blockId, int record, int blockOffset) {
        try {
            // Each argument keeps only its low byte. For example, blockId 2, record 5 and
            // blockOffset 300 give {4, 28, 2, 5, 44}, because 300 wraps to 44.
            return new byte[]{REQUEST_HDR, REQUEST_ID, (byte) blockId, (byte) record, (byte) blockOffset};
        } catch (Exception e) {
            Logg.exception(e);
            throw new IllegalArgumentException("Argument is incorrect");
        }
    }

    /**
     * The predicate keeps a reply only when all three main fields equal startMsg's, whatever
     * device the reply came from.
     */
    public static rx.functions.Func1<BlockIndexMessage, Boolean> mainDataFilter(final BlockIndexMessage startMsg) {
        return new rx.functions.Func1<BlockIndexMessage, Boolean>() {
            @Override
            public Boolean call(BlockIndexMessage blockIndexMessage) {
                return equalsByMainData(blockIndexMessage, startMsg);
            }
        };
    }

    /**
     * Ignores device and message ids, so two messages from different devices with the same three
     * fields count as equal.
     */
    public static boolean equalsByMainData(BlockIndexMessage msg1, BlockIndexMessage msg2) {
        return msg1.getBlockId() == msg2.getBlockId() &&
                msg1.getRecord() == msg2.getRecord() &&
                msg1.getBlockOffset() == msg2.getBlockOffset();
    }

    public int getBlockOffset() {
        return blockOffset;
    }

    public int getRecord() {
        return record;
    }

    public int getBlockId() {
        return blockId;
    }

    @Override
    public String getString() {
        return "deviceId: " +
                HexString.fromInteger(deviceId) +
                " blockId: " + blockId +
                " record: " + record +
                " blockOffset: " + blockOffset;
    }
}
