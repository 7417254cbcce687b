/*
 * Value holder reporting that one device, identified by id, changed state, with the kind of change
 * given by ChangeType.
 */
package com.dralenix.models;

public class DeviceStateChange {
    /**
     * Nothing here defaults to UNKNOWN, so changeType is whatever the creator passed, null
     * included.
     */
    public enum ChangeType {
        UNKNOWN, GOING_ONLINE, GOING_OFFLINE, DEVICE_REMOVED
    }

    private Integer deviceId;
    private ChangeType changeType;

    public DeviceStateChange(Integer deviceId, ChangeType changeType) {
        this.deviceId = deviceId;
        this.changeType = changeType;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public void setChangeType(ChangeType changeType) {
        this.changeType = changeType;
    }
}
