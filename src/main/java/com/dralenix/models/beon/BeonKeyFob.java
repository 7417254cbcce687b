/*
 * A key-fob mesh device that reports KEY_FOB_LIST_PRIORITY as its list priority and stores a
 * firmware version, which stays null until setFirmwareVersion is called.
 */
package com.dralenix.models.beon;

import com.dralenix.models.MeshDevice;
import com.google.gson.annotations.Expose;

/**
 * A key fob in the mesh network. It lists after the bulbs.
 */
public class BeonKeyFob extends MeshDevice {

    @Expose
    private String firmwareVersion;

    public BeonKeyFob(String uuid, int uuidHash, int deviceId, String name) {
        super(MeshDeviceType.KeyFob, uuid, uuidHash, deviceId, name);
    }

    @Override
    public Integer getListPriority() {
        return KEY_FOB_LIST_PRIORITY;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
