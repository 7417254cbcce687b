/*
 * Models one mesh light whose state sits in three sub-units: a Beon unit, a CSR unit and a sound
 * coprocessor. Status messages are spread across those units by setStatus, and the copy
 * constructor rebuilds each unit through its own copy constructor. Static helpers decide from
 * timestamps whether cached data needs refreshing. Instance checks combine the offline flag with
 * sound coprocessor data to decide on doorbell and alarm refreshes and on removing training. Most
 * accessors lock on the bulb itself, but the offlineTimestamp accessors and several checks do not.
 * Two comparators order bulbs by name or by doorbell ON delay.
 */
package com.dralenix.models.beon;

import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.SequenceListItem;
import com.dralenix.models.SequenceListItemType;
import com.dralenix.models.beon.units.BeonUnit;
import com.dralenix.models.beon.units.CSRUnit;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.google.gson.annotations.Expose;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Class that contains BeonBulb entity.
 */
public class BeonBulb extends MeshDevice implements SequenceListItem, Comparable<BeonBulb> {

    /**
     * Orders bulbs by name through compareTo, so the order is the case-sensitive natural order of
     * String.
     */
    public static Comparator<BeonBulb> beonBulbComparator = (o1, o2) -> o1.compareTo(o2);
    /**
     * Bulbs with no doorbell ON delay sort after all timed bulbs and compare as equal to each
     * other.
     */
    public static Comparator<BeonBulb> beonBulbDoorbellTimeoutComparator = (o1, o2) -> compareByDoorbellTimeout(o1, o2);

    /**
     * Cutoff used by isStatusUpdateRequired; a status counts as newer only if its timestamp is
     * strictly after this.
     */
    @Expose
    private Date offlineTimestamp;
    @Expose
    private Boolean initRequired;
    @Expose
    private Boolean syncRequired;
    @Expose
    private BeonUnit beonUnit;
    @Expose
    private CSRUnit csrUnit;
    @Expose
    private SoundCoprocessorUnit soundCoprocessor;

    /**
     * Left null until set; isOffline reads null as online.
     */
    @Expose
    protected Boolean offline;

    /**
     * Both flags start true and all three units are created empty, so a new bulb never returns a
     * null unit from its getters.
     */
    public BeonBulb() {
        super(MeshDeviceType.BeonBulb);
        initRequired = true;
        syncRequired = true;
        beonUnit = new BeonUnit();
        csrUnit = new CSRUnit();
        soundCoprocessor = new SoundCoprocessorUnit();
    }

    /**
     * Units are rebuilt through their own copy constructors rather than shared. offlineTimestamp
     * is not copied, so the copy starts with it null.
     */
    public BeonBulb(BeonBulb copyBulb) {
        super(MeshDeviceType.BeonBulb, copyBulb.getUuid(), copyBulb.getUuidHash(), copyBulb.getDeviceId(), copyBulb.getName());
        this.syncRequired = copyBulb.getSyncRequired();
        this.initRequired = copyBulb.getInitRequired();
        this.csrUnit = new CSRUnit(copyBulb.getCsrUnit());
        this.beonUnit = new BeonUnit(copyBulb.getBeonUnit());
        this.soundCoprocessor = new SoundCoprocessorUnit(copyBulb.getSoundCoprocessor());
        this.offline = copyBulb.offline;
    }

    // ------------------------------------------------------------
    // SequenceListItem interface implementation
    // ------------------------------------------------------------
    @Override
    public SequenceListItemType getSequenceListItemType() {
        return SequenceListItemType.BULB_TYPE;
    }

    @Override
    public Integer getListPriority() {
        return 1;
    }

    // ------------------------------------------------------------
    // Getter methods
    // ------------------------------------------------------------

    public Date getOfflineTimestamp() {
        return offlineTimestamp;
    }

    public void setOfflineTimestamp(Date offlineTimestamp) {
        this.offlineTimestamp = offlineTimestamp;
    }

    public synchronized Boolean getSyncRequired() {
        return syncRequired;
    }

    public synchronized void setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
    }

    public synchronized Boolean getInitRequired() {
        return initRequired;
    }

    public synchronized void setInitRequired(Boolean initRequired) {
        this.initRequired = initRequired;
    }

    public synchronized CSRUnit getCsrUnit() {
        return csrUnit;
    }

    public synchronized BeonUnit getBeonUnit() {
        return beonUnit;
    }

    public synchronized SoundCoprocessorUnit getSoundCoprocessor() {
        return soundCoprocessor;
    }

    public synchronized void setOffline(Boolean offline) {
        this.offline = offline;
    }

    /**
     * Maps a null flag to false, so callers always get a non-null value.
     */
    public synchronized Boolean isOffline() {
        return (offline == null) ? false : offline;
    }

    /**
     * True when either date is missing or the previous update is strictly later than the new one.
     * For example, previous 2000 ms and new 1000 ms gives true, while equal times give false.
     */
    public static boolean isDataUpdateRequired(Date previousUpdate, Date newUpdate) {
        return (previousUpdate == null)
            || (newUpdate == null)
            || previousUpdate.getTime() > newUpdate.getTime();
    }

    /**
     * Truncates lastUpdate to local midnight in the default time zone and requires more than 24
     * hours since then. An update at 09:00 followed by a check at 00:30 next day is 24.5 h after
     * midnight, so the result is true. A check at exactly 00:00 next day gives false. A null date
     * always needs an update.
     */
    public static boolean isDataUpdateRequiredOncePerDay(Date lastUpdate) {
        boolean res = true;
        if (lastUpdate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastUpdate);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long refreshDate = calendar.getTimeInMillis();
            long time = new Date().getTime();
            res = time - refreshDate > TimeUnit.DAYS.toMillis(1);
        }
        return res;
    }

    /**
     * Same midnight truncation as the daily check, but the threshold is seven days.
     */
    public static boolean isDataUpdateRequiredOncePerWeek(Date lastUpdate) {
        boolean res = true;
        if (lastUpdate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastUpdate);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long refreshDate = calendar.getTimeInMillis();
            long time = new Date().getTime();
            res = time - refreshDate > TimeUnit.DAYS.toMillis(7);
        }
        return res;
    }

    // ------------------------------------------------------------
    // Public methods
    // ------------------------------------------------------------

    public boolean isStatusUpdateRequired(Date newStatusTimestamp) {
        // Accepts the status when either timestamp is missing or the new status is strictly later
        // than the moment the bulb was marked offline.
        return newStatusTimestamp == null
            || offlineTimestamp == null
            || newStatusTimestamp.getTime() > offlineTimestamp.getTime();
    }

    /**
     * Copies every field of the message into the two units under the bulb's lock. The status
     * timestamp is the local wall clock at the time of the call, not a time carried in the
     * message. The message, its time and its temperature must be non-null, or a
     * NullPointerException is thrown partway through.
     */
    public synchronized void setStatus(StatusMessage status) {
        this.csrUnit.setLightLevel(status.getLightLevel());
        this.beonUnit.setBatteryLevel(status.getBatteryLevel());
        this.beonUnit.setAcState(status.getAcState());
        this.csrUnit.setPowerState(status.getPowerState());
        this.beonUnit.setAwayMode(status.getAwayMode());
        this.beonUnit.setSlowFadeMode(status.getSlowFade());
        // Stored as seconds within the week, 0 to 604799.
        this.beonUnit.setTime(status.getBeonTime().getTimeInSeconds());
        this.beonUnit.setModuleTemperature(status.getBeonTemperature().getTemperature());
        this.beonUnit.setStatusTimestamp(new Date());
    }

    /**
     * Trained only when confidence and threshold are both set and non-zero, and the threshold is
     * below 255. For example, a threshold of 255 means not trained, whatever the confidence.
     */
    public synchronized boolean isDoorbellTrained() {
        Integer doorbellConfidence = soundCoprocessor.getDoorbellConfidence();
        Integer doorbellThreshold = soundCoprocessor.getDoorbellThreshold();
        return (doorbellConfidence != null)
            && (doorbellThreshold != null)
            && (doorbellConfidence.intValue() != 0)
            && (doorbellThreshold.intValue() != 0)
            && (doorbellThreshold.intValue() < 255);
    }

    /**
     * An offline bulb never asks for a doorbell refresh; otherwise the sound coprocessor decides
     * from the new timestamp.
     */
    public boolean isDoorbellInfoUpdateRequired(Date newTimestamp) {
        Boolean isOffline = isOffline();
        if (isOffline != null && isOffline.booleanValue() == true) {
            return false;
        }

        return getSoundCoprocessor().isDoorbellInfoUpdateRequired(newTimestamp);
    }

    /**
     * Removal is blocked only when the bulb is both trained and offline.
     */
    public boolean canRemoveDoorbellTraining() {
        return !isDoorbellTrained() || !isOffline();
    }

    /**
     * Same rule as isDoorbellTrained, applied to the alarm fields, but without taking the bulb's
     * lock.
     */
    public boolean isAlarmTrained() {
        Integer alarmConfidence = soundCoprocessor.getAlarmConfidence();
        Integer alarmThreshold = soundCoprocessor.getAlarmThreshold();
        return (alarmConfidence != null)
            && (alarmThreshold != null)
            && (alarmConfidence.intValue() != 0)
            && (alarmThreshold.intValue() != 0)
            && (alarmThreshold.intValue() < 255);
    }

    /**
     * Offline bulbs skip the refresh, as in the doorbell case.
     */
    public boolean isAlarmInfoUpdateRequired(Date newTimestamp) {
        Boolean isOffline = isOffline();
        if (isOffline != null && isOffline.booleanValue() == true) {
            return false;
        }

        return getSoundCoprocessor().isAlarmInfoUpdateRequired(newTimestamp);
    }

    /**
     * Blocks removal only for a trained bulb that is offline.
     */
    public boolean canRemoveAlarmTraining() {
        return !isAlarmTrained() || !isOffline();
    }

    // ------------------------------------------------------------
    // Comparable interface implementation
    // ------------------------------------------------------------
    @Override
    public int compareTo(BeonBulb another) {
        // Compares the name field inherited from MeshDevice.
        return name.compareTo(another.name);
    }

    /**
     * With delays 3 and 10 the result is negative, so the shorter delay comes first. With null
     * against 5 the result is 1, so the bulb without a delay sorts last.
     */
    static int compareByDoorbellTimeout(BeonBulb lhs, BeonBulb rhs) {
        int res = 0;
        Integer lhsTimeout = lhs.getBeonUnit().getDoorbellONDelay();
        Integer rhsTimeout = rhs.getBeonUnit().getDoorbellONDelay();
        if (lhsTimeout != null && rhsTimeout != null) {
            res = lhsTimeout.compareTo(rhsTimeout);
        } else if (lhsTimeout != null || rhsTimeout != null) {
            res = (lhsTimeout == null) ? 1 : -1;
        }
        return res;
    }


}
