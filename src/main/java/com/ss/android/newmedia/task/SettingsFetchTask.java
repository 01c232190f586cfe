package com.ss.android.newmedia.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.ss.android.newmedia.ServerUrlConfig;

import org.json.JSONObject;

/**
 * Fetches the app's server settings on its own thread and hands the result to the handler:
 * 10008 with a Result, or 10009 when the request fails.
 */
public class SettingsFetchTask extends Thread {

    public static final int MSG_OK = 10008;
    public static final int MSG_ERROR = 10009;

    private final Context context;
    private final Handler handler;
    private final boolean requestDefault;

    /**
     * The server's answer: its settings, its extra (location) data, and flag, true when the
     * default settings were asked for and came back.
     */
    public static class Result {
        public boolean flag;
        public JSONObject settings;
        public JSONObject extra;
    }

    public SettingsFetchTask(Context context, Handler handler, boolean requestDefault) {
        super("SettingsFetchTask");
        this.context = context;
        this.handler = handler;
        this.requestDefault = requestDefault;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage(MSG_ERROR);
        try {
            String url = ServerUrlConfig.appSettingsPath + (requestDefault ? "?app=1&default=1" : "?app=1");
            String response = NetworkUtils2.executeGet(-1, url);
            JSONObject json = new JSONObject(response);
            if ("success".equals(json.optString("message"))) {
                JSONObject data = json.optJSONObject("data");
                Result result = new Result();
                result.flag = requestDefault;
                if (data != null) {
                    result.settings = data.optJSONObject("settings");
                    result.extra = data.optJSONObject("extra");
                }
                msg = handler.obtainMessage(MSG_OK, result);
            }
        } catch (Throwable t) {
            Logger.w("SettingsFetchTask", "fetch settings failed: " + t);
        }
        handler.sendMessage(msg);
    }
}
