/*
 * Describes a device found by a scan or built from a BeonBulb: its name, uuid and that uuid's
 * hash, its device id and its status flags. Model, firmware and BLE appearance are attached later
 * through setters. It can travel between Android components as a Parcelable, but only the id,
 * uuid, hash and two status flags are written, so the other fields come back null or false after a
 * round trip. Instances sort by name.
 */
package com.dralenix.models.beonapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralenix.models.IDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.utils.Logg;

public class ScanInfo implements Parcelable, IDevice, Comparable<ScanInfo> {

    public static final Parcelable.Creator<ScanInfo> CREATOR = new Parcelable.Creator<ScanInfo>() {
        public ScanInfo createFromParcel(Parcel in) {
            return new ScanInfo(in);
        }

        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };
    /**
     * Beon bulb Model
     */
    private String model;

    /**
     * Beon bulb Firmware version
     */
    private String firmwareVersion;

    /**
     * device id
     */
    private int deviceId;

    /**
     * device uuid
     */
    public String uuid;

    /**
     * device uuid hash
     */
    public int uuidHash;
    /**
     * device Accessible name
     **/
    private String name;

    private Appearance appearance;

    /**
     * isAssociated and isSynchronized are nullable, with null meaning never set; parceling turns
     * null into false.
     */
    private Boolean isAssociated = null; // 1 - true, 0 - false
    private boolean isInProgress = false;
    private Boolean isSynchronized = null;

    public ScanInfo(String name, String uuid, int uuidHash) {
        this.name = name;
        this.uuid = uuid;
        this.uuidHash = uuidHash;
    }

    public ScanInfo(String name, String uuid, int uuidHash, Appearance appearance) {
        this(name, uuid, uuidHash);
        this.appearance = appearance;
    }

    public ScanInfo(BeonBulb beonBulb) {
        // The hash starts at 0 and is replaced only when the bulb has one. An entry built from a
        // bulb is always marked associated.
        this(beonBulb.getName(), beonBulb.getUuid(), 0);
        this.deviceId = beonBulb.getDeviceId();

        if (beonBulb.getUuidHash() != null)
            this.uuidHash = beonBulb.getUuidHash();

        setIsAssociated(true);
    }


    /**
     * Reads must follow the exact order writeToParcel uses, so any change to one needs the same
     * change to the other.
     */
    public ScanInfo(Parcel in) {
        deviceId = in.readInt();
        uuid = in.readString();
        uuidHash = in.readInt();
        isAssociated = in.readInt() == 1 ? true : false;
        isSynchronized = in.readInt() == 1 ? true : false;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getUuidHash() {
        return uuidHash;
    }

    public void setUuidHash(int uuidHash) {
        this.uuidHash = uuidHash;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(deviceId);
        out.writeString(uuid);
        out.writeInt(uuidHash);
        out.writeInt(Boolean.TRUE.equals(isAssociated) ? 1 : 0);
        out.writeInt(Boolean.TRUE.equals(isSynchronized) ? 1 : 0);
    }

    public Boolean isAssociated() {
        return isAssociated;
    }

    public void setIsAssociated(Boolean isAssociated) {
        this.isAssociated = isAssociated;
    }

    public Boolean isSynchronized() {
        return isSynchronized;
    }

    public void setSynchronized(Boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws
     * NullPointerException.
     */
    public void setIsInProgress(Boolean isInProgress) {
        this.isInProgress = isInProgress;
    }

    @Override
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceID) {
        this.deviceId = deviceID;
    }

    /**
     * Sets association to false rather than null and leaves isSynchronized unchanged.
     */
    public void clearStatus() {
        isAssociated = false;
        isInProgress = false;
    }

    @Override
    public int compareTo(ScanInfo another) {
        // Both names must be non-null, or String.compareTo throws NullPointerException.
        return name.compareTo(another.getName());
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }

    public void print() {
        Logg.d("----------->");
        Logg.d("name: " + getName());
        Logg.d("deviceId: " + getDeviceId());
        Logg.d("uuid:" + getUuid());
        Logg.d("<-----------");
    }

    /**
     * BLE appearance of the device
     */
    public enum Appearance {
        Light,
        BEON
    }

}
