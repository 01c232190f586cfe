package com.ss.android.crash.log;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Catches the uncaught exceptions of the process: each one is written, with the header the app
 * provides (device and app fields), as one JSON line to crash/crash.log in the app's files, the
 * callback is told, and the exception goes on to the handler that was there before.
 */
public class CrashLogger implements Thread.UncaughtExceptionHandler {

    public interface HeaderProvider {
        Map<String, Object> getHeader();
    }

    public interface Callback {
        default void onCrash(Thread thread, Throwable throwable) {
        }
    }

    private static CrashLogger sInstance;
    private static Callback sCallback;

    private final Context context;
    private HeaderProvider headerProvider;
    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;
    private boolean phoneIdEnable;

    /**
     * The logger of the application (a new application gets its own, which configure installs).
     */
    public static synchronized CrashLogger getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new CrashLogger(app);
        }
        return sInstance;
    }

    private CrashLogger(Context context) {
        this.context = context;
    }

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    /**
     * Sets the header and installs the handler once; restart installs it again over whatever
     * handler was set after it. phoneIdEnable and usePair say whether the header's device ids go
     * in the log.
     */
    public synchronized void configure(HeaderProvider provider, boolean restart, boolean phoneIdEnable, boolean usePair) {
        this.headerProvider = provider;
        this.phoneIdEnable = phoneIdEnable;
        if (installed && !restart) {
            return;
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            if (!installed) {
                previous = current;
            }
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        installed = true;
    }

    public File getLogFile() {
        return new File(new File(context.getFilesDir(), "crash"), "crash.log");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            writeCrash(thread, throwable);
            if (sCallback != null) {
                sCallback.onCrash(thread, throwable);
            }
        } catch (Throwable ignored) {
            // the crash log must not hide the crash
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    void writeCrash(Thread thread, Throwable throwable) throws Exception {
        JSONObject line = new JSONObject();
        Map<String, Object> header = headerProvider != null ? headerProvider.getHeader() : null;
        if (header != null) {
            JSONObject headerJson = new JSONObject();
            for (Map.Entry<String, Object> entry : header.entrySet()) {
                if (!phoneIdEnable && ("device_id".equals(entry.getKey()) || "udid".equals(entry.getKey()))) {
                    continue;
                }
                headerJson.put(entry.getKey(), entry.getValue());
            }
            line.put("header", headerJson);
        }
        line.put("timestamp", System.currentTimeMillis());
        line.put("thread", thread != null ? thread.getName() : "");
        line.put("data", CrashUtils.stackTrace(throwable));
        File file = getLogFile();
        file.getParentFile().mkdirs();
        LogFileUtils.writeLine(file, line.toString());
    }
}
