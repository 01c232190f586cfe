package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.PushSettings;
import com.ss.android.pushmanager.thirdparty.ThirdPartyPushHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app's push settings tell the push client: the channels to register, the user's
 * notify switch, whether push is shut, the network permission and the ids it reports with. Each
 * value goes to the push manager's settings, which every process reads.
 */
public class PushManagerProxy {

    private static PushManagerProxy sInstance;
    private boolean inited;

    public static synchronized PushManagerProxy getInstance() {
        if (sInstance == null) {
            sInstance = new PushManagerProxy();
        }
        return sInstance;
    }

    public synchronized void initPush() {
        inited = true;
    }

    public synchronized boolean isInited() {
        return inited;
    }

    public void registerPush(Context context, int type) {
        ThirdPartyPushHolder.getInstance().registerPush(context, type);
    }

    public void unregisterPush(Context context, int type) {
        ThirdPartyPushHolder.getInstance().unregisterPush(context, type);
    }

    public void setNotifyEnabled(Context context, String deviceId, boolean enabled) {
        save(context, "notify_enabled", enabled);
    }

    public boolean isNotifyEnabled(Context context) {
        return PushSettings.getInstance().getBoolean(context, "notify_enabled", true)
                && PushSettings.getInstance().getInt(context, "shut_push_state", 0) == 0;
    }

    public void setShutPushState(Context context, int state) {
        save(context, "shut_push_state", state);
    }

    public void setAllowNetwork(Context context, boolean allow) {
        save(context, "allow_network", allow);
    }

    public void setAllowPushJobService(Context context, boolean allow) {
        save(context, "allow_push_job_service", allow);
    }

    public void setUninstallQuestionUrl(Context context, String url) {
        save(context, "uninstall_question_url", url);
    }

    public void handleAppLogUpdate(Context context, String deviceId, Map<String, Integer> ids) {
        Map<String, Object> values = new HashMap<String, Object>(ids);
        values.put("device_id", deviceId);
        PushSettings.getInstance().saveValues(context, values);
    }

    private static void save(Context context, String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        PushSettings.getInstance().saveValues(context, values);
    }
}
