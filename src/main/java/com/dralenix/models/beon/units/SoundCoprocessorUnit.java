/*
 * Keeps the state read from a sound coprocessor: its firmware and protocol versions, plus two
 * parallel groups, doorbell and alarm. Each group holds a confidence, a threshold and the time
 * that group was recorded. All accessors lock on the instance, and the copy constructor duplicates
 * every field, cloning both dates. For either group, the matching UpdateRequired method reports
 * whether it must be read again, so callers can refresh doorbell and alarm data independently.
 */
package com.dralenix.models.beon.units;

import com.dralenix.models.beon.BeonBulb;
import com.dralenix.utils.Logg;
import com.google.gson.annotations.Expose;

import java.util.Date;

public class SoundCoprocessorUnit {

    /**
     * These training and doorbell constants are public values for callers; no method in this class
     * reads any of them.
     */
    public static final int ALARM_THRESHOLD = 164;

    public static final int ALARM_TRAINING_OFF_VALUE = 255;
    public static final int ALARM_TRAINING_NUM_OF_TRIGGERS = 0;
    public static final int ALARM_TRAINING_TIMEOUT = 40;
    public static final int ALARM_TRAINING_TOTAL_TRIGGER_TIME = 0;
    //------------
    public static final int DOORBELL_OFF_VALUE = 255;
    public static final int DOORBELL_THRESHOLD = 200;

    // common part
    @Expose
    protected String version;

    @Expose
    private String protocolVersion;
    //=========================================================
    @Expose
    private Integer doorbellConfidence;

    @Expose
    private Integer doorbellThreshold;

    /**
     * Set through setDoorbellInfoTimestamp, which logs each new value.
     * isDoorbellInfoUpdateRequired passes it to BeonBulb only once confidence and threshold are
     * both present.
     */
    @Expose
    private Date doorbellInfoTimestamp;
    //=========================================================
    @Expose
    private Integer alarmConfidence;

    @Expose
    private Integer alarmThreshold;

    /**
     * Alarm counterpart of doorbellInfoTimestamp, used the same way by isAlarmInfoUpdateRequired.
     */
    @Expose
    private Date alarmInfoTimestamp;

    public SoundCoprocessorUnit() {
    }

    public SoundCoprocessorUnit(SoundCoprocessorUnit soundCoprocessorUnit) {
        this();

        this.version = soundCoprocessorUnit.getVersion();
        this.protocolVersion = soundCoprocessorUnit.getProtocolVersion();

        this.doorbellConfidence = soundCoprocessorUnit.getDoorbellConfidence();
        this.doorbellThreshold = soundCoprocessorUnit.getDoorbellThreshold();
        // Dates are mutable, so each timestamp is rebuilt from its millisecond value; the copy and
        // the source then never share a Date, and null is kept as null.
        this.doorbellInfoTimestamp = soundCoprocessorUnit.getDoorbellInfoTimestamp() == null ? null : new Date(soundCoprocessorUnit.getDoorbellInfoTimestamp().getTime());

        this.alarmConfidence = soundCoprocessorUnit.getAlarmConfidence();
        this.alarmThreshold = soundCoprocessorUnit.getAlarmThreshold();
        this.alarmInfoTimestamp = soundCoprocessorUnit.getAlarmInfoTimestamp() == null ? null : new Date(soundCoprocessorUnit.getAlarmInfoTimestamp().getTime());
    }

    public synchronized String getVersion() {
        return version;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    public synchronized String getProtocolVersion() {
        return protocolVersion;
    }

    public synchronized void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public synchronized Integer getDoorbellConfidence() {
        return doorbellConfidence;
    }

    public synchronized void setDoorbellConfidence(Integer doorbellConfidence) {
        this.doorbellConfidence = doorbellConfidence;
    }

    public synchronized Integer getDoorbellThreshold() {
        return doorbellThreshold;
    }

    public synchronized void setDoorbellThreshold(Integer doorbellThreshold) {
        this.doorbellThreshold = doorbellThreshold;
    }

    public synchronized Integer getAlarmConfidence() {
        return alarmConfidence;
    }

    public synchronized void setAlarmConfidence(Integer alarmConfidence) {
        this.alarmConfidence = alarmConfidence;
    }

    public synchronized Integer getAlarmThreshold() {
        return alarmThreshold;
    }

    public synchronized void setAlarmThreshold(Integer alarmThreshold) {
        this.alarmThreshold = alarmThreshold;
    }

    public synchronized Date getDoorbellInfoTimestamp() {
        return doorbellInfoTimestamp;
    }

    public synchronized void setDoorbellInfoTimestamp(Date doorbellInfoTimestamp) {
        // Logs the incoming value at verbose level before storing it, null included.
        Logg.v("timestamp: " + doorbellInfoTimestamp);
        this.doorbellInfoTimestamp = doorbellInfoTimestamp;
    }

    public synchronized Date getAlarmInfoTimestamp() {
        return alarmInfoTimestamp;
    }

    public synchronized void setAlarmInfoTimestamp(Date alarmInfoTimestamp) {
        Logg.v("timestamp: " + alarmInfoTimestamp);
        this.alarmInfoTimestamp = alarmInfoTimestamp;
    }

    /**
     * Example: confidence 180 with a null threshold returns true at once, without looking at the
     * timestamp. With both set, the answer depends only on baseTime and doorbellInfoTimestamp.
     */
    public synchronized boolean isDoorbellInfoUpdateRequired(Date baseTime) {
        if (doorbellConfidence == null || doorbellThreshold == null)
            return true;
        return BeonBulb.isDataUpdateRequired(baseTime, doorbellInfoTimestamp);
    }

    public synchronized boolean isAlarmInfoUpdateRequired(Date baseTime) {
        if (alarmConfidence == null || alarmThreshold == null)
            return true;
        return BeonBulb.isDataUpdateRequired(baseTime, alarmInfoTimestamp);
    }

    /**
     * Names the two data groups this class keeps; nothing in this class switches on it.
     */
    public enum SOUND_TYPE {DOORBELL, ALARM}
}
