package com.ss.android.pushmanager.app;

import android.content.Context;

import com.ss.android.pushmanager.PushSettings;

/**
 * The push side of the app in the main process: keeps the application context and who is told
 * when the push settings change, and reads those settings (Settings).
 */
public class PushAppManager {

    /**
     * Told when the push service has changed the app's push settings.
     */
    /**
     * The app as the push SDK sees it: its keys, host and channel, the process start in a non-main
     * process, opening a push's url and the app's signature check.
     */
    public interface PushAppListener {
        default void onPushSettingsChanged(Context context) {
        }

        String getAppKey();

        String getServerHost();

        String getChannelFull();

        String getPid();

        long getWsApis();

        String isConnected();

        String getExtraString2();

        String getExtraString3();

        /**
         * Opens the url a push names.
         */
        void findPlugin(String url);

        boolean isValidSignature();
    }

    private static PushAppManager sInstance;
    private static PushAppListener sListener;

    private Context context;
    private final Settings settings = new Settings();

    public static synchronized PushAppManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushAppManager();
        }
        return sInstance;
    }

    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public static void setListener(PushAppListener listener) {
        sListener = listener;
    }

    public static void notifySettingsChanged() {
        PushAppListener listener = sListener;
        Context context = getInstance().context;
        if (listener != null && context != null) {
            listener.onPushSettingsChanged(context);
        }
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * The push settings the app's screens read.
     */
    public class Settings {
        /**
         * Where the off-screen keep-alive window sits, from the push settings (0 without one).
         */
        public int getWindowOffset() {
            return context != null ? PushSettings.getInstance().getInt(context, "window_offset", 0) : 0;
        }
    }
}
