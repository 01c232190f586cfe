package com.ss.android.pushmanager.app;

import android.content.Context;

import com.ss.android.pushmanager.PushSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Told when the user opens a push's notification: keeps which channel's message was opened last
 * and its extra, which the push client reports to the server with its next request.
 */
public class PushClickHandler {

    private static PushClickHandler sInstance;

    public static synchronized PushClickHandler getInstance() {
        if (sInstance == null) {
            sInstance = new PushClickHandler();
        }
        return sInstance;
    }

    public void onNotificationClick(Context context, int from, String extra) {
        Map<String, Object> values = new HashMap<>();
        values.put("last_click_from", from);
        values.put("last_click_extra", extra);
        values.put("last_click_time", System.currentTimeMillis());
        PushSettings.getInstance().saveValues(context, values);
    }
}
