/*
 * Persists app and user settings in two private SharedPreferences files through one process-wide
 * instance, plus one flag kept only in memory. init must be given a Context before any other
 * accessor runs, because every getter and setter opens its store through it. The app store keeps
 * values that survive removeUserRelatedData, such as the first-run and terms timestamps, the push
 * token and the user name, while the user store holds account data, password forms, timestamps and
 * onboarding flags and is wiped whole by that method. Each setter that takes a Date, String,
 * Integer or Boolean for a stored key treats null as removing the key, so the matching getter then
 * returns its default.
 */
package com.dralenix.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralenix.helpers.PasswordEncoder;
import com.dralenix.utils.Logg;

import java.util.Date;
import java.util.Set;

public class SharedPrefsManager {

    private static SharedPrefsManager sharedPrefsManager = null;

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot build
     * two instances with different contexts.
     */
    public static synchronized SharedPrefsManager getInstance() {
        if (sharedPrefsManager == null) {
            sharedPrefsManager = new SharedPrefsManager();
        }
        return sharedPrefsManager;
    }

    /**
     * Null until init runs; appPreferences and userPreferences dereference it, so any accessor
     * called earlier throws a NullPointerException.
     */
    private Context context;
    /**
     * Held only in this field and never written to a store, so it reads false again in a new
     * process; a null value also reads as false.
     */
    private Boolean safetyLightingOpened;

    public void init(Context context) {
        this.context = context;
    }

    private SharedPreferences appPreferences() {
        return context.getSharedPreferences(APP_DATA_STORE_KEY, Context.MODE_PRIVATE);
    }

    private SharedPreferences userPreferences() {
        return context.getSharedPreferences(USER_DATA_STORE_KEY, Context.MODE_PRIVATE);
    }

    public void synchronize() {
        SharedPreferences.Editor appPrefsEditor = appPreferences().edit();
        SharedPreferences.Editor userPrefsEditor = userPreferences().edit();

        userPrefsEditor.apply();
        appPrefsEditor.apply();
    }

    /**
     * Clears every key in the user store in one edit, then resets the in-memory flag. Keys in the
     * app store, including the user name, are left untouched.
     */
    void removeUserRelatedData() {
        Logg.v("");
        SharedPreferences.Editor userPrefsEditor = userPreferences().edit();
        userPrefsEditor.clear();
        userPrefsEditor.apply();

        setSafetyLightingOpened(false);
    }

    /**
     * Uses -1 as the "absent" default, so a missing key gives null; a stored value of exactly -1
     * ms also reads back as null.
     */
    public Date getFirstRunTimestamp() {
        Long value = appPreferences().getLong(APP_FIRST_RUN_TIMESTAMP_KEY, -1);
        return value == -1 ? null : new Date(value);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getter already sees the new value.
     */
    public void setFirstRunTimestamp(Date firstRunTimestamp) {
        SharedPreferences.Editor editor = appPreferences().edit();
        if (firstRunTimestamp == null) {
            editor.remove(APP_FIRST_RUN_TIMESTAMP_KEY);
        } else {
            editor.putLong(APP_FIRST_RUN_TIMESTAMP_KEY, firstRunTimestamp.getTime());
        }
        editor.apply();
    }

    public Date getLastTermsTimestamp() {
        Long value = appPreferences().getLong(APP_LAST_TERMS_TIMESTAMP_KEY, -1);
        return value == -1 ? null : new Date(value);
    }

    public void setLastTermsTimestamp(Date termsTimestamp) {
        SharedPreferences.Editor editor = appPreferences().edit();
        if (termsTimestamp == null) {
            editor.remove(APP_LAST_TERMS_TIMESTAMP_KEY);
        } else {
            editor.putLong(APP_LAST_TERMS_TIMESTAMP_KEY, termsTimestamp.getTime());
        }
        editor.apply();
    }

    /**
     * Returns null when no token has been stored or after setGCMToken(null).
     */
    public String getGCMToken() {
        return appPreferences().getString(GCM_TOKEN_KEY, null);
    }

    public void setGCMToken(String gmcToken) {
        SharedPreferences.Editor editor = appPreferences().edit();
        if (gmcToken == null) {
            editor.remove(GCM_TOKEN_KEY);
        } else {
            editor.putString(GCM_TOKEN_KEY, gmcToken);
        }
        editor.apply();
    }

    public boolean isSafetyLightingOpened() {
        return safetyLightingOpened == null ? false : safetyLightingOpened;
    }

    /**
     * Unlike the stored setters, null here does not clear anything; it sets the flag to false.
     */
    public void setSafetyLightingOpened(Boolean safetyLightingOpened) {
        if (safetyLightingOpened == null) {
            this.safetyLightingOpened = false;
        } else {
            this.safetyLightingOpened = safetyLightingOpened;
        }
    }

    /**
     * Returns the encoded form written by setUserPasswordHashString, not the text that was passed
     * in, or an empty string when nothing is stored.
     */
    @Deprecated
    public String getUserPasswordHashString() {
        return userPreferences().getString(USER_PASSWORD_KEY, "");
    }

    @Deprecated
    public void setUserPasswordHashString(String userPasswordHashString) {
        SharedPreferences.Editor editor = userPreferences().edit();
        if (userPasswordHashString == null) {
            editor.remove(USER_PASSWORD_KEY);
        } else {
            // The value is run through PasswordEncoder before storing, so the parameter never
            // reaches the store as given.
            userPasswordHashString = PasswordEncoder.encodePassword(userPasswordHashString);
            editor.putString(USER_PASSWORD_KEY, userPasswordHashString);
        }
        editor.apply();
    }

    /**
     * Returns the value produced by PasswordEncoder.getEncodedPasswordInHex, or null when absent
     * or cleared.
     */
    public String getUserPasswordHexString() {
        return userPreferences().getString(USER_PASSWORD_HEX_STRING_KEY, null);
    }

    public void setUserPasswordHexString(String userPasswordHexString) {
        SharedPreferences.Editor editor = userPreferences().edit();
        if (userPasswordHexString == null) {
            editor.remove(USER_PASSWORD_HEX_STRING_KEY);
        } else {
            userPasswordHexString = PasswordEncoder.getEncodedPasswordInHex(userPasswordHexString);
            editor.putString(USER_PASSWORD_HEX_STRING_KEY, userPasswordHexString);
        }
        // commit writes to disk synchronously before returning, unlike the apply used by the other
        // setters, so this call blocks the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * Defaults to false, so a never-set or cleared key reads as not a developer.
     */
    public Boolean isDeveloper() {
        return userPreferences().getBoolean(USER_DEVELOPER_KEY, false);
    }

    public void setDeveloper(Boolean developer) {
        SharedPreferences.Editor editor = userPreferences().edit();
        if (developer == null) {
            editor.remove(USER_DEVELOPER_KEY);
        } else {
            editor.putBoolean(USER_DEVELOPER_KEY, developer);
        }
        editor.apply();
    }

    /**
     * Stored in the app store rather than the user store, so it survives removeUserRelatedData;
     * returns an empty string when absent.
     */
    public String getUserName() {
        return appPreferences().getString(USER_NAME_KEY, "");
    }

    public void setUserName(String userName) {
        SharedPreferences.Editor editor = appPreferences().edit();
        if (userName == null) {
            editor.remove(USER_NAME_KEY);
        } else {
            editor.putString(USER_NAME_KEY, userName);
        }
        editor.apply();
    }

    public String getUserData() {
        return userPreferences().getString(USER_DATA_KEY, null);
    }

    public void setUserData(String userData) {
        SharedPreferences.Editor editor = userPreferences().edit();
        if (userData == null) {
            editor.remove(USER_DATA_KEY);
        } else {
            editor.putString(USER_DATA_KEY, userData);
        }
        editor.apply();
    }

    /**
     * Checks contains first instead of using a sentinel, so any stored long, including -1, comes
     * back as a Date and only a missing key gives null.
     */
    public Date getUserDataTimestamp() {
        Date timestamp = null;
        if (userPreferences().contains(USER_DATA_TIMESTAMP_KEY)) {
            long time = userPreferences().getLong(USER_DATA_TIMESTAMP_KEY, -1);
            timestamp = new Date(time);
        }
        return timestamp;
    }

    public void setUserDataTimestamp(Date timestamp) {
        SharedPreferences.Editor editor = userPreferences().edit();
        if (timestamp == null) {
            editor.remove(USER_DATA_TIMESTAMP_KEY);
        } else {
            editor.putLong(USER_DATA_TIMESTAMP_KEY, timestamp.getTime());
        }
        editor.apply();
    }

    /**
     * Null means no finish time is stored; otherwise the stored millisecond value is wrapped as a
     * Date, following the same contains-then-read pattern as the user data timestamp.
     */
    public Date getAlarmIgnoreFinishTime() {
        Date alarmIgnoreFinishTime = null;
        if (userPreferences().contains(ALARM_IGNORE_TIMESTAMP_KEY)) {
            long time = userPreferences().getLong(ALARM_IGNORE_TIMESTAMP_KEY, -1);
            alarmIgnoreFinishTime = new Date(time);
        }
        return alarmIgnoreFinishTime;
    }

    public void setAlarmIgnoreFinishTime(Date alarmIgnoreTime) {
        SharedPreferences.Editor editor = userPreferences().edit();
        if (alarmIgnoreTime == null) {
            editor.remove(ALARM_IGNORE_TIMESTAMP_KEY);
        } else {
            editor.putLong(ALARM_IGNORE_TIMESTAMP_KEY, alarmIgnoreTime.getTime());
        }
        editor.apply();
    }

    public Date getDoorbellIgnoreFinishTime() {
        Date doorbellIgnoreFinishTime = null;
        if (userPreferences().contains(DOORBELL_IGNORE_TIMESTAMP_KEY)) {
            long time = userPreferences().getLong(DOORBELL_IGNORE_TIMESTAMP_KEY, -1);
            doorbellIgnoreFinishTime = new Date(time);
        }
        return doorbellIgnoreFinishTime;
    }

    public void setDoorbellIgnoreFinishTime(Date doorbellIgnoreTime) {
        SharedPreferences.Editor editor = userPreferences().edit();
        if (doorbellIgnoreTime == null) {
            editor.remove(DOORBELL_IGNORE_TIMESTAMP_KEY);
        } else {
            editor.putLong(DOORBELL_IGNORE_TIMESTAMP_KEY, doorbellIgnoreTime.getTime());
        }
        editor.apply();
    }


    /**
     * The default passed to getLong is never used, because the read only happens once contains has
     * confirmed the key exists.
     */
    public Date getConfigTimestamp() {
        Date timestamp = null;
        if (userPreferences().contains(CONFIG_TIMESTAMP_KEY)) {
            long time = userPreferences().getLong(CONFIG_TIMESTAMP_KEY, 0);
            timestamp = new Date(time);
        }
        return timestamp;
    }

    public void setConfigTimestamp(Date timestamp) {
        SharedPreferences.Editor editor = userPreferences().edit();
        if (timestamp == null) {
            editor.remove(CONFIG_TIMESTAMP_KEY);
        } else {
            editor.putLong(CONFIG_TIMESTAMP_KEY, timestamp.getTime());
        }
        editor.apply();
    }

    /**
     * Takes a primitive, so this flag can be set true or false but never removed through this
     * class except by clearing the whole user store.
     */
    public void setShowHelpVideoIsRequired(boolean showRequired) {
        SharedPreferences.Editor editor = userPreferences().edit();
        editor.putBoolean(HELP_VIEWO_IS_REQUIRED_KEY, showRequired);
        editor.apply();
    }

    /**
     * Defaults to true, so after removeUserRelatedData the help video counts as required again.
     */
    public Boolean isShowHelpVideoIsRequired() {
        return userPreferences().getBoolean(HELP_VIEWO_IS_REQUIRED_KEY, true);
    }
    public void setShowKeyFobPromotionIsRequired(boolean showRequired) {
        SharedPreferences.Editor editor = userPreferences().edit();
        editor.putBoolean(KEY_FOB_PROMOTION_IS_REQUIRED, showRequired);
        editor.apply();
    }

    /**
     * Defaults to false, the opposite of the help video flag, so a cleared user store stops asking
     * for the promotion.
     */
    public Boolean isShowKeyFobPromotionIsRequired() {
        return userPreferences().getBoolean(KEY_FOB_PROMOTION_IS_REQUIRED, false);
    }

    /**
     * Returns 0 both when nothing is stored and after setSupportNotificationCount(null) removes
     * the key.
     */
    public Integer getSupportNotificationCount() {
        return userPreferences().getInt(SUPPORT_NOTIFICATION_COUNT_KEY, 0);
    }

    public void setSupportNotificationCount(Integer count) {
        SharedPreferences.Editor editor = userPreferences().edit();
        if (count == null) {
            editor.remove(SUPPORT_NOTIFICATION_COUNT_KEY);
        } else {
            editor.putInt(SUPPORT_NOTIFICATION_COUNT_KEY, count);
        }
        editor.apply();
    }

    /**
     * Removes the stored set, after which getOnboardingDeviceIdList returns null rather than an
     * empty set.
     */
    public void clearDeviceIdList() {
        SharedPreferences.Editor editor = userPreferences().edit();
        editor.remove(DEVICE_ID_LIST_KEY);
        editor.apply();
    }

    /**
     * The returned set belongs to SharedPreferences and edits to it are not guaranteed to be
     * saved, so callers should copy it before changing it and passing it to
     * addDeviceIdToOnboardingBackup.
     */
    public Set<String> getOnboardingDeviceIdList() {
        return userPreferences().getStringSet(DEVICE_ID_LIST_KEY, null);
    }

    /**
     * Defaults to false, so the screen is only required after setScrewBulbsScreenRequired(true).
     */
    public boolean isScrewBulbsScreenRequired() {
        return userPreferences().getBoolean(SCREW_BULBS_SCREEN_REQUIRED_KEY, false);
    }

    public void setScrewBulbsScreenRequired(boolean showRequired) {
        SharedPreferences.Editor editor = userPreferences().edit();
        editor.putBoolean(SCREW_BULBS_SCREEN_REQUIRED_KEY, showRequired);
        editor.apply();
    }

    /**
     * Replaces the whole stored set with the given one rather than adding one id; to append, pass
     * a copy of the current set with the new id added.
     */
    public void addDeviceIdToOnboardingBackup(Set<String> set) {
        SharedPreferences.Editor editor = userPreferences().edit();
        editor.putStringSet(DEVICE_ID_LIST_KEY, set);
        editor.apply();
    }

    /**
     * These strings are the on-disk key and file names; changing one makes previously saved values
     * unreachable under the new name.
     */
    private static final String APP_VERSION_KEY = "APP_VERSION_KEY";
    private static final String APP_FIRST_RUN_TIMESTAMP_KEY = "APP_FIRST_RUN_TIMESTAMP_KEY";
    private static final String APP_LAST_TERMS_TIMESTAMP_KEY = "APP_LAST_TERMS_TIMESTAMP_KEY";
    private static final String SAFETY_LIGHTING_OPENED = "SAFETY_LIGHTING_OPENED";
    private static final String GCM_TOKEN_KEY = "GCM_TOKEN_KEY";
    private static final String ONBOARDING_FLOW_DATA_STORE_KEY = "ONBOARDING_FLOW_DATA_STORE_KEY";
    private static final String DEVICE_ID_LIST_KEY = "DEVICE_ID_LIST_KEY";
    private static final String SCREW_BULBS_SCREEN_REQUIRED_KEY = "SCREW_BULBS_SCREEN_REQUIRED_KEY";

    /**
     * Name of the app preferences file opened by appPreferences.
     */
    private static final String APP_DATA_STORE_KEY = "APP_DATA_STORE_KEY";
    private static final String USER_NAME_KEY = "USER_NAME_KEY";
    private static final String SECURITY_LIGHTING_POPUP_IS_REQUIRED_KEY = "SECURITY_LIGHTING_POPUP_IS_REQUIRED_KEY";
    private static final String LOCATE_YOUR_BULBS_REQUIRED = "LOCATE_YOUR_BULBS_REQUIRED ";
    private static final String KEY_FOB_PROMOTION_IS_REQUIRED = "KEY_FOB_PROMOTION_IS_REQUIRED";
    private static final String HELP_VIEWO_IS_REQUIRED_KEY = "HELP_VIEWO_IS_REQUIRED_KEY";
    private static final String SUPPORT_NOTIFICATION_COUNT_KEY = "SUPPORT_NOTIFICATION_COUNT_KEY";
    private static final String BLE_FIRMWARE_VERSION_KEY = "BLE_FIRMWARE_VERSION_KEY";
    private static final String SOUND_COPROCESSOR_FIRMWARE_KEY = "SOUND_COPROCESSOR_FIRMWARE_KEY";

    /**
     * Name of the user preferences file opened by userPreferences and cleared by
     * removeUserRelatedData.
     */
    private static final String USER_DATA_STORE_KEY = "USER_DATA_STORE_KEY";
    private static final String USER_PASSWORD_KEY = "USER_PASSWORD_KEY";
    private static final String USER_PASSWORD_HEX_STRING_KEY = "USER_PASSWORD_HEX_STRING_KEY";
    private static final String USER_DEVELOPER_KEY = "USER_DEVELOPER_KEY";
    private static final String USER_DATA_KEY = "USER_DATA_KEY";
    private static final String USER_DATA_TIMESTAMP_KEY = "USER_DATA_TIMESTAMP_KEY";
    private static final String ALARM_IGNORE_TIMESTAMP_KEY = "ALARM_IGNORE_TIMESTAMP_KEY";
    private static final String DOORBELL_IGNORE_TIMESTAMP_KEY = "DOORBELL_IGNORE_TIMESTAMP_KEY";
    private static final String REPLAY_SCHEDULE_TIMESTAMP_KEY = "REPLAY_SCHEDULE_TIMESTAMP_KEY";
    private static final String CONFIG_TIMESTAMP_KEY = "CONFIG_TIMESTAMP_KEY";
    private static final String STATS_TIMESTAMP_KEY = "STATS_TIMESTAMP_KEY";
    private static final String DOORBELL_SEQUENCE_INTERVAL_KEY = "DOORBELL_SEQUENCE_INTERVAL_KEY";
}
