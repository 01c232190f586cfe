package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.common.AppInfo;
import com.ss.android.common.event.EventV3Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The event log: events are queued and sent in batches, with a header that names the app and
 * the device, to the log host (POST http://LOG_HOST/service/2/app_log/). A batch that can't be
 * sent stays queued for the next one. It also keeps the ids of the device and the install and
 * the parameters that every request of the app carries.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static final int ERROR_OK = 0;
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_CONNECT_TIMEOUT = 2;
    public static final int ERROR_SOCKET_TIMEOUT = 3;
    public static final int ERROR_IO = 4;
    public static final int ERROR_UNKNOWN_HOST = 5;
    public static final int ERROR_CONNECT = 6;
    public static final int ERROR_MALFORMED_URL = 7;
    public static final int ERROR_PROTOCOL = 8;
    public static final int ERROR_NOT_FOUND = 9;

    /** The most events kept while the log host can't be reached; the oldest go first. */
    private static final int MAX_QUEUE = 1000;

    private static final String PREFS = "applog_stats";

    /**
     * Told when the app's settings change.
     */
    public interface ConfigUpdateListener {
        default void onConfigUpdate() {
        }

        default void onRemoteConfigUpdate(boolean success) {
        }
    }

    /**
     * Told of the sessions of the log. A session is named by the time (ms) it started, and by
     * its key (the session_id its events carry).
     */
    public interface SessionHook {
        /** A session starts (or runs already when the hook is set). */
        void onItemSynced(long sessionTime);

        /** A batch of the session is packed; the hook may add to it before it is sent. */
        void reportEvent(long sessionTime, String sessionKey, JSONObject batch);

        /** The session ends; terminate is the entry that is sent for its end. */
        void onEvent(long sessionTime, String sessionKey, JSONObject terminate);
    }

    /**
     * Told of each event that is logged.
     */
    public interface LogListener {
        void onEvent(JSONObject event);
    }

    /** How the app was opened (1 from the launcher, 2 from a link, 5 from an ad...). */
    public static int launchFrom;

    private static AppLog sInstance;
    private static Context sContext;
    private static AppInfo sAppInfo;
    private static String sChannel;
    private static int sAppId;
    private static String sLogHost = "log.host.example";
    private static String sMonitorHost;
    private static String sInfoHost;
    private static String sUserAgent;
    private static String sReleaseBuild;
    private static JSONObject sAppTrack;
    private static AppLogConfigProvider sConfigProvider;
    private static ConfigUpdateListener sConfigUpdateListener;
    private static SessionHook sSessionHook;
    private static LogListener sLogListener;

    private static String sDeviceId;
    private static String sInstallId;
    private static String sClientId;
    private static String sUserId = "";
    private static String sSessionId;
    /** The start time and key of the latest session, kept after its end for its last batch. */
    private static long sSessionStartTime;
    private static String sLastSessionId;

    private static final List<JSONObject> sQueue = new ArrayList<>();
    private static ExecutorService sExecutor;
    private static long sServerTime;
    private static long sLocalTimeOfServerTime;

    private AppLog() {
    }

    public static synchronized AppLog getInstance(Context context) {
        if (context != null && sContext == null) {
            init(context);
        }
        if (sInstance == null) {
            sInstance = new AppLog();
        }
        return sInstance;
    }

    public static void setAppInfo(AppInfo appInfo) {
        sAppInfo = appInfo;
        if (appInfo != null && appInfo.getContext() != null) {
            init(appInfo.getContext());
        }
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static int getAppId() {
        if (sAppId == 0 && sAppInfo != null) {
            return sAppInfo.getAppId();
        }
        return sAppId;
    }

    public static void setLogHost(String host) {
        sLogHost = host;
    }

    public static void setMonitorHost(String host) {
        sMonitorHost = host;
    }

    public static void setInfoHost(String host) {
        sInfoHost = host;
    }

    public static void setUserAgent(String userAgent) {
        sUserAgent = userAgent;
    }

    public static void setReleaseBuild(String releaseBuild) {
        sReleaseBuild = releaseBuild;
    }

    public static void setAppTrack(JSONObject appTrack) {
        sAppTrack = appTrack;
    }

    public static void setConfigProvider(AppLogConfigProvider provider) {
        sConfigProvider = provider;
    }

    public static void setConfigUpdateListener(ConfigUpdateListener listener) {
        sConfigUpdateListener = listener;
    }

    public static void setSessionHook(SessionHook hook) {
        long sessionTime;
        synchronized (AppLog.class) {
            sSessionHook = hook;
            sessionTime = sSessionStartTime;
        }
        if (hook != null && sessionTime > 0) {
            hook.onItemSynced(sessionTime);
        }
    }

    public static void setAppLogListener(LogListener listener) {
        sLogListener = listener;
    }

    /**
     * Loads the ids of the device and the install, which are made once and kept.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        if (sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (sDeviceId != null) {
            return;
        }
        SharedPreferences prefs = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sDeviceId = prefs.getString("device_id", null);
        sInstallId = prefs.getString("install_id", null);
        sClientId = prefs.getString("openudid", null);
        SharedPreferences.Editor editor = prefs.edit();
        Random random = new Random();
        if (sDeviceId == null) {
            sDeviceId = String.valueOf(Math.abs(random.nextLong() % 100000000000L) + 1);
            editor.putString("device_id", sDeviceId);
        }
        if (sInstallId == null) {
            sInstallId = String.valueOf(Math.abs(random.nextLong() % 100000000000L) + 1);
            editor.putString("install_id", sInstallId);
        }
        if (sClientId == null) {
            sClientId = UUID.randomUUID().toString().replace("-", "");
            editor.putString("openudid", sClientId);
        }
        editor.apply();
    }

    public static void initForSubProcess(Context context) {
        init(context);
    }

    /**
     * A new session starts with each start of the app.
     */
    public static void onAppCreate() {
        long sessionTime;
        SessionHook hook;
        synchronized (AppLog.class) {
            sSessionId = UUID.randomUUID().toString();
            sLastSessionId = sSessionId;
            // sessions are told apart by their start time, so no two share one
            sSessionStartTime = Math.max(System.currentTimeMillis(), sSessionStartTime + 1);
            sessionTime = sSessionStartTime;
            hook = sSessionHook;
        }
        if (hook != null) {
            hook.onItemSynced(sessionTime);
        }
    }

    /**
     * Ends the session that runs: the hook is told and its end (with its duration in seconds)
     * is queued as a terminate entry. The next activity that is created starts a new one.
     */
    private static void endSession() {
        long sessionTime;
        String sessionKey;
        SessionHook hook;
        synchronized (AppLog.class) {
            if (sSessionId == null) {
                return;
            }
            sessionTime = sSessionStartTime;
            sessionKey = sSessionId;
            hook = sSessionHook;
            sSessionId = null;
        }
        JSONObject terminate = new JSONObject();
        try {
            terminate.put("session_id", sessionKey);
            terminate.put("duration", (System.currentTimeMillis() - sessionTime) / 1000);
            terminate.put("datetime", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        if (hook != null) {
            hook.onEvent(sessionTime, sessionKey, terminate);
        }
        enqueue("terminate", terminate);
    }

    public static void onActivityCreate(Context context) {
        init(context);
        if (sSessionId == null) {
            onAppCreate();
        }
    }

    public static String getDeviceId() {
        return sDeviceId != null ? sDeviceId : "";
    }

    public static String getServerDeviceId() {
        return getDeviceId();
    }

    public static String getDid() {
        return getDeviceId();
    }

    public static String getInstallId() {
        return sInstallId != null ? sInstallId : "";
    }

    public static String getClientId() {
        return sClientId != null ? sClientId : "";
    }

    public static String getUserId() {
        return sUserId;
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static String getSessionKey() {
        return sSessionId;
    }

    public static String getAppVersion() {
        if (sAppInfo != null) {
            return sAppInfo.getPackageVersionName();
        }
        return "";
    }

    /**
     * No push service reports its state to the log here, so each is off (0).
     */
    public static int getPushSdkState(int type) {
        return 0;
    }

    public static int getPushSetting(int type) {
        return 0;
    }

    /**
     * The port of the local http monitor; none runs, so 0.
     */
    public static int getHttpMonitorPort() {
        return 0;
    }

    public static boolean isErrorReportEnabled() {
        return true;
    }

    /**
     * The pair of the server's time (from the last answer of the log host) and the local time
     * when it came, or null before any answer.
     */
    public synchronized JSONObject getTimeSync() {
        long serverTime;
        long localTime;
        synchronized (AppLog.class) {
            serverTime = sServerTime;
            localTime = sLocalTimeOfServerTime;
        }
        if (serverTime <= 0) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("server_time", serverTime);
            json.put("local_time", localTime);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public static void fillDeviceIds(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put("device_id", getDeviceId());
        map.put("install_id", getInstallId());
        map.put("openudid", getClientId());
    }

    /**
     * The parameters that every request of the app carries.
     */
    public static void putCommonParams(Map<String, String> params, boolean full) {
        if (params == null) {
            return;
        }
        if (sDeviceId != null) {
            params.put("device_id", sDeviceId);
        }
        if (sInstallId != null) {
            params.put("iid", sInstallId);
        }
        if (sChannel != null) {
            params.put("channel", sChannel);
        }
        params.put("aid", String.valueOf(getAppId()));
        if (sAppInfo != null) {
            params.put("app_name", String.valueOf(sAppInfo.getAppName()));
            params.put("version_code", String.valueOf(sAppInfo.getVersionCode()));
            params.put("version_name", String.valueOf(sAppInfo.getPackageVersionName()));
            params.put("update_version_code", String.valueOf(sAppInfo.getUpdateVersionCode()));
        }
        params.put("device_platform", "android");
        if (full) {
            params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
            params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
            params.put("device_type", String.valueOf(Build.MODEL));
            params.put("device_brand", String.valueOf(Build.BRAND));
            if (sClientId != null) {
                params.put("openudid", sClientId);
            }
        }
    }

    public static void putCommonParams(HashMap<String, String> params) {
        putCommonParams(params, true);
    }

    public static void appendCommonParams(StringBuilder url, boolean full) {
        if (url == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        putCommonParams(params, full);
        boolean hasQuery = url.indexOf("?") >= 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!hasQuery) {
                url.append('?');
                hasQuery = true;
            } else if (url.charAt(url.length() - 1) != '?' && url.charAt(url.length() - 1) != '&') {
                url.append('&');
            }
            url.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
    }

    public static String addCommonParams(String url, boolean full) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        appendCommonParams(sb, full);
        return sb.toString();
    }

    public static String buildUrl(String url, boolean full) {
        return addCommonParams(url, full);
    }

    /**
     * The ids are kept for the whole install, so only the session is renewed.
     */
    public static void refreshParams() {
        if (sContext != null) {
            init(sContext);
        }
    }

    /**
     * The error code of a failed request; remoteIp[0], when given, gets the message.
     */
    public static int checkHttpRequestException(Throwable t, String[] remoteIp) {
        if (t == null) {
            return ERROR_OK;
        }
        if (remoteIp != null && remoteIp.length > 0) {
            remoteIp[0] = t.getMessage();
        }
        if (t instanceof SocketTimeoutException) {
            String message = t.getMessage();
            return message != null && message.contains("connect") ? ERROR_CONNECT_TIMEOUT : ERROR_SOCKET_TIMEOUT;
        }
        if (t instanceof UnknownHostException) {
            return ERROR_UNKNOWN_HOST;
        }
        if (t instanceof ConnectException) {
            return ERROR_CONNECT;
        }
        if (t instanceof MalformedURLException) {
            return ERROR_MALFORMED_URL;
        }
        if (t instanceof ProtocolException) {
            return ERROR_PROTOCOL;
        }
        if (t instanceof FileNotFoundException) {
            return ERROR_NOT_FOUND;
        }
        if (t instanceof java.io.IOException) {
            return ERROR_IO;
        }
        return ERROR_UNKNOWN;
    }

    public static int getErrorCode(Throwable t, String[] remoteIp) {
        return checkHttpRequestException(t, remoteIp);
    }

    /**
     * The MD5 (hex) of the app's first signing certificate, or "" when there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getSignatureHash(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Queues one event and has the queue sent.
     */
    public static void onEvent(Context context, String category, String tag, String label, long value,
                               long extValue, JSONObject extJson) {
        if (tag == null) {
            return;
        }
        if (context != null) {
            init(context);
        }
        JSONObject event = new JSONObject();
        try {
            event.put("category", category != null ? category : "umeng");
            event.put("tag", tag);
            if (label != null) {
                event.put("label", label);
            }
            event.put("value", value);
            event.put("ext_value", extValue);
            if (extJson != null) {
                event.put("params", extJson);
            }
            event.put("datetime", System.currentTimeMillis());
            if (sSessionId != null) {
                event.put("session_id", sSessionId);
            }
        } catch (JSONException e) {
            return;
        }
        enqueue("event", event);
        if (sLogListener != null) {
            sLogListener.onEvent(event);
        }
    }

    /**
     * A log entry of a given type (as the video player's statistics), sent with the events.
     */
    public static void sendJsonLog(Context context, String logType, JSONObject data) {
        if (context != null) {
            init(context);
        }
        JSONObject entry = new JSONObject();
        try {
            entry.put("log_type", logType);
            entry.put("data", data);
            entry.put("datetime", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        enqueue("log_data", entry);
    }

    public static void logJson(String logType, String json) {
        try {
            sendJsonLog(null, logType, new JSONObject(json));
        } catch (JSONException e) {
            Logger.w(TAG, "logJson: not json " + json);
        }
    }

    public static void reportError(Throwable t, String type, String message) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("message", message);
            data.put("exception", String.valueOf(t));
        } catch (JSONException e) {
            return;
        }
        sendJsonLog(null, "error", data);
    }

    public static void reportException(Throwable t, String type, String message) {
        reportError(t, type, message);
    }

    private static void enqueue(String kind, JSONObject item) {
        synchronized (sQueue) {
            JSONObject wrapped = new JSONObject();
            try {
                wrapped.put("kind", kind);
                wrapped.put("item", item);
            } catch (JSONException e) {
                return;
            }
            sQueue.add(wrapped);
            while (sQueue.size() > MAX_QUEUE) {
                sQueue.remove(0);
            }
        }
        scheduleSend();
    }

    private static synchronized void scheduleSend() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendPending();
            }
        });
    }

    /**
     * Sends what is queued in one batch; what fails to go is queued again, ahead of newer events.
     */
    static void sendPending() {
        List<JSONObject> batch;
        synchronized (sQueue) {
            if (sQueue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(sQueue);
            sQueue.clear();
        }
        boolean sent = false;
        try {
            JSONObject body = new JSONObject();
            body.put("header", buildHeader());
            body.put("event", new JSONArray());
            for (JSONObject wrapped : batch) {
                // "event", "log_data" or "terminate": each kind goes in its own list
                String kind = wrapped.optString("kind");
                JSONArray items = body.optJSONArray(kind);
                if (items == null) {
                    items = new JSONArray();
                    body.put(kind, items);
                }
                items.put(wrapped.getJSONObject("item"));
            }
            SessionHook hook;
            long sessionTime;
            String sessionKey;
            synchronized (AppLog.class) {
                hook = sSessionHook;
                sessionTime = sSessionStartTime;
                sessionKey = sLastSessionId;
            }
            if (hook != null && sessionTime > 0) {
                hook.reportEvent(sessionTime, sessionKey, body);
            }
            String url = addCommonParams(getLogUrl(), false);
            String response = NetworkUtils2.executePost(-1, url, body.toString().getBytes("UTF-8"),
                    NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
            if (response != null) {
                JSONObject json = new JSONObject(response);
                sent = "success".equals(json.optString("message"));
                long serverTime = json.optLong("server_time", 0L);
                if (serverTime > 0) {
                    synchronized (AppLog.class) {
                        sServerTime = serverTime;
                        sLocalTimeOfServerTime = System.currentTimeMillis() / 1000;
                    }
                }
            }
        } catch (Throwable t) {
            Logger.w(TAG, "send log failed: " + t);
        }
        if (!sent) {
            synchronized (sQueue) {
                sQueue.addAll(0, batch);
                while (sQueue.size() > MAX_QUEUE) {
                    sQueue.remove(0);
                }
            }
        }
    }

    private static String getLogUrl() {
        if (sConfigProvider != null) {
            return sConfigProvider.getLogUrl(sLogHost);
        }
        return "http://" + sLogHost + "/service/2/app_log/";
    }

    private static JSONObject buildHeader() throws JSONException {
        JSONObject header = new JSONObject();
        header.put("aid", getAppId());
        header.put("device_id", getDeviceId());
        header.put("install_id", getInstallId());
        header.put("openudid", getClientId());
        header.put("channel", sChannel);
        header.put("os", "Android");
        header.put("os_api", Build.VERSION.SDK_INT);
        if (sAppInfo != null) {
            header.put("app_name", sAppInfo.getAppName());
            header.put("version_code", sAppInfo.getVersionCode());
            header.put("update_version_code", sAppInfo.getUpdateVersionCode());
        }
        if (sUserAgent != null) {
            header.put("user_agent", sUserAgent);
        }
        if (sReleaseBuild != null) {
            header.put("release_build", sReleaseBuild);
        }
        if (sAppTrack != null) {
            header.put("app_track", sAppTrack);
        }
        return header;
    }

    /**
     * Ends the session and sends what is still queued before the app exits.
     */
    public static void prepareExit() {
        endSession();
        scheduleSend();
    }

    /**
     * Lets the queued sends finish (a few seconds at most) and stops the sender.
     */
    public static void shutdown() {
        ExecutorService executor;
        synchronized (AppLog.class) {
            executor = sExecutor;
            sExecutor = null;
        }
        if (executor != null) {
            executor.shutdown();
            try {
                executor.awaitTermination(3, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Events of the third format: a name and parameters, given as an object or as key, value pairs.
     */
    public static void onEventV3(String eventName, JSONObject params) {
        EventV3Logger.logEventV3(eventName, params);
    }

    public static void onEvent(String eventName, JSONObject params) {
        EventV3Logger.logEventV3(eventName, params);
    }

    /**
     * The parameters come as key, value, key, value...; a key without a value is dropped.
     */
    public static void onEvent(String eventName, String... keyValues) {
        JSONObject params = new JSONObject();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                try {
                    params.put(keyValues[i], keyValues[i + 1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        EventV3Logger.logEventV3(eventName, params);
    }

    public static void logEvent(String eventName, JSONObject params) {
        onEvent(eventName, params);
    }

    public static void logEvent(String eventName, String... keyValues) {
        onEvent(eventName, keyValues);
    }

    public static void sendEvent(String eventName, JSONObject params) {
        onEvent(eventName, params);
    }

    public static void logSimpleEvent(String eventName) {
        onEvent(eventName, (JSONObject) null);
    }
}
