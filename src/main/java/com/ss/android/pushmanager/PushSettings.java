package com.ss.android.pushmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.Map;

/**
 * The push manager's own settings, kept in the "push_multi_process_config" preferences that every
 * process of the app reads, and the app's services it needs (Depend: fetching a url).
 */
public class PushSettings {

    public static final String PREFS_NAME = "push_multi_process_config";

    /**
     * What the app lends the push manager: an HTTP GET of at most maxLength bytes, and the url of
     * the partner apps' config.
     */
    public interface Depend {
        String httpGet(int maxLength, String url) throws Exception;

        String getPartnersConfigUrl();
    }

    private static PushSettings sInstance;
    private static Depend sDepend;

    public static synchronized PushSettings getInstance() {
        if (sInstance == null) {
            sInstance = new PushSettings();
        }
        return sInstance;
    }

    public static void setDepend(Depend depend) {
        sDepend = depend;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * Stores each value under its key by its type (String, Boolean, Integer, Long; others as text).
     */
    public void saveValues(Context context, Map<String, ?> values) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else {
                editor.putString(entry.getKey(), value != null ? value.toString() : null);
            }
        }
        editor.apply();
    }

    /**
     * Channel types: 1 the app's own connection, 6, 7 and 8 the third-party channels; the app's own
     * is on unless push is off, the others unless the third-party channels are off.
     */
    public boolean isPushTypeEnabled(int type) {
        if (type == 1) {
            return PushManagerConfig.isSelfPushAllowed();
        }
        return (type == 6 || type == 7 || type == 8) && PushManagerConfig.isThirdPartyAllowed();
    }

    public String requestPayload(int maxLength, String url) throws Exception {
        return httpGet(maxLength, url);
    }

    public String httpGet(int maxLength, String url) throws Exception {
        return sDepend != null ? sDepend.httpGet(maxLength, url) : null;
    }

    public String getPartnersConfigUrl() {
        return sDepend != null ? sDepend.getPartnersConfigUrl() : null;
    }

    public boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public boolean isServiceRunning(Context context, String packageName, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am != null ? am.getRunningServices(200) : null;
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && packageName.equals(info.service.getPackageName())
                    && info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
