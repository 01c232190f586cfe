/*
 * Sends channel events to the monitor log under "ss_lcs_v2": connection results, per-day user,
 * install and connection counts, and download events. The per-day reports keep their own
 * timestamps in MultiProcessSharedProvider and drop an event whose stamp is from today. Connection
 * failures are throttled by a timestamp and a daily count. Every event goes through addToMonitor,
 * which holds events in a static queue until MonitorReporter says the log is enabled, then sends
 * the queued events before the new one. The instance is a lazily built singleton, and
 * WsChannelClient.dispatchJson calls it for each connection state event.
 */
package com.ss.android.newmedia.wschannel;

import android.text.format.DateUtils;

import com.bytedance.article.common.leak.MonitorReporter;
import com.bytedance.article.common.leak.MonitorUtils;
import com.bytedance.common.newmedia.wschannel.ConnectionState;
import com.bytedance.common.newmedia.wschannel.connection.ConnectionStateHolder;
import com.bytedance.common.plugin.framework.model.PluginUpdateInfo;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.AppInfo;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.messagebus.MessageBus;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class WsChannelMonitor {

    private static volatile WsChannelMonitor instance;

    /**
     * Holds the reports made before the monitor started; the first report after it started sends
     * them on.
     */
    private static final Queue<JSONObject> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * Set once the monitor log has started; until then every report goes to pendingQueue.
     */
    private static boolean monitorEnabled = false;

    public static WsChannelMonitor getInstance() {
        if (instance == null) {
            synchronized (WsChannelMonitor.class) {
                if (instance == null) {
                    instance = new WsChannelMonitor();
                }
            }
        }
        return instance;
    }

    private WsChannelMonitor() {
        MessageBus.register(this);
    }

    public void reportConnectState(AppInfo appInfo, ConnectionStateHolder holder, JSONObject connectJson) {
        if (appInfo != null && holder != null && connectJson != null) {
            try {
                // Successful connections are reported every time, with no rate limit.
                if (holder.state == ConnectionState.CONNECTED) {
                    if (Logger.debug()) {
                        Logger.d("WsChannelMonitor", "connectJson = " + connectJson);
                    }
                    addToMonitor(connectJson);
                } else if (holder.state == ConnectionState.CONNECT_FAILED && connectJson.has("error")) {
                    long lastConnectMillis = MultiProcessSharedProvider.getMultiProcessShared(appInfo.getContext()).getLong("ws_connect", -1L);
                    // Missing values read as -1; a timestamp of -1 or from another day resets the
                    // count to 0 for today.
                    int countOfToday = MultiProcessSharedProvider.getMultiProcessShared(appInfo.getContext()).getInt("ws_connect_count", -1);
                    if (!DateUtils.isToday(lastConnectMillis)) {
                        countOfToday = 0;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // report a failed connection at most once per 10 minutes and below 50 times a day
                    if (currentTimeMillis - lastConnectMillis > 10 * 60 * 1000 && ++countOfToday < 50) {
                        if (Logger.debug()) {
                            Logger.d("WsChannelMonitor", "connectJson = " + connectJson);
                        }
                        addToMonitor(connectJson);
                        MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getEditor(appInfo.getContext());
                        editor.putLong("ws_connect", currentTimeMillis);
                        editor.putInt("ws_connect_count", countOfToday);
                        editor.apply();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void reportUserCount(AppInfo appInfo) {
        try {
            if (appInfo != null) {
                long lastUserCountMillis = MultiProcessSharedProvider.getMultiProcessShared(appInfo.getContext()).getLong("ws_user_count", -1L);
                // Once a day: the stamp below is written after the attempt even if building the
                // JSON throws, since the inner catch swallows that error.
                if (!DateUtils.isToday(lastUserCountMillis)) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("user_count", 1);
                        json.put("version_code", appInfo.getVersionCode());
                        json.put("update_version_code", appInfo.getUpdateVersionCode());
                        json.put("package", appInfo.getContext().getPackageName());
                        if (Logger.debug()) {
                            Logger.d("WsChannelMonitor", "json = " + json);
                        }
                        addToMonitor(json);
                    } catch (Throwable t) {

                    }

                    long currentTimeMillis = System.currentTimeMillis();
                    MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getEditor(appInfo.getContext());
                    editor.putLong("ws_user_count", currentTimeMillis);
                    editor.apply();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void reportUserInstall(AppInfo appInfo, PluginUpdateInfo updateInfo) {
        try {
            if (appInfo != null && updateInfo != null) {
                long lastUserInstallMillis = MultiProcessSharedProvider.getMultiProcessShared(appInfo.getContext()).getLong("ws_user_install_count", -1L);
                if (!DateUtils.isToday(lastUserInstallMillis)) {
                    // The stamp is written only when toJson gives an object, so after a null
                    // result a later call today can try again.
                    JSONObject json = updateInfo.toJson();
                    if (json != null) {
                        json.put("user_install_count", 1);
                        json.put("version_code", appInfo.getVersionCode());
                        json.put("update_version_code", appInfo.getUpdateVersionCode());
                        json.put("package", appInfo.getContext().getPackageName());
                        if (Logger.debug()) {
                            Logger.d("WsChannelMonitor", "json = " + json);
                        }
                        addToMonitor(json);

                        long currentTimeMillis = System.currentTimeMillis();
                        MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getEditor(appInfo.getContext());
                        editor.putLong("ws_user_install_count", currentTimeMillis);
                        editor.apply();
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void reportUserDownload(AppInfo appInfo, PluginUpdateInfo updateInfo) {
        // No per-day limit here: every call with both arguments sends an event.
        if (appInfo != null && updateInfo != null) {
            try {
                JSONObject json = updateInfo.toJson();
                if (json != null) {
                    json.put("user_download_count", 1);
                    json.put("version_code", appInfo.getVersionCode());
                    json.put("update_version_code", appInfo.getUpdateVersionCode());
                    json.put("package", appInfo.getContext().getPackageName());
                    if (Logger.debug()) {
                        Logger.d("WsChannelMonitor", "json = " + json);
                    }
                    addToMonitor(json);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void reportUserConnected(AppInfo appInfo, JSONObject connectedJson) {
        try {
            if (appInfo != null && connectedJson != null) {
                long lastUserConnectedMillis = MultiProcessSharedProvider.getMultiProcessShared(appInfo.getContext()).getLong("ws_user_connected_count", -1L);
                if (!DateUtils.isToday(lastUserConnectedMillis)) {
                    // The fields go into the caller's object itself, not into a copy.
                    connectedJson.put("user_connected_count", 1);
                    connectedJson.put("version_code", appInfo.getVersionCode());
                    connectedJson.put("update_version_code", appInfo.getUpdateVersionCode());
                    connectedJson.put("package", appInfo.getContext().getPackageName());
                    if (Logger.debug()) {
                        Logger.d("WsChannelMonitor", "json = " + connectedJson);
                    }
                    addToMonitor(connectedJson);

                    long currentTimeMillis = System.currentTimeMillis();
                    MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getEditor(appInfo.getContext());
                    editor.putLong("ws_user_connected_count", currentTimeMillis);
                    editor.apply();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Sends the event, after those held in pendingQueue, to the monitor log once it has started,
     * otherwise holds it in pendingQueue.
     */
    private void addToMonitor(JSONObject json) {
        // Asked on each call until it first returns true; after that the flag stays on and is not
        // checked again.
        if (!monitorEnabled) {
            monitorEnabled = MonitorReporter.isEnabled("ss_lcs_v2");
        }
        if (monitorEnabled) {
            if (Logger.debug()) {
                Logger.d("WsChannelMonitor", "addToMonitor monitorLogSend");
            }
            // Queued events go first, oldest first, so the log gets them in the order they were
            // made.
            for (JSONObject pending; (pending = pendingQueue.poll()) != null; ) {
                MonitorUtils.monitorCommonLog("ss_lcs_v2", pending);
            }
            MonitorUtils.monitorCommonLog("ss_lcs_v2", json);
        } else {
            if (Logger.debug()) {
                Logger.d("WsChannelMonitor", "addToMonitor enqueue");
            }
            pendingQueue.offer(json);
        }
    }

}
