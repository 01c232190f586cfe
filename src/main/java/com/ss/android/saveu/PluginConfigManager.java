/*
 * Coordinates periodic fetching of plugin and patch configuration and applies the result.
 * checkConfigIfDue starts a FetchConfigRequest at most once per interval. That request reads
 * getPluginsJson, getPatchesJson and the enable flags from this object, then posts the parsed
 * reply to mHandler, which runs handleMsg on the main looper. applyConfig passes the patch array
 * to the static settings listener. For each plugin entry it either starts a background deletion or
 * asks the plugin manager to download it.
 */
package com.ss.android.saveu;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.saveu.download.ConfigListeners.ConfigLoadedListener;
import com.ss.android.saveu.download.PatchManager;
import com.ss.android.saveu.plugin.PluginManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginConfigManager implements com.bytedance.common.utility.collection.WeakHandler.IHandler {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PluginConfigManager sInstance;
    Context mContext;
    /**
     * Starts at 0, so the first checkConfigIfDue call fires.
     */
    private volatile long mLastCheckTime;
    private static Object sLock = new Object();
    /**
     * Two hours: 2 * 60 * 60 * 1000 = 7,200,000 ms.
     */
    private static long CHECK_INTERVAL_MS = 2 * 60 * 60 * 1000;
    private ConfigResponse mConfig;
    private volatile PluginEventListener mListener;
    /**
     * Stays null when the manager is built with a null context; the request then posts no result
     * at all.
     */
    com.bytedance.common.utility.collection.WeakHandler mHandler;
    boolean mPatchesEnabled = true;
    boolean mPluginsEnabled = true;
    private static ConfigLoadedListener sSettingsListener;

    private PluginConfigManager(Context context) {
        mContext = context;
        if (mContext != null) {
            // Bound to the main looper, so handleMsg and applyConfig run on the main thread
            // whichever thread fetched the config.
            mHandler = new com.bytedance.common.utility.collection.WeakHandler(Looper.getMainLooper(), this);
        }
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static PluginConfigManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new PluginConfigManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setListener(PluginEventListener listener) {
        // The first non-null listener wins; later calls cannot replace or clear it.
        if (mListener == null && listener != null) {
            mListener = listener;
        }
    }

    public PluginEventListener getListener() {
        return mListener;
    }

    public void setPatchesEnabled(boolean enabled) {
        mPatchesEnabled = enabled;
    }

    public void setPluginsEnabled(boolean enabled) {
        mPluginsEnabled = enabled;
    }

    public void checkConfigIfDue() {
        final long now = System.currentTimeMillis();
        // Example: with the last check at t, a call at t + 7,200,000 is not due because the test
        // is strictly greater, and one at t + 7,200,001 is. The time is stored before the request,
        // so a failed fetch also waits the full interval.
        if (now - mLastCheckTime > CHECK_INTERVAL_MS) {
            mLastCheckTime = now;
            requestConfig();
        }
    }

    /**
     * Static, so it can be set before getInstance and applies to whichever instance loads config.
     */
    public static void setSettingsListener(ConfigLoadedListener listener) {
        sSettingsListener = listener;
    }

    private void requestConfig() {
        FetchConfigRequest request = new FetchConfigRequest(this, "getModuleSettings", IRequest.Priority.NORMAL);
        // Runs asynchronously; the outcome arrives later through handleMsg.
        request.start();
    }

    public JSONArray getPluginsJson() {
        if (!PluginPackageManager.isReady()) {
            // Blocks the calling thread until the plugin package manager is ready; the config
            // request calls this from its background thread.
            PluginPackageManager.waitForReady();
        }
        List<BaseAttribute> list = PluginPackageManager.getAllPluginBaseAttribute();
        JSONArray array = null;
        // Returns null rather than an empty array when no plugins are known; null entries are
        // skipped, and an entry that fails to serialize is dropped without stopping the rest.
        if (list != null && !list.isEmpty()) {
            array = new JSONArray();
            for (BaseAttribute attribute : list) {
                if (attribute != null) {
                    try {
                        JSONObject item = new JSONObject();
                        item.putOpt("packagename", attribute.mPackageName);
                        item.putOpt("versioncode", attribute.mVersionCode);
                        array.put(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return array;
    }

    public JSONArray getPatchesJson() {
        return PatchManager.getInstance(mContext).getPatchInfos();
    }

    @Override
    public void handleMsg(Message msg) {
        final int event = msg.what;
        // Messages with any other what, including the -1 failure message, are ignored.
        if (event == EVENT_ON_CONFIG_LOADED) {
            if (msg.obj instanceof ConfigResponse) {
                mConfig = (ConfigResponse) msg.obj;
                applyConfig(mConfig);
                return;
            }
        }
    }

    private void applyConfig(ConfigResponse response) {
        // The patch array is forwarded even when empty, while plugins are processed only when at
        // least one entry exists.
        if (mPatchesEnabled && response != null && response.patches != null && sSettingsListener != null) {
            sSettingsListener.onConfigLoaded(response.patches);
        }
        if (mPluginsEnabled && response != null && response.plugins != null && response.plugins.length() > 0) {
            for (int i = 0; i < response.plugins.length(); ++i) {
                try {
                    JSONObject item = response.plugins.getJSONObject(i);
                    if (item != null) {
                        String packageName = item.optString("packagename");
                        // Missing fields fall back to the optString and optInt defaults, an empty
                        // string and 0.
                        int versionCode = item.optInt("versioncode");
                        String url = item.optString("url");
                        String md5 = item.optString("md5");
                        boolean deleteOnly = item.optBoolean("offline");
                        // wifionly defaults to true when the field is absent.
                        boolean wifionly = item.optBoolean("wifionly", true);
                        // An offline entry is deleted on its own thread and never downloaded.
                        if (deleteOnly) {
                            Thread t = new Thread(new DeletePluginTask(this, packageName));
                            t.start();
                            continue;
                        }
                        PluginManager.getInstance(PluginApplication.getAppContext()).download(url, packageName, versionCode, md5, wifionly);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The what value for a successful config message; the failure path uses -1.
     */
    static final int EVENT_ON_CONFIG_LOADED = 1000;

    public static class ConfigResponse {
        public JSONArray patches;
        public JSONArray plugins;
    }
}
