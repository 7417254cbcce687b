package com.dralenix.models.beon;

/**
 * Model number and serial number reported by a bulb.
 */
public class BeonInfo {
    private int modelNumber;
    private String serialNumber;

    public BeonInfo(BeonInfo beonInfo) {
        this.modelNumber = beonInfo.getModelNumber();
        this.serialNumber = beonInfo.getSerialNumber();
    }

    public int getModelNumber() {
        return modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
