/*
 * Keeps the on/off flag for the long-connection channel and registers the app with WsAppManager
 * when the flag is on and the device identity is known. As an AppSettingsCallback registered with
 * ServiceRegistry, it gets the flag from the settings framework's preferences through loadSettings
 * and from server settings through onSettingsUpdate. It copies each server value into the
 * multi-process store, where WsChannelClient.isWsEnabled reads it under the same key. Registration
 * runs from onStart directly, and from loadSettings through a FrontierInitTask posted to the main
 * handler. onDeviceInfoChanged sends the same parameter set as an update.
 */
package com.ss.android.newmedia.wschannel;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.newmedia.wschannel.WsAppManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.base.service.ServiceRegistry;
import com.ss.android.AppSettingsCallback;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.MultiProcessSharedProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrontierManager implements AppSettingsCallback {

    private static FrontierManager instance;

    /**
     * Stays -1 until settings are loaded or updated, so isFrontierEnabled is false before any
     * settings arrive; only values above 0 count as enabled.
     */
    protected int frontierEnabled = -1;
    private Context context;

    private FrontierManager() {
        // Building the singleton is what subscribes it to the settings lifecycle calls below.
        ServiceRegistry.register(AppSettingsCallback.class, this);
        context = AppContext.getInstance();
    }

    public static synchronized FrontierManager getInstance() {
        if(instance == null) {
            instance = new FrontierManager();
        }
        return instance;
    }

    public boolean isFrontierEnabled() {
        return frontierEnabled > 0;
    }

    @Override
    public boolean onSettingsUpdate(JSONObject jsonObject) {
        boolean changed = false;
        // A missing key reads as 0, so settings without the field switch the channel off, while
        // negative values are ignored and keep the current flag. E.g. current -1 and no key gives
        // 0, which differs, so the flag becomes 0 and changed is true.
        int enabled = jsonObject.optInt("frontier_enabled", 0);
        if (enabled != frontierEnabled && enabled >= 0) {
            frontierEnabled = enabled;
            changed = true;
        }
        // The channel's server urls, which the channel service reads (WsChannelService.loadFrontierUrls).
        JSONArray urls = jsonObject.optJSONArray("frontier_urls");
        if (urls != null) {
            MultiProcessSharedProvider.getMultiProcessShared(context).edit().putString("frontier_urls", urls.toString()).apply();
        }
        // Runs on every update, even when nothing changed, so the multi-process copy always
        // matches the current flag; the return value reports only a change of the flag, not the
        // urls.
        saveFrontierEnabled();
        return changed;
    }

    private void saveFrontierEnabled() {
        try {
            if (Logger.debug()) {
                Logger.d("WsChannelSdk", "saveFrontierEnabled mFrontierEnabled = " + frontierEnabled);
            }
            MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getMultiProcessShared(context).edit();
            editor.putInt("frontier_enabled", frontierEnabled);
            editor.apply();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void saveSettings(SharedPreferences.Editor editor) {
        // Writes to the editor the settings framework passes in, apart from the multi-process copy
        // that saveFrontierEnabled keeps.
        editor.putInt("frontier_enabled", frontierEnabled);
    }

    @Override
    public void loadSettings(SharedPreferences sharedPreferences) {
        frontierEnabled = sharedPreferences.getInt("frontier_enabled", 0);
        // Posted rather than called inline, so registration runs later on the main thread, after
        // the flag has been set here.
        AppContext.getMainHandler().post(new FrontierInitTask(this));
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {
        handleFrontierInit();
    }

    void handleFrontierInit() {
        try {
            if (Logger.debug()) {
                Logger.d("WsChannelSdk", "handleFrontierInit getFrontierEnabled = " + isFrontierEnabled());
            }
            // Registration needs a non-empty client id and device id as well as the flag; if
            // either id is empty, this call registers nothing. Any exception from AppLog or
            // WsAppManager is printed and swallowed.
            if (!StringUtils.isEmpty(AppLog.getClientId()) && !StringUtils.isEmpty(AppLog.getDeviceId()) && isFrontierEnabled()) {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", String.valueOf(AppLog.getAppId()));
                params.put("device_id", AppLog.getDeviceId());
                params.put("install_id", AppLog.getInstallId());
                params.put("session_id", AppLog.getSessionId());
                params.put("app_version", String.valueOf(AppContext.getInstance().getUpdateVersionCode()));
                WsAppManager.getInstance().registerWsApp(context, params);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(boolean b) {

    }

    @Override
    public void onDeviceInfoChanged() {
        try {
            // Same conditions and parameter set as handleFrontierInit, but passed on as a change
            // to an already registered app.
            if (!StringUtils.isEmpty(AppLog.getClientId()) && !StringUtils.isEmpty(AppLog.getDeviceId()) && isFrontierEnabled()) {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", String.valueOf(AppLog.getAppId()));
                params.put("device_id", AppLog.getDeviceId());
                params.put("install_id", AppLog.getInstallId());
                params.put("session_id", AppLog.getSessionId());
                params.put("app_version", String.valueOf(AppContext.getInstance().getUpdateVersionCode()));
                WsAppManager.getInstance().onWsAppParametersChange(context, params);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
