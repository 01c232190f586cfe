/*
 * Keeps the push-related switches in one process-wide singleton and drives the push manager from
 * them. The first getInstance builds it: defaults come from the static pushEnabled flag, then
 * loadSettings reads the saved store, then the cache service may start. Server JSON goes through
 * updateSettings, which compares each key with the current field, ignores negative values and
 * mirrors some values into the multi-process store. saveSettings and loadSettings persist most
 * fields under the same keys. onStart, directly or through DelayedSyncTask, calls initPushManager,
 * which does nothing until install and server device ids exist. Helpers at the end keep daily
 * mobile-network push counts and a key-deduplicated message cache in the multi-process store.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.article.common.monitor.MonitorUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.compat.SharedPrefsEditorCompat;
import com.bytedance.frameworks.core.services.ServiceRegistry;
import com.ss.android.AppSettingsComponent;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.DateUtils;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppSettings;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.newmedia.ServerUrlConfig;
import com.ss.android.newmedia.redbadge.RedBadgeSettings;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.pushmanager.app.ShutPushType;
import com.ss.android.pushmanager.client.PushManagerProxy;
import com.ss.android.pushmanager.client.PushServiceLauncher;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushSettings implements AppSettingsComponent {
    private static PushSettings sInstance;
    /**
     * Feeds most defaults below, such as shutPushOnStopService and allowPushJobService, so it must
     * be settled before those are read. refreshPushEnabled sets it from the notify switch.
     */
    public static boolean pushEnabled = true;
    /**
     * -1 means not read yet; isSettingsNotifyEnabled fills it lazily, and loadSettings and
     * updateSettings overwrite it. Any value of 0 or less counts as off.
     */
    protected static int settingsNotifyEnable = -1;
    /**
     * Only used while pushEnabled is true; otherwise getShutPushType reports CLOSE_SERVICE.
     */
    public static ShutPushType defaultShutPushType = ShutPushType.BACK_CONTROL;
    /** The work-process switch of the app's build (AppSettings). */
    public static boolean workFlag;
    protected int allowPushJobService;
    protected int allowPushDaemonMonitor;
    protected int shutPushOnStopService;
    private int allowMessageCache;
    protected int allowOffAlive;
    private Context appContext;
    private int lockscreenTurnScreenOn;
    private int mainLocalPushEnabled;
    protected int allowCustomBigStyle;
    protected int allowCustomSmallStyle;
    private long localPushInterval;
    protected boolean notifyEnabled;
    /**
     * Set by setNotifyEnabled and cleared by onSaveSettingItems, so the user's choice is reported
     * once per change.
     */
    private boolean settingChanged;
    protected String uninstallQuestionUrl;

    /**
     * Lazy singleton. The first call runs the constructor, which registers with ServiceRegistry,
     * reads shared preferences and may start a service, so it is not cheap.
     */
    public static synchronized PushSettings getInstance() {
        PushSettings pushSettings;
        synchronized (PushSettings.class) {
            if (sInstance == null) {
                sInstance = new PushSettings();
            }
            pushSettings = sInstance;
        }
        return pushSettings;
    }

    private PushSettings() {
        this.uninstallQuestionUrl = ServerUrlConfig.uninstallQuestionnairePath;
        // These defaults depend on static flags at construction time and are overwritten at once
        // by loadSettings.
        this.allowPushJobService = pushEnabled ? 1 : 0;
        this.shutPushOnStopService = getShutPushType() == ShutPushType.CLOSE_SERVICE ? 1 : 0;
        this.allowPushDaemonMonitor = 1;
        this.allowOffAlive = 1;
        this.allowMessageCache = 1;
        this.allowCustomBigStyle = 1;
        this.allowCustomSmallStyle = 1;
        this.notifyEnabled = true;
        this.settingChanged = false;
        this.mainLocalPushEnabled = 1;
        // 14400000 ms = 4 h; loadSettings uses the same default, so an unset interval never counts
        // as a change in updateSettings.
        this.localPushInterval = 14400000;
        ServiceRegistry.register(AppSettingsComponent.class, this);
        this.appContext = AppContext.getAppContext();
        // The saved settings (the app data's "app_setting" store, which loads them again later) are
        // read at once, so the server's notify flag is known when the start asks for it.
        loadSettings(this.appContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE));
        // Runs after loadSettings, so the saved allow_message_cache value, not the default,
        // decides whether the service starts.
        startCacheService();
    }

    private void startCacheService() {
        // Starts the message cache service only when the network is up and caching is allowed. Any
        // failure to start it is swallowed.
        if (com.bytedance.frameworks.baselib.network.http.util.NetworkUtils.isNetworkAvailable(this.appContext) && isMessageCacheAllowed()) {
            try {
                Intent intent = new Intent(this.appContext, MessageHandler.class);
                intent.setAction("com.ss.android.newmedia.message.cache.action");
                this.appContext.startService(intent);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Example: the server notify switch off makes isPushShut true and isNotifyEnabled false, so
     * the result is false. With the switch on but shutPushOnStopService 1, the user's
     * notifyEnabled decides.
     */
    public boolean isPushAvailable() {
        if (isPushShut()) {
            return isNotifyEnabled();
        }
        return true;
    }

    public boolean isPushShut() {
        // Shut if the server notify switch is off or the server asks to shut push when the service
        // stops.
        return !isSettingsNotifyEnabled(this.appContext) || this.shutPushOnStopService > 0;
    }

    public boolean isMessageCacheAllowed() {
        return this.allowMessageCache > 0;
    }

    public boolean isBigStyleAllowed() {
        return this.allowCustomBigStyle > 0;
    }

    public boolean isSmallStyleAllowed() {
        return this.allowCustomSmallStyle > 0;
    }

    /**
     * If AppSettings is missing, the cache stays -1, which counts as off, so the result is false.
     * An exception while reading gives true.
     */
    public static synchronized boolean isSettingsNotifyEnabled(Context context) {
        boolean enabled = true;
        synchronized (PushSettings.class) {
            try {
                if (settingsNotifyEnable == -1) {
                    AppSettings appSettings = ServiceManager.get(AppSettings.class);
                    if (appSettings != null) {
                        settingsNotifyEnable = appSettings.getAppSettingPrefs().getInt("allow_settings_notify_enable", pushEnabled ? 1 : 0);
                    }
                }
                if (settingsNotifyEnable <= 0) {
                    enabled = false;
                }
                return Boolean.valueOf(enabled);
            } catch (Exception e) {
                return true;
            }
        }
    }

    /**
     * The server switch overrides the user's choice: if it is off, the user setting is ignored.
     */
    public boolean isNotifyEnabled() {
        if (isSettingsNotifyEnabled(this.appContext)) {
            return this.notifyEnabled;
        }
        return false;
    }

    public boolean isMainLocalPushEnabled() {
        return this.mainLocalPushEnabled > 0;
    }

    /**
     * Marks the change for onSaveSettingItems and only tells the push manager about the device
     * when the value really changes. If AppSettings is missing, only the in-memory flag changes
     * and nothing is persisted or registered.
     */
    public void setNotifyEnabled(Boolean enabled) {
        this.settingChanged = true;
        if (this.notifyEnabled != enabled.booleanValue()) {
            PushManagerProxy.getInstance().setNotifyEnabled(this.appContext, AppLog.getDeviceId(), enabled.booleanValue());
        }
        this.notifyEnabled = enabled.booleanValue();
        AppSettings appSettings = ServiceManager.get(AppSettings.class);
        if (appSettings != null) {
            SharedPreferences.Editor edit = appSettings.getAppSettingPrefs().edit();
            edit.putBoolean("notify_enabled", this.notifyEnabled);
            SharedPrefsEditorCompat.apply(edit);
            // Passing isPushShut() means initialization and registration of all four types run
            // only while push is shut and notify is on.
            applyPushService(isPushShut());
            if (this.notifyEnabled) {
                // Registers or unregisters only the types the push manager's own settings enable.
                // The enable branch returns early so the unregister calls below are skipped.
                if (com.ss.android.pushmanager.PushSettings.getInstance().isPushTypeEnabled(6)) {
                    PushManagerProxy.getInstance().registerPush(this.appContext, 6);
                }
                if (com.ss.android.pushmanager.PushSettings.getInstance().isPushTypeEnabled(1)) {
                    PushManagerProxy.getInstance().registerPush(this.appContext, 1);
                }
                if (com.ss.android.pushmanager.PushSettings.getInstance().isPushTypeEnabled(7)) {
                    PushManagerProxy.getInstance().registerPush(this.appContext, 7);
                }
                if (com.ss.android.pushmanager.PushSettings.getInstance().isPushTypeEnabled(8)) {
                    PushManagerProxy.getInstance().registerPush(this.appContext, 8);
                    return;
                }
                return;
            }
            if (com.ss.android.pushmanager.PushSettings.getInstance().isPushTypeEnabled(6)) {
                PushManagerProxy.getInstance().unregisterPush(this.appContext, 6);
            }
            if (com.ss.android.pushmanager.PushSettings.getInstance().isPushTypeEnabled(1)) {
                PushManagerProxy.getInstance().unregisterPush(this.appContext, 1);
            }
            if (com.ss.android.pushmanager.PushSettings.getInstance().isPushTypeEnabled(7)) {
                PushManagerProxy.getInstance().unregisterPush(this.appContext, 7);
            }
            if (com.ss.android.pushmanager.PushSettings.getInstance().isPushTypeEnabled(8)) {
                PushManagerProxy.getInstance().unregisterPush(this.appContext, 8);
            }
        }
    }

    public static ShutPushType getShutPushType() {
        // When push is disabled, the shut type is forced to CLOSE_SERVICE, which makes
        // shutPushOnStopService default to 1.
        return pushEnabled ? defaultShutPushType : ShutPushType.CLOSE_SERVICE;
    }

    /**
     * Copies the cached notify switch into pushEnabled, changing the defaults later loads and
     * updates use.
     */
    public static synchronized void refreshPushEnabled(Context context) {
        synchronized (PushSettings.class) {
            if (isSettingsNotifyEnabled(context)) {
                pushEnabled = true;
            } else {
                pushEnabled = false;
            }
        }
    }

    @Override
    public boolean updateSettings(JSONObject settings) {
        boolean changed = false;
        int value = settings.optInt("shut_push_on_stop_service", getShutPushType() == ShutPushType.CLOSE_SERVICE ? 1 : 0);
        if (value != this.shutPushOnStopService && value >= 0) {
            this.shutPushOnStopService = value;
            changed = true;
        }
        // On a change, the new value is stored first so refreshPushEnabled and isNotifyEnabled see
        // it. applyPushService then re-registers only if the old value was off: old 0, new 1 gives
        // applyPushService(true); old 1, new 0 gives false, which does nothing.
        value = settings.optInt("allow_settings_notify_enable", pushEnabled ? 1 : 0);
        if (value != settingsNotifyEnable && value >= 0) {
            int oldValue = settingsNotifyEnable;
            settingsNotifyEnable = value;
            refreshPushEnabled(this.appContext);
            PushManagerProxy.getInstance().setNotifyEnabled(this.appContext, AppLog.getDeviceId(), isNotifyEnabled());
            applyPushService(oldValue <= 0);
            PushManagerProxy.getInstance().setShutPushState(this.appContext, isPushShut() ? 1 : 0);
            changed = true;
        }
        // optString returns the fallback when the key is missing. The null check guards the
        // comparison.
        String uninstallUrl = settings.optString("uninstall_question_url", ServerUrlConfig.uninstallQuestionnairePath);
        if (!(uninstallUrl == null || uninstallUrl.equals(this.uninstallQuestionUrl))) {
            this.uninstallQuestionUrl = uninstallUrl;
            changed = true;
        }
        value = settings.optInt("allow_push_job_service", pushEnabled ? 1 : 0);
        if (value != this.allowPushJobService && value >= 0) {
            this.allowPushJobService = value;
            changed = true;
        }
        value = settings.optInt("video_main_local_push_enable", 1);
        // Besides the field, the value is mirrored as a boolean into the multi-process store so
        // other processes can read it.
        if (-1 < value && value != this.mainLocalPushEnabled) {
            this.mainLocalPushEnabled = value;
            MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getPreferences(this.appContext).edit();
            editor.putBoolean("video_main_local_push_enable", this.mainLocalPushEnabled > 0);
            editor.apply();
            changed = true;
        }
        // A missing key falls back to the 4-hour default.
        long optLong = settings.optLong("local_push_get_interval", 14400000);
        // The interval is stored as a long in milliseconds; negative values are ignored.
        if (-1 < optLong && optLong != this.localPushInterval) {
            this.localPushInterval = optLong;
            MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getPreferences(this.appContext).edit();
            editor.putLong("local_push_get_interval", this.localPushInterval);
            editor.apply();
            changed = true;
        }
        value = settings.optInt("allow_message_cache", 1);
        if (value != this.allowMessageCache && value >= 0) {
            this.allowMessageCache = value;
            changed = true;
        }
        value = settings.optInt("video_allow_custom_message_big_style", 1);
        if (value != this.allowCustomBigStyle && value >= 0) {
            this.allowCustomBigStyle = value;
            changed = true;
        }
        value = settings.optInt("video_allow_custom_message_small_style", 1);
        if (value != this.allowCustomSmallStyle && value >= 0) {
            this.allowCustomSmallStyle = value;
            changed = true;
        }
        // When the package disables the daemon monitor, 0 is forced regardless of what the server
        // sends.
        if (PackageUtils.isDaemonMonitorDisabled()) {
            value = 0;
        } else {
            value = settings.optInt("allow_push_daemon_monitor", 1);
        }
        if (value != this.allowPushDaemonMonitor && value >= 0) {
            this.allowPushDaemonMonitor = value;
            MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getPreferences(this.appContext).edit();
            editor.putBoolean("allow_push_daemon_monitor", this.allowPushDaemonMonitor > 0);
            editor.apply();
            changed = true;
        }
        value = settings.optInt("allow_off_alive", 1);
        if (value != this.allowOffAlive && value >= 0) {
            this.allowOffAlive = value;
            MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.getPreferences(this.appContext).edit();
            editor.putBoolean("allow_off_alive", this.allowOffAlive > 0);
            editor.apply();
            changed = true;
        }
        value = settings.optInt("video_lockscreen_notification_turn_screen_on", 0);
        // commit writes synchronously, unlike the apply calls above.
        if (value != this.lockscreenTurnScreenOn && value >= 0) {
            this.lockscreenTurnScreenOn = value;
            MultiProcessSharedProvider.getPreferences(this.appContext).edit().putInt("video_lockscreen_notification_turn_screen_on", this.lockscreenTurnScreenOn).commit();
            changed = true;
        }
        // These two values live only in the multi-process store, not in fields. They are compared
        // against the stored value and never set changed.
        value = settings.optInt("video_mobile_network_push_max_show_count", 0);
        if (value >= 0 && value != getVideoMobileNetworkPushMaxShowCount()) {
            MultiProcessSharedProvider.getPreferences(this.appContext).edit().putInt("video_mobile_network_push_max_show_count", value).commit();
        }
        value = settings.optInt("video_disable_umeng_connection_reuse", 0);
        if (value >= 0 && value != MultiProcessSharedProvider.getPreferences(this.appContext).getInt("video_disable_umeng_connection_reuse", 0)) {
            MultiProcessSharedProvider.getPreferences(this.appContext).edit().putInt("video_disable_umeng_connection_reuse", value).commit();
        }
        // The non-short-circuit | makes sure RedBadgeSettings always gets the update, even when
        // something here already changed.
        return changed | RedBadgeSettings.getInstance(this.appContext).updateSettings(settings);
    }

    @Override
    public void saveSettings(SharedPreferences.Editor editor) {
        editor.putInt("shut_push_on_stop_service", this.shutPushOnStopService);
        editor.putInt("allow_settings_notify_enable", settingsNotifyEnable);
        editor.putString("uninstall_question_url", this.uninstallQuestionUrl);
        editor.putBoolean("notify_enabled", this.notifyEnabled);
        editor.putInt("allow_push_job_service", this.allowPushJobService);
        editor.putInt("allow_push_daemon_monitor", this.allowPushDaemonMonitor);
        editor.putInt("video_main_local_push_enable", this.mainLocalPushEnabled);
        editor.putLong("local_push_get_interval", this.localPushInterval);
        editor.putInt("allow_message_cache", this.allowMessageCache);
        editor.putInt("video_allow_custom_message_big_style", this.allowCustomBigStyle);
        editor.putInt("video_allow_custom_message_small_style", this.allowCustomSmallStyle);
        editor.putInt("video_lockscreen_notification_turn_screen_on", this.lockscreenTurnScreenOn);
        RedBadgeSettings.getInstance(this.appContext).saveSettings(editor);
    }

    @Override
    public void loadSettings(SharedPreferences sharedPreferences) {
        this.shutPushOnStopService = sharedPreferences.getInt("shut_push_on_stop_service", getShutPushType() == ShutPushType.CLOSE_SERVICE ? 1 : 0);
        // Fills the static cache directly, so isSettingsNotifyEnabled won't read AppSettings
        // afterwards.
        settingsNotifyEnable = sharedPreferences.getInt("allow_settings_notify_enable", pushEnabled ? 1 : 0);
        this.uninstallQuestionUrl = sharedPreferences.getString("uninstall_question_url", ServerUrlConfig.uninstallQuestionnairePath);
        this.allowPushJobService = sharedPreferences.getInt("allow_push_job_service", pushEnabled ? 1 : 0);
        this.allowPushDaemonMonitor = sharedPreferences.getInt("allow_push_daemon_monitor", 1);
        this.notifyEnabled = sharedPreferences.getBoolean("notify_enabled", true);
        this.mainLocalPushEnabled = sharedPreferences.getInt("video_main_local_push_enable", 1);
        this.localPushInterval = sharedPreferences.getLong("local_push_get_interval", 14400000);
        this.allowMessageCache = sharedPreferences.getInt("allow_message_cache", 1);
        this.allowCustomBigStyle = sharedPreferences.getInt("video_allow_custom_message_big_style", 1);
        this.allowCustomSmallStyle = sharedPreferences.getInt("video_allow_custom_message_small_style", 1);
        this.lockscreenTurnScreenOn = sharedPreferences.getInt("video_lockscreen_notification_turn_screen_on", 0);
        RedBadgeSettings.getInstance(this.appContext).loadSettings(sharedPreferences);
    }

    /**
     * Does nothing unless notify is enabled and the caller asks. Network permission is set before
     * initPush, then the four push types are registered in a fixed order.
     */
    public void applyPushService(boolean shouldApply) {
        if (isNotifyEnabled() && shouldApply) {
            AppSettings appSettings = ServiceManager.get(AppSettings.class);
            if (appSettings != null) {
                PushManagerProxy.getInstance().setAllowNetwork(this.appContext, appSettings.getNetworkPermission() > 0);
            }
            PushManagerProxy.getInstance().initPush();
            PushManagerProxy.getInstance().registerPush(this.appContext, 1);
            PushManagerProxy.getInstance().registerPush(this.appContext, 6);
            PushManagerProxy.getInstance().registerPush(this.appContext, 7);
            PushManagerProxy.getInstance().registerPush(this.appContext, 8);
        }
    }

    /**
     * Requires both an install id and a server device id. Without them the call does nothing, and
     * onStart does not try again.
     */
    final void initPushManager() {
        if (!(StringUtils.isEmpty(AppLog.getInstallId()) || StringUtils.isEmpty(AppLog.getServerDeviceId()))) {
            // Order: shut state and app log values first, then init and registration, then the
            // remaining settings and service launch. The monitor report and red badge notice come
            // last.
            PushManagerProxy.getInstance().setShutPushState(this.appContext, isPushShut() ? 1 : 0);
            Map<String, Integer> hashMap = new HashMap<>();
            hashMap.put("allow_push_service", Integer.valueOf(AppLog.getPushSetting(2)));
            hashMap.put("http_monitor_port", Integer.valueOf(AppLog.getHttpMonitorPort()));
            PushManagerProxy.getInstance().handleAppLogUpdate(this.appContext, AppLog.getDeviceId(), hashMap);
            PushManagerProxy.getInstance().initPush();
            PushManagerProxy.getInstance().registerPush(this.appContext, 1);
            PushManagerProxy.getInstance().registerPush(this.appContext, 6);
            PushManagerProxy.getInstance().registerPush(this.appContext, 7);
            PushManagerProxy.getInstance().registerPush(this.appContext, 8);
            PushManagerProxy.getInstance().setUninstallQuestionUrl(this.appContext, this.uninstallQuestionUrl);
            PushManagerProxy.getInstance().setAllowPushJobService(this.appContext, this.allowPushJobService > 0);
            PushServiceLauncher.launch(this.appContext);
            reportDaemonMonitorResult();
            RedBadgeSettings.getInstance(this.appContext).onPushInitialized();
        }
    }

    @Override
    public void onStart() {
        // Push initialization may be postponed on the main handler
        if (MediaAppData.getInstance().isVideoPushConfigEnabled()) {
            NewMediaBaseApplication.getMainHandler().postDelayed(new DelayedSyncTask(this), MediaAppData.getInstance().getVideoPushConfigDelayDuration());
        } else {
            initPushManager();
        }
    }

    @Override
    public void onSettingsUpdated() {
        PushManagerProxy.getInstance().setUninstallQuestionUrl(this.appContext, this.uninstallQuestionUrl);
        PushManagerProxy.getInstance().setShutPushState(this.appContext, isPushShut() ? 1 : 0);
        PushManagerProxy.getInstance().setNotifyEnabled(this.appContext, AppLog.getDeviceId(), isNotifyEnabled());
        PushManagerProxy.getInstance().setAllowPushJobService(this.appContext, this.allowPushJobService > 0);
    }

    @Override
    public void onSaveSettingItems(boolean force) {
        // Adds the items only when forced or after a user change; the flag is cleared either way.
        if (force || this.settingChanged) {
            AppSettings appSettings = ServiceManager.get(AppSettings.class);
            if (appSettings != null) {
                appSettings.addSettingItem("apn_notify", this.notifyEnabled ? 1 : 0);
                appSettings.addSettingItem("notification_enable", PackageUtils.isNotificationEnabled(this.appContext));
            }
        }
        this.settingChanged = false;
    }

    @Override
    public void onSessionUpdated() {
        try {
            // Copies the session key into the multi-process store only once both ids exist. Errors
            // are printed and ignored.
            if (!(StringUtils.isEmpty(AppLog.getInstallId()) || StringUtils.isEmpty(AppLog.getServerDeviceId()))) {
                MultiProcessSharedProvider.getPreferences(this.appContext).edit().putString("session_key", AppLog.getSessionKey()).apply();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reports a stored result once and then clears it. If the stored text is not valid JSON, the
     * exception comes before the clear, so it stays and is tried again on the next start.
     */
    private void reportDaemonMonitorResult() {
        try {
            String result = MultiProcessSharedProvider.getPreferences(this.appContext).getString("push_daemon_monitor_result", "");
            if (!StringUtils.isEmpty(result)) {
                MonitorUtils.logEvent("ss_push", new JSONObject(result));
                MultiProcessSharedProvider.getPreferences(this.appContext).edit().putString("push_daemon_monitor_result", "").apply();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The count belongs to a single day. If the stored date is not today, or the store is empty or
     * unreadable, the result is 0.
     */
    public int getMobileNetworkPushCount() {
        int count = 0;
        try {
            String json = MultiProcessSharedProvider.getPreferences(this.appContext).getString("mobile_network_push_settings", "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject settings = new JSONObject(json);
                if (DateUtils.isToday(DateUtils.parseDate(settings.optString("date")))) {
                    count = settings.optInt("count", 0);
                }
            }
        } catch (Throwable t) {
        }
        return count;
    }

    /**
     * Example: stored yesterday with count 5 gives a current count of 0, so today's date is
     * written with count 1. Each call rewrites the whole record.
     */
    public void incrementMobileNetworkPushCount() {
        try {
            JSONObject settings = new JSONObject();
            settings.put("date", DateUtils.formatDate(new Date()));
            settings.put("count", getMobileNetworkPushCount() + 1);
            MultiProcessSharedProvider.getPreferences(this.appContext).edit().putString("mobile_network_push_settings", settings.toString()).commit();
        } catch (Throwable t) {
        }
    }

    public int getVideoMobileNetworkPushMaxShowCount() {
        int maxShowCount = 0;
        try {
            maxShowCount = MultiProcessSharedProvider.getPreferences(this.appContext).getInt("video_mobile_network_push_max_show_count", 0);
        } catch (Throwable t) {
        }
        return maxShowCount;
    }

    /**
     * Entries that fail to parse are skipped. The result is null rather than an empty list when
     * nothing is stored, nothing parses or an error occurs.
     */
    public List<CachedPushMessage> getMobileNetworkCachedMessages() {
        List<CachedPushMessage> list = null;
        try {
            String json = MultiProcessSharedProvider.getPreferences(this.appContext).getString("mobile_network_cached_datas", "");
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                List<CachedPushMessage> messages = new ArrayList<>(array.length());
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    CachedPushMessage message = CachedPushMessage.fromJson(array.optString(i));
                    if (message != null) {
                        messages.add(message);
                    }
                }
                if (!messages.isEmpty()) {
                    list = messages;
                }
            }
        } catch (Throwable t) {
        }
        return list;
    }

    public void saveCachedMessages(List<CachedPushMessage> list) {
        try {
            String json;
            // An empty string is what getMobileNetworkCachedMessages treats as no messages.
            if (list == null || list.isEmpty()) {
                json = "";
            } else {
                JSONArray array = new JSONArray();
                for (CachedPushMessage message : list) {
                    array.put(message.toJson());
                }
                json = array.toString();
            }
            MultiProcessSharedProvider.getPreferences(this.appContext).edit().putString("mobile_network_cached_datas", json).commit();
        } catch (Throwable t) {
        }
    }

    /**
     * Null input is ignored. An existing entry with the same key is removed, at most one, and the
     * new one is appended, so a re-added message moves to the end.
     */
    public void addCachedMessage(CachedPushMessage cachedPushMessage) {
        if (cachedPushMessage != null) {
            List<CachedPushMessage> messages;
            List<CachedPushMessage> mobileNetworkCachedMessages = getMobileNetworkCachedMessages();
            if (mobileNetworkCachedMessages != null) {
                Iterator<CachedPushMessage> it = mobileNetworkCachedMessages.iterator();
                while (it.hasNext()) {
                    if (it.next().key.equals(cachedPushMessage.key)) {
                        it.remove();
                        break;
                    }
                }
                messages = mobileNetworkCachedMessages;
            } else {
                messages = new ArrayList<>(1);
            }
            messages.add(cachedPushMessage);
            try {
                JSONArray array = new JSONArray();
                for (CachedPushMessage message : messages) {
                    array.put(message.toJson());
                }
                MultiProcessSharedProvider.getPreferences(this.appContext).edit().putString("mobile_network_cached_datas", array.toString()).commit();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Static and based on AppContext, so it can be called without building the singleton. Any
     * error gives false.
     */
    public static boolean isUmengConnectionReuseDisabled() {
        boolean disabled = false;
        try {
            if (MultiProcessSharedProvider.getPreferences(AppContext.getAppContext()).getInt("video_disable_umeng_connection_reuse", 0) > 0) {
                disabled = true;
            }
        } catch (Throwable t) {
        }
        return disabled;
    }
}
