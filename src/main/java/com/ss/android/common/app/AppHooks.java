package com.ss.android.common.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * The hooks through which the app's data (set by the application) hears what the activities
 * and services of the framework do: the activities tell the lifecycle listener and the state
 * hook, the services the service hook.
 */
public class AppHooks {

    /** Told when an activity of the app resumes, pauses or gets a result. */
    public interface LifecycleListener {
        default void onActivityResumed(Activity activity) {
        }

        default void onActivityPaused(Activity activity) {
        }

        default boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            return false;
        }
    }

    /** Told when the app's settings change. */
    public interface ConfigListener {
        default void onConfigUpdate() {
        }

        default void onRemoteConfigUpdate(boolean success) {
        }
    }

    /**
     * The application's start hook: each activity that is created asks it to start the app's
     * data, so a start that skips the splash (a push, a link) has its data too.
     */
    public interface AppStateListener {
        void isWsEnabled(Context context);
    }

    /** Told when the app goes to the foreground (true) or the background (false). */
    public interface StateHook {
        void onAppStateChanged(boolean foreground);
    }

    /** Told of the messages that the data posts to the screens. */
    public interface UiCallback {
        void onNotify(int what);
    }

    /** Starts the message (push) service. */
    public interface MessageServiceHook {
        void startMessageService(Context context);
    }

    /** Told when a service of the app is created. */
    public interface ServiceCreateHook {
        void onServiceCreate(Service service);
    }

    private static AppStateListener sAppStateListener;
    private static LifecycleListener sLifecycleListener;
    private static ConfigListener sConfigListener;
    private static StateHook sStateHook;
    private static MessageServiceHook sMessageServiceHook;
    private static ServiceCreateHook sServiceCreateHook;
    private static int sStartedCount;

    public static void register(AppStateListener listener) {
        sAppStateListener = listener;
    }

    static void onActivityCreated(Activity activity) {
        // The hook is that of the application whose activity this is.
        if (sAppStateListener != null && sAppStateListener == activity.getApplication()) {
            sAppStateListener.isWsEnabled(activity);
        }
    }

    public static void setLifecycleListener(LifecycleListener listener) {
        sLifecycleListener = listener;
    }

    public static void setConfigListener(ConfigListener listener) {
        sConfigListener = listener;
    }

    public static void setStateHook(StateHook hook) {
        sStateHook = hook;
    }

    public static void setMessageServiceHook(MessageServiceHook hook) {
        sMessageServiceHook = hook;
    }

    public static void setServiceCreateHook(ServiceCreateHook hook) {
        sServiceCreateHook = hook;
    }

    public static LifecycleListener getLifecycleListener() {
        return sLifecycleListener;
    }

    public static ConfigListener getConfigListener() {
        return sConfigListener;
    }

    public static MessageServiceHook getMessageServiceHook() {
        return sMessageServiceHook;
    }

    public static ServiceCreateHook getServiceCreateHook() {
        return sServiceCreateHook;
    }

    /**
     * An activity started: the first one to start brings the app to the foreground.
     */
    static void onActivityStarted(Activity activity) {
        if (sStartedCount++ == 0 && sStateHook != null) {
            sStateHook.onAppStateChanged(true);
        }
    }

    static void onActivityResumed(Activity activity) {
        if (sLifecycleListener != null) {
            sLifecycleListener.onActivityResumed(activity);
        }
    }

    static void onActivityPaused(Activity activity) {
        if (sLifecycleListener != null) {
            sLifecycleListener.onActivityPaused(activity);
        }
    }

    /**
     * An activity stopped: when none is left started the app is in the background. Moving
     * between the app's own screens changes nothing, since the next one starts before the last
     * one stops.
     */
    static void onActivityStopped(Activity activity) {
        if (sStartedCount > 0 && --sStartedCount == 0 && sStateHook != null) {
            sStateHook.onAppStateChanged(false);
        }
    }

    static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return sLifecycleListener != null && sLifecycleListener.onActivityResult(activity, requestCode, resultCode, data);
    }
}
