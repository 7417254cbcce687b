/*
 * Holds a device's model number and serial number decoded from an info response, and builds the
 * info request frame. The six-argument constructor logs the message through getString, which reads
 * the deviceId field inherited from BeonMeshMessage.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.models.beon.BeonInfo;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class InfoMessage extends BeonMeshMessage {

    public static final int REQUEST_HDR = 1;
    public static final int REQUEST_ID = 2;
    public static final int RESPONSE_HDR = 8;
    public static final int RESPONSE_ID = 3;
    private int modelNumber;
    private String serialNumber;

    public InfoMessage(int hdr, int msgId, int srcId, int dstId, int modelNumber, String serialNumber) {
        super(hdr, msgId, srcId, dstId);
        this.modelNumber = modelNumber;
        this.serialNumber = serialNumber;
        Logg.ble(getString());
    }

    /**
     * Copies the two fields from a BeonInfo model. It sets no header or id fields and does not
     * log.
     */
    public InfoMessage(BeonInfo beonInfo) {
        this.modelNumber = beonInfo.getModelNumber();
        this.serialNumber = beonInfo.getSerialNumber();
    }

    public int getModelNumber() {
        return modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String getString() {
        return "deviceId: "+ HexString.fromInteger(deviceId) +" modelNumber: " + modelNumber + " serialNumber: " + serialNumber;
    }

    /**
     * Header 1 counts the single id byte that follows it.
     */
    public static byte[] getRequest(){
        return new byte[] {REQUEST_HDR, REQUEST_ID};
    }

}
