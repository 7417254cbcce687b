/*
 * Holds the state of one unit: status readings, light levels, mode flags, doorbell settings,
 * replay schedule data and counters, most of them paired with the timestamp of their last refresh.
 * The @Expose fields are the ones Gson writes and reads when built to require that annotation, so
 * beonInfo stays out of that form. The is...UpdateRequired checks combine missing-field tests with
 * BeonBulb timing helpers to decide when each group must be fetched again. The copy constructor
 * re-creates every mutable member so a copy can be edited on its own. Most accessors lock the
 * instance.
 */
package com.dralenix.models.beon.units;

import com.dralenix.models.CustomReplaySchedule;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.BeonInfo;
import com.dralenix.models.beon.ReplayInterval;
import com.dralenix.utils.DayOfWeek;
import com.dralenix.utils.Logg;
import com.dralenix.utils.VersionComparator;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class BeonUnit {

    public static final int MAX_DESIRED_LIGHT_LEVEL = 255;
    public static final int DEFAULT_DESIRED_LIGHT_LEVEL = 255;
    public static final int MIN_DESIRED_LIGHT_LEVEL = 28;
    /**
     * Power-outage levels share the desired-level floor of 28, and their ceiling equals their
     * default of 144, so the default is also the highest level setPowerOutageLightLevel accepts.
     */
    public static final int MIN_POWER_OUTAGE_LIGHT_LEVEL = MIN_DESIRED_LIGHT_LEVEL;
    public static final int DEFAULT_POWER_OUTAGE_LIGHT_LEVEL = 144;
    public static final int MAX_POWER_OUTAGE_LIGHT_LEVEL = DEFAULT_POWER_OUTAGE_LIGHT_LEVEL;
    public static final int BATTERY_SAVING_LIGHT_LEVEL = 76;
    /**
     * lowPowerState reports true only for battery levels strictly below this value, so 35 itself
     * is not low.
     */
    public static final int LOW_BATTERY_LEVEL = 35;
    public static final int DEFAULT_DOORBELL_SEQUENCE_DELAY = 3;
    public static final int DEFAULT_DOORBELL_SEQUENCE_ON_TIME = 180;
    /**
     * Matches the zero on-time that isDoorbellSequenceTurnedOn treats as off.
     */
    public static final int DOORBELL_OFF_TIME = 0;
    public static final int MAX_DOORBELL_ON_TIME = 254;

    /**
     * isCharging treats every nonzero acState as charging, not only AC_ON_STATE.
     */
    public static final int AC_OFF_STATE = 0;
    public static final int AC_ON_STATE = 1;

    @Expose
    private Integer model;
    @Expose
    private String version;
    @Expose
    private String address;
    @Expose
    private Integer time;
    @Expose
    private Integer batteryLevel;
    @Expose
    private Float moduleTemperature;
    @Expose
    private Integer scanDutyCycle;
    @Expose
    private Integer acState;
    @Expose
    private Date statusTimestamp;
    @Expose
    private Integer doorbellONDelay;
    @Expose
    private Integer doorbellONTime;
    @Expose
    private Date doorbellSequenceTimestamp;
    /**
     * Cloned interval by interval in the copy constructor; a null or empty list makes
     * isReplayScheduleUpdateRequired return true.
     */
    @Expose
    private List<ReplayInterval> replaySchedule;
    @Expose
    private Date replayScheduleTimestamp;
    @Expose
    private Boolean bootloaderLock;
    @Expose
    private Integer lowBatteryCount;
    @Expose
    private Integer highTemperatureCount;
    @Expose
    private Integer ledUsageCount;
    @Expose
    private Date statsTimestamp;

    /**
     * One score per day when created by setReplayScheduleScoreForDay; the value 2047 is what
     * isReplayScheduleCustomized and isReplayScheduleBroken test each score against.
     */
    @Expose
    private Integer[] replayScheduleScores;
    @Expose
    private List<String> replayScheduleRawRecords;

    @Expose
    private CustomReplaySchedule customReplaySchedule;

    /**
     * These defaults apply to units built with the no-argument constructor, which Gson also uses,
     * so a JSON document lacking these fields leaves them at their defaults; the copy constructor
     * overwrites them with the source's values.
     */
    @Expose
    private Float powerOutageLightLevel = (float) DEFAULT_POWER_OUTAGE_LIGHT_LEVEL;
    @Expose
    private Float desiredLightLevel = (float) DEFAULT_DESIRED_LIGHT_LEVEL;
    @Expose
    private Integer awayMode = 0;
    @Expose
    private Integer homekitMode = 1;
    @Expose
    private Integer beaconMode = 1;
    @Expose
    private Integer slowFadeMode = 0;
    @Expose
    private Date awayModeOnTimestamp;

    private BeonInfo beonInfo;

    public BeonUnit() {
    }

    /**
     * Builds an independent copy: Dates, the scores array, the raw-record list, the custom
     * schedule and beonInfo are re-created, and each replay interval is copied one by one, while
     * Integer, Float, Boolean and String values are immutable and shared. Every value is read
     * through the source's getters, which lock the source one call at a time, so the copy is not
     * taken under a single lock.
     */
    public BeonUnit(BeonUnit beonUnit) {
        this();

        model = beonUnit.getModel();
        version = beonUnit.getVersion();
        address = beonUnit.getAddress();
        time = beonUnit.getTime();
        desiredLightLevel = beonUnit.getDesiredLightLevel();
        powerOutageLightLevel = beonUnit.getPowerOutageLightLevel();

        batteryLevel = beonUnit.getBatteryLevel();
        moduleTemperature = beonUnit.getModuleTemperature();
        scanDutyCycle = beonUnit.getScanDutyCycle();
        acState = beonUnit.getAcState();

        awayMode = beonUnit.getAwayMode();
        homekitMode = beonUnit.getHomekitMode();
        beaconMode = beonUnit.getBeaconMode();
        slowFadeMode = beonUnit.getSlowFadeMode();
        awayModeOnTimestamp = beonUnit.getAwayModeOnTimestamp() == null ? null : new Date(beonUnit.getAwayModeOnTimestamp().getTime());
        statusTimestamp = beonUnit.getStatusTimestamp() == null ? null : new Date(beonUnit.getStatusTimestamp().getTime());

        doorbellONDelay = beonUnit.getDoorbellONDelay();
        doorbellONTime = beonUnit.getDoorbellONTime();
        doorbellSequenceTimestamp = beonUnit.getDoorbellSequenceTimestamp() == null ? null : new Date(beonUnit.getDoorbellSequenceTimestamp().getTime());

        replaySchedule = cloneReplaySchedule(beonUnit.getReplaySchedule());
        replayScheduleTimestamp = beonUnit.getReplayScheduleTimestamp() == null ? null : new Date(beonUnit.getReplayScheduleTimestamp().getTime());
        bootloaderLock = beonUnit.getBootloaderLock();

        lowBatteryCount = beonUnit.getLowBatteryCount();
        highTemperatureCount = beonUnit.getHighTemperatureCount();
        ledUsageCount = beonUnit.getLedUsageCount();
        statsTimestamp = beonUnit.getStatsTimestamp() == null ? null : new Date(beonUnit.getStatsTimestamp().getTime());

        replayScheduleScores = beonUnit.getReplayScheduleScores() == null ? null : Arrays.copyOf(beonUnit.getReplayScheduleScores(), beonUnit.getReplayScheduleScores().length);
        replayScheduleRawRecords = beonUnit.getReplayScheduleRawRecords() == null ? null : new ArrayList<>(beonUnit.getReplayScheduleRawRecords());
        customReplaySchedule = beonUnit.getCustomReplaySchedule() == null ? null : new CustomReplaySchedule(beonUnit.getCustomReplaySchedule());

        beonInfo = beonUnit.getBeonInfo() == null ? null : new BeonInfo(beonUnit.getBeonInfo());
    }

    /**
     * Returns null for null input and otherwise a new list of per-interval copies, so edits to
     * intervals in the copy leave the source's intervals untouched.
     */
    private List<ReplayInterval> cloneReplaySchedule(List<ReplayInterval> replaySchedule) {
        List<ReplayInterval> sch = replaySchedule == null ? null : new ArrayList<ReplayInterval>(replaySchedule.size());
        if (sch != null) {
            for (ReplayInterval interval: replaySchedule) {
                sch.add(new ReplayInterval(interval));
            }
        }
        return sch;
    }

    /**
     * A null threshold falls back to 2.0.30. A unit with no known version counts as legacy, as
     * does any version for which VersionComparator.compare returns zero or less against the
     * threshold; for instance version 2.0.30 with a null argument is legacy.
     */
    public synchronized boolean isLegacy(String elseVersion) {
        if (elseVersion == null) {
            elseVersion = "2.0.30";
        }
        String firmware = getVersion();
        return firmware == null || VersionComparator.compare(firmware, elseVersion) <= 0;
    }

    /**
     * True only when scores exist and none is below 2047; an empty array also returns true because
     * the loop finds nothing below it, while a null array returns false.
     */
    public Boolean isReplayScheduleCustomized() {
        if (replayScheduleScores != null) {
            for (Integer val : replayScheduleScores) {
                if (val < 2047) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Broken means the scores mix 2047 with other values, or the array is empty; for example
     * {2047, 2047, 5} sets both flags and returns true, while all 2047 or no 2047 at all returns
     * false. A null array returns false.
     */
    public Boolean isReplayScheduleBroken() {
        Boolean broken = false;
        if (replayScheduleScores != null) {
            boolean isRed = false;
            boolean isNotRed = false;
            for (Integer val : replayScheduleScores) {
                if (val == 2047) {
                    isRed = true;
                } else
                    isNotRed = true;

            }

            if (isRed && isNotRed)
                broken = true;

            if (replayScheduleScores.length == 0) {
                broken = true;
            }
        }
        return broken;
    }

    /**
     * On needs both doorbell values present and an on-time other than zero; the delay may be zero.
     */
    public synchronized boolean isDoorbellSequenceTurnedOn() {
        return doorbellONTime != null && doorbellONDelay != null && doorbellONTime != 0;
    }

    /**
     * Any missing status reading forces an update; otherwise BeonBulb.isDataUpdateRequired decides
     * from the block timestamp and the last status timestamp.
     */
    public synchronized boolean isStatusUpdateRequired(Date blockTimestamp) {
        return batteryLevel == null || time == null || moduleTemperature == null || acState == null ||
                BeonBulb.isDataUpdateRequired(blockTimestamp, statusTimestamp);
    }

    /**
     * Unlike the status check, blockTimestamp is not used here: with all counters present, only
     * the once-per-week test on statsTimestamp decides.
     */
    public synchronized boolean isStatsUpdateRequired(Date blockTimestamp) {
        return lowBatteryCount == null || highTemperatureCount == null || ledUsageCount == null ||
                BeonBulb.isDataUpdateRequiredOncePerWeek(statsTimestamp);
    }

    public synchronized boolean isDoorbellSequenceUpdateRequired(Date blockTimestamp) {
        return doorbellONDelay == null || doorbellONTime == null ||
                BeonBulb.isDataUpdateRequired(blockTimestamp, doorbellSequenceTimestamp);
    }
    /**
     * A null or empty schedule always needs fetching; otherwise the once-per-day test on
     * replayScheduleTimestamp decides, and blockTimestamp is not used.
     */
    public synchronized boolean isReplayScheduleUpdateRequired(Date blockTimestamp) {
        return replaySchedule == null || replaySchedule.size() == 0 ||
                BeonBulb.isDataUpdateRequiredOncePerDay(replayScheduleTimestamp);
    }


    public boolean isCharging() {
        return acState != null && acState != 0;
    }

    /**
     * A missing battery level counts as not low; 34 is low, 35 is not.
     */
    public boolean lowPowerState() {
        return batteryLevel != null && batteryLevel < LOW_BATTERY_LEVEL;
    }

    /**
     * Creates the array on first use, sized to the number of DayOfWeek values and filled with
     * zeros, then stores value at day. A day outside the array's range is caught and logged and
     * the value is dropped; an existing non-empty array is kept at whatever length it already has.
     */
    public void setReplayScheduleScoreForDay(int value, int day) {
        if (replayScheduleScores == null || replayScheduleScores.length == 0) {
            replayScheduleScores = new Integer[DayOfWeek.values().length];
            Arrays.fill(replayScheduleScores, 0);
        }
        try {
            replayScheduleScores[day] = value;
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }
    }

    public Date getAwayModeOnTimestamp() {
        return awayModeOnTimestamp;
    }

    public void setAwayModeOnTimestamp(Date awayModeOnTimestamp) {
        this.awayModeOnTimestamp = awayModeOnTimestamp;
    }

    public synchronized Integer getModel() {
        return model;
    }

    public synchronized void setModel(Integer model) {
        this.model = model;
    }

    public synchronized String getAddress() {
        return address;
    }

    public synchronized void setAddress(String address) {
        this.address = address;
    }

    public synchronized String getVersion() {
        return version;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    public synchronized Integer getTime() {
        return time;
    }

    public synchronized void setTime(Integer time) {
        this.time = time;
    }

    public synchronized Float getPowerOutageLightLevel() {
        return powerOutageLightLevel;
    }

    /**
     * Clamps into the range 28 to 144 before storing: 200 becomes 144, 10 becomes 28, 100 is kept.
     */
    public synchronized void setPowerOutageLightLevel(Float powerOutageLightLevel) {
        if (powerOutageLightLevel < MIN_POWER_OUTAGE_LIGHT_LEVEL) {
            powerOutageLightLevel = (float) MIN_POWER_OUTAGE_LIGHT_LEVEL;
        } else if (powerOutageLightLevel > MAX_POWER_OUTAGE_LIGHT_LEVEL) {
            powerOutageLightLevel = (float) MAX_POWER_OUTAGE_LIGHT_LEVEL;
        }
        this.powerOutageLightLevel = powerOutageLightLevel;
    }

    public synchronized Float getDesiredLightLevel() {
        return desiredLightLevel;
    }

    /**
     * Clamps into 28 to 255 the same way, so 300 is stored as 255 and 20 as 28.
     */
    public synchronized void setDesiredLightLevel(Float desiredLightLevel) {
        if (desiredLightLevel < MIN_DESIRED_LIGHT_LEVEL) {
            desiredLightLevel = (float) MIN_DESIRED_LIGHT_LEVEL;
        } else if (desiredLightLevel > MAX_DESIRED_LIGHT_LEVEL) {
            desiredLightLevel = (float) MAX_DESIRED_LIGHT_LEVEL;
        }
        this.desiredLightLevel = desiredLightLevel;
    }

    public synchronized Integer getBatteryLevel() {
        return batteryLevel;
    }

    public synchronized void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public synchronized Float getModuleTemperature() {
        return moduleTemperature;
    }

    public synchronized void setModuleTemperature(Float moduleTemperature) {
        this.moduleTemperature = moduleTemperature;
    }

    public synchronized Integer getScanDutyCycle() {
        return scanDutyCycle;
    }

    public synchronized void setScanDutyCycle(Integer scanDutyCycle) {
        this.scanDutyCycle = scanDutyCycle;
    }

    public synchronized Integer getAcState() {
        return acState;
    }

    public synchronized void setAcState(Integer acState) {
        this.acState = acState;
    }

    public synchronized Integer getAwayMode() {
        return awayMode;
    }

    public synchronized void setAwayMode(Integer awayMode) {
        this.awayMode = awayMode;
    }

    public synchronized Integer getHomekitMode() {
        return homekitMode;
    }

    public synchronized void setHomekitMode(Integer homekitMode) {
        this.homekitMode = homekitMode;
    }

    public synchronized Integer getBeaconMode() {
        return beaconMode;
    }

    public synchronized void setBeaconMode(Integer beaconMode) {
        this.beaconMode = beaconMode;
    }

    public synchronized Integer getSlowFadeMode() {
        return slowFadeMode;
    }

    public synchronized void setSlowFadeMode(Integer slowFadeMode) {
        this.slowFadeMode = slowFadeMode;
    }

    public synchronized Integer getDoorbellONDelay() {
        return doorbellONDelay;
    }

    public synchronized void setDoorbellONDelay(Integer doorbellONDelay) {
        this.doorbellONDelay = doorbellONDelay;
    }

    public synchronized Integer getDoorbellONTime() {
        return doorbellONTime;
    }

    public synchronized void setDoorbellONTime(Integer doorbellONTime) {
        this.doorbellONTime = doorbellONTime;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers that change it change this
     * unit; the setter likewise keeps the caller's list.
     */
    public synchronized List<ReplayInterval> getReplaySchedule() {
        return replaySchedule;
    }

    public synchronized void setReplaySchedule(List<ReplayInterval> replaySchedule) {
        this.replaySchedule = replaySchedule;
    }

    public synchronized Date getReplayScheduleTimestamp() {
        return replayScheduleTimestamp;
    }

    public synchronized void setReplayScheduleTimestamp(Date replayScheduleTimestamp) {
        this.replayScheduleTimestamp = replayScheduleTimestamp;
    }

    public synchronized Boolean getBootloaderLock() {
        return bootloaderLock;
    }

    public synchronized void setBootloaderLock(Boolean bootloaderLock) {
        this.bootloaderLock = bootloaderLock;
    }

    public synchronized Integer getLowBatteryCount() {
        return lowBatteryCount;
    }

    public synchronized void setLowBatteryCount(Integer lowBatteryCount) {
        this.lowBatteryCount = lowBatteryCount;
    }

    public synchronized Integer getHighTemperatureCount() {
        return highTemperatureCount;
    }

    public synchronized void setHighTemperatureCount(Integer highTemperatureCount) {
        this.highTemperatureCount = highTemperatureCount;
    }

    public synchronized Integer getLedUsageCount() {
        return ledUsageCount;
    }

    public synchronized void setLedUsageCount(Integer ledUsageCount) {
        this.ledUsageCount = ledUsageCount;
    }

    public synchronized Date getStatusTimestamp() {
        return statusTimestamp;
    }

    public synchronized void setStatusTimestamp(Date statusTimestamp) {
        this.statusTimestamp = statusTimestamp;
    }

    public synchronized Date getDoorbellSequenceTimestamp() {
        return doorbellSequenceTimestamp;
    }

    public synchronized void setDoorbellSequenceTimestamp(Date doorbellSequenceTimestamp) {
        this.doorbellSequenceTimestamp = doorbellSequenceTimestamp;
    }

    /**
     * Returns the array itself; setReplayScheduleScoreForDay writes into this same array once it
     * exists.
     */
    public Integer[] getReplayScheduleScores() {
        return replayScheduleScores;
    }

    public void setReplayScheduleScores(Integer[] replayScheduleScores) {
        this.replayScheduleScores = replayScheduleScores;
    }

    public List<String> getReplayScheduleRawRecords() {
        return replayScheduleRawRecords;
    }

    public void setReplayScheduleRawRecords(List<String> replayScheduleRawRecords) {
        this.replayScheduleRawRecords = replayScheduleRawRecords;
    }

    public BeonInfo getBeonInfo() {
        return beonInfo;
    }

    public synchronized Date getStatsTimestamp() {
        return statsTimestamp;
    }

    public synchronized void setStatsTimestamp(Date statsTimestamp) {
        this.statsTimestamp = statsTimestamp;
    }

    /**
     * Stores the value read by getCustomReplaySchedule and copied by the copy constructor.
     */
    public void setReplayScheduleSettings(CustomReplaySchedule customReplaySchedule) {
        this.customReplaySchedule = customReplaySchedule;
    }

    public CustomReplaySchedule getCustomReplaySchedule() {
        return customReplaySchedule;
    }
}
