/*
 * Logs messages to logcat and appends them to one text file per day on external storage. debug,
 * warn, error and exception print to logcat when both debugEnabled and runtimeEnabled are set.
 * Every public call, info included, stamps the current time and hands a LogTask to a single daemon
 * thread that calls writeToFile, so file writes happen off the caller's thread and in submission
 * order. writeToFile formats the timestamp, appends the line to that day's file and prunes older
 * files. The date formatter, tag filter and flags are static state shared by all callers.
 */
package com.ar.mivetra;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description ：提供日志打印功能
 */
public class AppLog {
    public static final String MUST_TAG = "Ar_MUST";
    static final String LOG_TAG = "AR_LOG";
    /**
     * Relative to the external storage root; getSubDirectory is appended after it to form the log
     * directory.
     */
    static final String LOG_DIR = "/139/Qing/";
    static final String LOG_EXT = ".log";
    /**
     * Together with runtimeEnabled this gates only logcat output; file writes are queued
     * regardless.
     */
    static boolean debugEnabled = true;
    /**
     * This formatter is not thread-safe and is shared; it is only used inside writeToFile, which
     * queued tasks run one at a time on the single log thread.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd  HH:mm:ss.SSS");
    private static String lastFormatted = null;
    private static ExecutorService executor;

    public static AtomicBoolean runtimeEnabled = new AtomicBoolean(true);

    static {
        // One worker thread keeps file appends serialized and in the order they were submitted.
        executor = Executors.newSingleThreadExecutor(new LogThreadFactory()); //单线程
    }

    private AppLog() {
    }

    private static boolean isRuntimeEnabled() {
        return runtimeEnabled.get();
    }

    public static void setRuntimeEnabled(boolean enable) {
        runtimeEnabled.set(enable);
    }

    private static String tagOf(StackTraceElement caller) {
        return LOG_TAG;
    }

    private static void enqueueWrite(final String tag, final String msg, final Throwable thr, final long myTime) {
        if (executor != null) {
            // submit returns at once and the write happens later, so the file shows the timestamp
            // captured by the caller, not the time of writing.
            executor.submit(newLogTask(tag, msg, thr, myTime));
        }
    }

    private static Runnable newLogTask(final String tag, final String msg, final Throwable thr, final long myTime) {
        return new LogTask(tag, msg, thr, myTime);
    }

    /**
     * Writes only to the file, never to logcat, and passes the caller's tag straight through, so
     * the line reads "<time> [tag]msg" without the "[tag] " prefix that formatLine adds on the
     * other paths.
     */
    public static void info(final String tag, final String msg) {
        enqueueWrite(tag, msg, null, System.currentTimeMillis());
    }

    /**
     * Only debug checks this list; warn, error and exception ignore it. It starts empty.
     */
    static private List<String> filteredTags = new ArrayList<>();
    static private String defaultTag = "";

    private static boolean isTagFiltered(String curTag) {
        return filteredTags.contains(curTag);
    }

    public static void debug(String tag, String msg) {
        if (isTagFiltered(tag)) {
            return;
        }
        StackTraceElement caller = currentStackElement();
        long timestamp = System.currentTimeMillis();
        logDebug(tag, msg, timestamp, caller);
    }

    private static void logDebug(String tag, String msg,
                                 long timestamp, StackTraceElement caller) {
        if (debugEnabled && isRuntimeEnabled()) {
            Log.d(tag, msg, null);
        }
        // The file line always uses LOG_TAG as its tag and carries the caller's tag inside the
        // message, e.g. debug("Net", "ok") becomes "<time> [AR_LOG][Net] ok".
        enqueueWrite(LOG_TAG, formatLine(tag, msg), null, timestamp);
    }

    public static void warn(String tag, String msg) {
        final StackTraceElement caller = currentStackElement();
        final long timestamp = System.currentTimeMillis();
        logWarn(tag, msg, null, caller, timestamp);
    }

    private static void logWarn(String tag, String msg,
                                Throwable thr, StackTraceElement caller,
                                long timestamp) {
        if (debugEnabled && isRuntimeEnabled()) {
            Log.w(tag, msg, thr);
        }
        enqueueWrite(LOG_TAG, formatLine(tag, msg), thr, timestamp);
    }

    public static void error(String tag, String msg) {
        final StackTraceElement caller = currentStackElement();
        final long timestamp = System.currentTimeMillis();
        logError(tag, msg, null, caller, timestamp);
    }

    public static void exception(String tag, String msg, Throwable thr) {
        final StackTraceElement caller = currentStackElement();
        final long timestamp = System.currentTimeMillis();
        logError(tag, msg, thr, caller, timestamp);
    }

    private static void logError(String tag, String msg,
                                 Throwable thr, StackTraceElement caller,
                                 long timestamp) {
        if (debugEnabled && isRuntimeEnabled()) {
            Log.e(tag, msg, thr);
        }
        // thr goes to logcat whole, but the file line keeps only its message through
        // formatThrowable.
        enqueueWrite(LOG_TAG, formatLine(tag, msg), thr, timestamp);
    }

    /**
     * Runs on the log thread via LogTask. The file name comes from the entry's own timestamp, so
     * an entry queued just before midnight lands in that day's file even if it is written after
     * midnight.
     */
    static void writeToFile(String tag, String msg, final Throwable thr,
                            final long timestamp) {
        Date date = new Date(timestamp);
        String logFileName = DateFormatUtil.format(date, "yyyy-MM-dd") + LOG_EXT;
        // Only fully mounted storage is used; in every other state the entry is dropped with a
        // logcat warning.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(getLogRoot() + LOG_DIR + getSubDirectory());
            // Pruning runs on every write once the directory exists; the call that creates the
            // directory skips it.
            if (!dir.exists()) {
                dir.mkdirs();
            } else {
                deleteOldLogs(dir, LOG_EXT);
            }

            File logFile = new File(dir, logFileName);
            FileWriter fileWriter = null;
            try {
                // true opens the file in append mode, so each entry is added to the day's file
                // instead of replacing it.
                fileWriter = new FileWriter(logFile, true);
                lastFormatted = timeFormat.format(date);
                fileWriter.write(lastFormatted + " [" + tag + "]" + msg + formatThrowable(thr) + "\n");
                fileWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
                Log.w(LOG_TAG, e.getMessage());
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            Log.w(LOG_TAG, "sdcard error");
        }
    }

    /**
     * Sorting File objects orders them by path, and yyyy-MM-dd names sort oldest first, so the
     * first length - 5 entries are the oldest. Every entry counts toward the five kept, but only
     * names ending in fileExt are deleted; e.g. with 7 files, indices 0 and 1 go.
     */
    private static void deleteOldLogs(File dir, final String fileExt) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] logs = dir.listFiles();
        Arrays.sort(logs);
        final int ConservedLogCount = 5; //只保留5天的日志
        if (logs.length > ConservedLogCount) {
            for (int i = 0; i < logs.length - ConservedLogCount; i++) {
                File log = logs[i];
                if (log.getName().endsWith(fileExt)) {
                    log.delete();
                }
            }
        }
    }

    private static StackTraceElement currentStackElement() {
        return null;
    }

    static String formatLine(String tag, String msg) {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(tag).append("] ").append(msg);
        return sb.toString();
    }

    /**
     * Only the throwable's message reaches the file, not its stack trace; null gives an empty
     * suffix.
     */
    static String formatThrowable(Throwable thr) {
        if (thr == null) {
            return "";
        }
        StringBuilder str = new StringBuilder();
        str.append("[Exception]:");
        str.append(thr.getMessage());
        return str.toString();
    }

    static String getSubDirectory() {
        return "";
    }

    /**
     * Returns null when isStorageAvailable rejects the current storage state.
     */
    public static File getLogRoot() {
        File logDir = null;
        if (isStorageAvailable()) {
            logDir = Environment.getExternalStorageDirectory();
        }
        return logDir;
    }

    /**
     * Any state other than the four rejected ones, mounted included, counts as available.
     */
    private static final boolean isStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return !state.equals(Environment.MEDIA_REMOVED)
                && !state.equals(Environment.MEDIA_UNMOUNTABLE)
                && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
                && !state.equals(Environment.MEDIA_UNMOUNTED);
    }
}
