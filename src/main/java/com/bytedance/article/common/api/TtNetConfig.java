/*
 * Supplies the network library's host-app dependency as a lazily created singleton. It returns
 * fixed config servers, a main domain and an app tag. It sends GET requests, exception checks and
 * monitor logs to app helpers, and reads or writes settings through the multi-process shared
 * provider. The event, config-update and location hooks do nothing or return null, and isEnabled
 * reports false.
 */
package com.bytedance.article.common.api;

import android.content.Context;
import android.location.Address;

import com.bytedance.article.common.monitor.MonitorUtils;
import com.bytedance.ttnet.TtNetDependency;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.MultiProcessSharedProvider;

import java.util.Map;

import org.json.JSONObject;

public class TtNetConfig implements TtNetDependency {

    /**
     * Volatile so that the double-checked getInstance never hands a thread a partly built
     * instance.
     */
    private static volatile TtNetConfig instance = null;

    public static TtNetConfig getInstance() {
        if (instance == null) {
            synchronized (TtNetConfig.class) {
                if (instance == null) {
                    instance = new TtNetConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public void onEvent(Context context, String eventName, String label) {

    }

    @Override
    public Context getContext() {
        return AppContext.getAppContext();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String[] getConfigServers() {
        return new String[]{"dm.news.example", "dm.corp.example", "dm.static.example"};
    }

    @Override
    public String getMainDomain() {
        return ".sdk.example";
    }

    @Override
    public String getAppTag() {
        return "ib";
    }

    @Override
    public void onConfigUpdate(Context context, JSONObject config) {

    }

    @Override
    public Address getLocationAddress(Context context) {
        return null;
    }

    @Override
    public String executeGet(int limit, String url) {
        // Forwards the url with -1 as the limit, whatever limit the caller gave.
        return NetworkUtils2.executeGet(-1, url);
    }

    @Override
    public int checkHttpRequestException(Throwable throwable, String[] remoteIp) {
        return AppLog.checkHttpRequestException(throwable, remoteIp);
    }

    @Override
    public void monitorLog(String logType, JSONObject data) {
        MonitorUtils.monitorLog(logType, data);
    }

    @Override
    public int getProviderInt(Context context, String key, int defaultValue) {
        return MultiProcessSharedProvider.getReader(context).getInt(key, defaultValue);
    }

    @Override
    public String getProviderString(Context context, String key, String defaultValue) {
        return MultiProcessSharedProvider.getReader(context).getString(key, defaultValue);
    }

    @Override
    public void saveMapToProvider(Context context, Map<String, ?> map) {
        // Every supported entry goes to one editor, which is applied once at the end. Any
        // Throwable, including one from the provider, is swallowed, so callers never see an
        // exception.
        try {
            MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.edit(context);
            // A null map writes nothing and skips apply, though an editor is still obtained.
            if (map != null) {
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    Object value = entry.getValue();
                    // Only Integer, Long, Float, Boolean and String values are stored; null and
                    // other types such as Double are skipped. For example, {a:1, b:2.5} stores
                    // only a.
                    if (value instanceof Integer) {
                        editor.putInt(entry.getKey(), ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        editor.putLong(entry.getKey(), ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        editor.putFloat(entry.getKey(), ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(entry.getKey(), ((Boolean) value).booleanValue());
                    } else if (value instanceof String) {
                        editor.putString(entry.getKey(), (String) value);
                    }
                }
                editor.apply();
            }
        } catch (Throwable ignored) {
        }
    }
}
