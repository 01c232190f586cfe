package com.bytedance.article.common.leak;

import android.content.Context;
import android.os.Build;

import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's header for the monitor and the crash reporter: AppLog's common params (ids, app,
 * version, channel) and the device's os and model.
 */
public class HeaderInfoProvider {

    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        AppLog.putCommonParams(params, true);
        return params;
    }

    public static JSONObject getHeaderInfo(Context context) throws JSONException {
        JSONObject header = new JSONObject();
        for (Map.Entry<String, String> entry : getCommonParams(context).entrySet()) {
            header.put(entry.getKey(), entry.getValue());
        }
        header.put("os", "Android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("device_model", Build.MODEL);
        if (context != null) {
            header.put("package", context.getPackageName());
        }
        return header;
    }

    public static Map<String, Object> getCrashParams(Context context) {
        return new HashMap<String, Object>(getCommonParams(context));
    }
}
