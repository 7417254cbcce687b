/*
 * Base for mesh devices such as bulbs and key fobs, holding identity fields shared by subclasses,
 * most of them marked @Expose for Gson. Subclasses supply getListPriority, which drives the shared
 * comparator: devices sort by priority and then by name. uuidHash has no @Expose, so a Gson
 * instance that only serializes exposed fields leaves it out.
 */
package com.dralenix.models;

import com.dralenix.utils.Logg;
import com.google.gson.annotations.Expose;

import java.util.Comparator;

public abstract class MeshDevice implements IDevice {
    public enum MeshDeviceType {
        BeonBulb,
        KeyFob
    }

    /**
     * Lower values sort first under the comparator, so a priority of 1 comes before 2.
     */
    protected static final int BEON_BULB_LIST_PRIORITY = 1;
    protected static final int KEY_FOB_LIST_PRIORITY = 2;

    @Expose
    protected String uuid;
    protected Integer uuidHash;
    @Expose
    protected Integer deviceId;
    @Expose
    protected String name;

    @Expose
    private MeshDeviceType meshDeviceType;

    @Expose
    private Boolean renamedByUser;

    public MeshDevice(MeshDeviceType meshDeviceType) {
        this.meshDeviceType = meshDeviceType;
    }

    public MeshDevice(MeshDeviceType type, String uuid, Integer uuidHash, Integer deviceId, String name) {
        this(type);
        this.uuid = uuid;
        this.uuidHash = uuidHash;
        this.deviceId = deviceId;
        this.name = name;
    }

    public MeshDeviceType getMeshDeviceType() {
        return meshDeviceType;
    }

    public Integer getUuidHash() {
        return uuidHash;
    }

    public void setUuidHash(int uuidHash) {
        this.uuidHash = uuidHash;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null unless set by setRenamedByUser, setDefaultValues or deserialization.
     */
    public Boolean isRenamedByUser() {
        return renamedByUser;
    }

    public void setRenamedByUser(Boolean renamedByUser) {
        this.renamedByUser = renamedByUser;
    }

    // Orders by list priority first, then by name
    private int compareTo(MeshDevice meshDevice) {
        return getListPriority().equals(meshDevice.getListPriority())
                ? name.compareTo(meshDevice.name)
                : getListPriority().compareTo(meshDevice.getListPriority());
    }

    public static Comparator<MeshDevice> MeshDeviceComparator = (lhs, rhs) -> lhs.compareTo(rhs);

    public abstract Integer getListPriority();

    /**
     * Returns the last 12 characters upper-cased, e.g. the final group of a 36-character UUID; a
     * null or shorter uuid throws, is logged and yields null.
     */
    public String getUuidLastPart() {
        String uuidLastPart = null;
        try {
            uuidLastPart = uuid.toUpperCase().substring(uuid.length() - 12, uuid.length());
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }
        return uuidLastPart;
    }

    public void setDefaultValues() {
        renamedByUser = false;
    }
}
