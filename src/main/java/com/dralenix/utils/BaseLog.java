/*
 * Funnels static logging calls through one shared instance to Android's log, prefixing each
 * message with the caller's line, class and method and splitting long text into entries of at most
 * ENTRY_MAX_LEN characters. Each static entry point goes getInstance(), then a protected per-level
 * helper, then log(priority, tag, text), so a subclass that assigns sharedInstance and overrides
 * log or a helper changes all output. Timestamp, user id and priority-name helpers serve such
 * subclasses; log here does not call them.
 */
package com.dralenix.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base log class.
 * <p/>
 * Handles log entries that exceed the maximum length.
 */
public class BaseLog {
    protected static final int ENTRY_MAX_LEN = 4000;
    /**
     * Created lazily by getInstance; a subclass may assign its own instance here so every static
     * call routes to it.
     */
    protected static BaseLog sharedInstance = null;
    protected static final String APP_TAG = "dralenix";
    protected static final String BLE_TAG = "BLE";
    /**
     * Starts as an empty string; getUserId reports "Unknown" only after setCurrentUser(null).
     */
    private AtomicReference<String> userId = new AtomicReference<>("");
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own formatter.
     */
    private ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
    };

    /**
     * Synchronized so concurrent first calls create only one instance; an instance already
     * assigned by a subclass is returned as is.
     */
    public synchronized static BaseLog getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BaseLog();
        }
        return sharedInstance;
    }

    public static void v(String msg) {
        getInstance().logv(APP_TAG, msg);
    }

    public static void v(String tag, String msg) {
        getInstance().logv(tag, msg);
    }

    public static void i(String msg) {
        getInstance().logi(APP_TAG, msg);
    }

    public static void i(String tag, String msg) {
        getInstance().logi(tag, msg);
    }

    public static void w(String msg) {
        getInstance().logw(APP_TAG, msg);
    }

    public static void w(String tag, String msg) {
        getInstance().logw(tag, msg);
    }

    public static void d(String msg) {
        getInstance().logd(APP_TAG, msg);
    }

    public static void d(String tag, String msg) {
        getInstance().logd(tag, msg);
    }

    public static void e(String msg) {
        getInstance().loge(APP_TAG, msg);
    }

    public static void e(String tag, String msg) {
        getInstance().loge(tag, msg);
    }

    public static void wtf(String msg) {
        getInstance().logwtf(APP_TAG, msg);
    }

    public static void wtf(String tag, String msg) {
        getInstance().logwtf(tag, msg);
    }

    /**
     * A null exception logs nothing; otherwise the whole stack trace is logged at error level, and
     * log splits it at line breaks when it exceeds ENTRY_MAX_LEN.
     */
    public static void exception(Exception ex) {
        if (ex == null) {
            return;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        getInstance().loge(APP_TAG, stringWriter.toString());
    }

    public static void exception(String tag, Exception ex) {
        if (ex == null) {
            return;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        String exceptionText = stringWriter.toString();
        getInstance().loge(tag, exceptionText);
    }

    /**
     * Logs at debug level with the BLE tag.
     */
    public static void ble(String message) {
        getInstance().logd(BLE_TAG, message);
    }

    /**
     * Maps android.util.Log priority constants to names; any other value becomes its decimal text,
     * e.g. 9 gives "9".
     */
    protected String getPriorityString(int priority) {
        String priorityString = null;

        switch (priority) {
            case Log.ASSERT:
                priorityString = "ASSERT";
                break;
            case Log.DEBUG:
                priorityString = "DEBUG";
                break;
            case Log.ERROR:
                priorityString = "ERROR";
                break;
            case Log.INFO:
                priorityString = "INFO";
                break;
            case Log.VERBOSE:
                priorityString = "VERBOSE";
                break;
            case Log.WARN:
                priorityString = "WARN";
                break;
            default:
                priorityString = Integer.valueOf(priority).toString();
        }
        return priorityString;
    }

    protected String getTimestamp() {
        return dateFormat.get().format(new Date());
    }

    protected String getUserId() {
        String userId = this.userId.get();
        return userId == null ? "Unknown" : userId;
    }

    public void setCurrentUser(String userId) {
        this.userId.set(userId);
    }

    /**
     * @param level - index into the current stack trace (0 is this method, higher values go further up the callers)
     *
     * @return Caller info consisting of line number, class name and method name
     */
    protected String getCallerInfo(int level) {
        // The new Throwable captures the current call stack, so index 0 is this method.
        final Throwable t = new Throwable().fillInStackTrace();
        StackTraceElement[] methodTable = t.getStackTrace();
        // With level 4 from log, a call BaseLog.e(tag, msg) gives frames 0 getCallerInfo, 1 log, 2
        // loge, 3 e and 4 the code that called e; a shorter stack yields the placeholder text.
        if (methodTable.length > level) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append("LINE: ");
            sb.append(methodTable[level].getLineNumber());
            sb.append("] - [");
            sb.append(methodTable[level].getClassName());
            sb.append(" ");
            sb.append(methodTable[level].getMethodName());
            sb.append("]");
            return sb.toString();
        }

        return "[LINE: ] -[Unknown unknown]";
    }

    /**
     * With args, "id={} of {}" with 5 and 7 becomes "id=5 of 7"; if String.format throws, e.g.
     * "%q" with 1, the raw text plus the bracketed args, "%q[1]", is returned.
     */
    protected String formatMessage(String messageFormat, Object... args) {
        String result;
        if (args == null || args.length == 0) {
            // log() passes no args, so its message is kept exactly as given.
            return messageFormat;
        }
        try {
            // "{}" placeholders become %s.
            result = String.format(messageFormat.replaceAll("\\{\\}", "%s"), args);
        } catch (Exception e) {
            result = messageFormat + Arrays.toString(args);
        }
        return result;
    }

    protected void log(int priority, String tag, String msg) {
        // The caller text is never empty, so at least one entry is written even for a null msg;
        // depth 4 matches only calls made through a level helper from a static entry point.
        String message = getCallerInfo(4) + (msg == null ? "" : " - " + formatMessage(msg));
        // Holding the lock keeps the chunks of one message from interleaving with another thread's
        // chunks on this instance.
        synchronized (this) {
            // Split into chunks, preferably at line breaks, so no entry exceeds the maximum length
            while (!message.isEmpty()) {
                // Finds the last newline at or before index ENTRY_MAX_LEN; e.g. 5000 chars with a
                // newline at 3000 prints 3000 chars, skips the newline and continues with the
                // remaining 1999.
                int index = message.lastIndexOf('\n', ENTRY_MAX_LEN);
                final int displayedLength = index != -1 ? index : Math.min(ENTRY_MAX_LEN, message.length());
                Log.println(priority, tag, message.substring(0, displayedLength));
                // Skipping the break character keeps it out of the next chunk; without a break the
                // next chunk starts right after the printed characters.
                message = index != -1 ? message.substring(displayedLength + 1) : message.substring(displayedLength);
            }
        }
    }

    /**
     * Each level helper only fixes the priority; its extra stack frame is what lets
     * getCallerInfo(4) land on the outside caller.
     */
    protected void logv(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    protected void logi(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    protected void logw(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    protected void logd(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    protected void loge(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * The wtf level is written as Log.ASSERT through println.
     */
    protected void logwtf(String tag, String msg) {
        log(Log.ASSERT, tag, msg);
    }
}
