package com.ss.android.common.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.module.container.ModuleApplication;
import com.ss.android.common.AppInfo;

/**
 * The application base of the app: it keeps the one running instance, which code without a
 * context of its own reaches through the static getters, and a handler on the main thread.
 */
public abstract class AppContext extends ModuleApplication implements AppInfo {

    private static AppContext sInstance;

    private static Handler sMainHandler;

    protected AppContext() {
        // Set at construction so that even the code that runs from attachBaseContext finds it.
        sInstance = this;
    }

    public static AppContext getInstance() {
        return sInstance;
    }

    public static AppContext get() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppStartup.onAppCreate();
        initComponents();
    }

    /**
     * Hook for the subclasses, run once the application is created.
     */
    protected void initComponents() {
    }

    /**
     * The activity class of the main screen, which the concrete application names; with none,
     * a restart finishes no screen of its own.
     */
    public Class<?> getMainActivityClass() {
        return null;
    }

    /**
     * The activity class that the launcher starts (the manifest's MAIN/LAUNCHER activity), or
     * null when the package has none.
     */
    public Class<?> getLaunchActivityClass() {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null && intent.getComponent() != null) {
                return Class.forName(intent.getComponent().getClassName());
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public int getAid() {
        return getAppId();
    }

    /**
     * The version name of the installed package, or "" when the package manager has none.
     */
    public String getAppVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

}
