package com.ss.android.newmedia.task;

import android.content.Context;
import android.os.Handler;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.ss.android.newmedia.ServerUrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the user's settings (a JSON text) on its own thread; when asked to, tells the handler
 * 10005 on success and 10006 on failure.
 */
public class UploadSettingsTask extends Thread {

    public static final int MSG_OK = 10005;
    public static final int MSG_ERROR = 10006;

    private final Context context;
    private final Handler handler;
    private final String settings;
    private final boolean notifyResult;

    public UploadSettingsTask(Context context, Handler handler, String settings, boolean notifyResult) {
        super("UploadSettingsTask");
        this.context = context;
        this.handler = handler;
        this.settings = settings;
        this.notifyResult = notifyResult;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("settings", settings);
            String response = NetworkUtils2.executePost(-1, ServerUrlConfig.userSettingsPath, params);
            ok = response != null && "success".equals(new JSONObject(response).optString("message"));
        } catch (Throwable t) {
            Logger.w("UploadSettingsTask", "upload settings failed: " + t);
        }
        if (notifyResult && handler != null) {
            handler.sendEmptyMessage(ok ? MSG_OK : MSG_ERROR);
        }
    }
}
