/*
 * Holds the process-wide app settings and session state behind one shared instance. It loads
 * server-tunable switches from the app_setting preferences, applies newer values from a server
 * settings fetch and writes them back. Activity lifecycle callbacks drive it: a resume records the
 * screen, keeps session time and may start a fetch, and a pause adds the elapsed seconds and
 * writes out dirty settings. Background tasks report back through mHandler, and handleMessage
 * dispatches their results by message code on the main thread. Every load, save, apply and upload
 * of settings also runs the registered AppExtension services, and setInstance must run before
 * getInstance.
 */
package com.ss.android.newmedia;

import android.app.Activity;
import com.ss.android.common.event.EventLogger;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.newmedia.wschannel.WsAppManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.async.AsyncTaskRunner;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.bytedance.frameworks.base.service.ServiceLocator;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttnet.config.NetworkSettings;
import com.ss.android.ActionApi;
import com.ss.android.AppExtension;
import com.ss.android.AppSettingsCallback;
import com.ss.android.AppSettingsComponent;
import com.ss.android.AppSettingsListener;
import com.ss.android.common.AppInfo;
import com.ss.android.common.app.ActivityHelper;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppHooks;
import com.ss.android.common.app.SwipeHost;
import com.ss.android.common.app.WebViewTweaks;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.RecentMessageIds;
import com.ss.android.db.SsDbHelper;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemStamp;
import com.ss.android.model.ItemType;
import com.ss.android.model.PendingRequest;
import com.ss.android.newmedia.appbase.AppLogReadyGate;
import com.ss.android.newmedia.appbase.InputMethodLeakFixer;
import com.ss.android.newmedia.redbadge.RedBadgeManager;
import com.ss.android.newmedia.task.DownloadWhiteListTask;
import com.ss.android.newmedia.task.SettingsFetchTask;
import com.ss.android.newmedia.task.UploadSettingsTask;
import com.ss.android.pushmanager.client.PushManager;
import com.ss.android.theme.DialogHelper;
import com.ss.android.usergrowth.UserGrowth;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the handler, lifecycle, config and log-config callbacks itself, so one object
 * receives all four; subclasses widen it through protected hooks such as applyExtraSetting,
 * getItemTable and shouldRefreshLocation, whose versions here do nothing or return defaults.
 */
public class MediaAppData implements WeakHandler.IHandler, AppHooks.LifecycleListener, AppHooks.ConfigListener,
        AppLog.ConfigUpdateListener {
    /**
     * Set by setInstance; readers that may run before that should use getInstanceOrNull.
     */
    public static MediaAppData sInstance;
    private static AppHooks.UiCallback sUiCallback;
    /**
     * Network consent cache: -1 until isNetworkAllowed first resolves it, then 1 allowed or 0
     * blocked; setNetworkAllowed keeps it and the stored allow_network value in step.
     */
    private static int sAllowNetwork = -1;
    protected static boolean sFirstFlag = false;
    /**
     * Read only when isNetworkAllowed first resolves consent, so setFeatureFlags must run before
     * that call to have any effect on it.
     */
    protected static boolean sUseStoredNetworkSetting = false;
    protected static boolean sThirdFlag = false;
    protected static boolean sFourthFlag = false;
    protected static boolean sFifthFlag = false;
    protected static boolean sWeiboDisabled = false;
    protected static boolean sSeventhFlag = true;
    /**
     * Switches of the build variant, all off in this build: a stored update-sdk default of 2 (Ah),
     * push confirmation kept in the settings (Aj), devices not supported (Ak), the push checkbox
     * state kept in the settings (Al) and checked by default (An).
     */
    protected static boolean sFlagAh = false;
    protected static boolean sFlagAj = false;
    protected static boolean sFlagAk = false;
    protected static boolean sFlagAl = false;
    protected static boolean sFlagAn = false;
    /**
     * Guarded by the class lock in the static addListener; null and duplicate listeners are not
     * added.
     */
    private static final List<ActivityHelper.PageListener> sPageListeners = new ArrayList<ActivityHelper.PageListener>();
    private static boolean sInitFlag = false;

    /**
     * Cached answer of isVersionUpgraded; null until first asked, and volatile so a value set on
     * one thread is seen by others.
     */
    private static volatile Boolean sIsUpgraded = null;

    /**
     * Weak so that a finished activity is not kept alive by this object; set on resume or by
     * registerActivity and cleared on pause.
     */
    public WeakReference<Activity> mResumedActivity;

    /**
     * Makes the app-track lookup in onConfigUpdate run at most once per instance.
     */
    private boolean mConfigChecked;

    /**
     * Foreground seconds summed over every pause since this object was made; nothing here resets
     * it.
     */
    public long mTotalSessionSeconds = 0;

    /**
     * Foreground seconds of the current session; onActivityResumed resets it after more than three
     * minutes in the background.
     */
    public long mSessionSeconds = 0;

    /**
     * Wall-clock milliseconds of the last resume, read by onActivityPaused to measure the visit.
     */
    public volatile long mResumeTime = 0;
    
    /**
     * Wall-clock milliseconds of the last pause, used by onActivityResumed to decide whether a new
     * session starts.
     */
    public volatile long mPauseTime = 0;

    /**
     * Held while reading mAllowInsideDownloadManager and mAllowLauncherAds in their getters.
     */
    protected final Object mLock = new Object();
    protected boolean mInited = false;
    /**
     * Set when in-memory settings differ from storage; the next onActivityPaused writes all of
     * them out.
     */
    protected boolean mSettingsDirty = false;
    /**
     * Keys whose values a partial upload sends; uploadSettings empties it on each run that gets
     * past the in-flight check.
     */
    protected final Set<String> mChangedSettingKeys = new HashSet<String>();
    /**
     * Body of the next upload, rebuilt from an empty object at the start of each uploadSettings.
     */
    protected JSONObject mPendingSettings = new JSONObject();

    /**
     * Last fetch result taken in handleMessage, kept so getPendingExtras can hand out its extra
     * object later.
     */
    private SettingsFetchTask.Result mPendingResult;
    /**
     * True while an upload task is out; cleared by message 10005 or 10006, so at most one upload
     * runs at a time.
     */
    private boolean mSettingsRequesting;

    /**
     * Ids of recent push messages, loaded from and saved to the notify_message_ids preference.
     */
    protected RecentMessageIds mRecentMessageIds = new RecentMessageIds(10);
    protected WeakContainer<AppDataListener> mListeners = new WeakContainer<AppDataListener>();

    /**
     * Time of the last handled fetch result, which starts the one-hour wait in tryRefreshLocation;
     * it stays 0 until a first result arrives, which is what hasLocationRefreshed reports.
     */
    protected long mLastLocationRequestTime = 0;
    /**
     * Time the last fetch was started, which starts the two-minute wait between attempts.
     */
    protected long mLastLocationAttemptTime = 0;
    protected boolean mRequestPending = false;
    /**
     * Parsed form of mInterceptUrls; loadSettings and applyServerSettings replace the two
     * together.
     */
    protected List<String> mInterceptUrlList = new ArrayList<String>();
    /**
     * Parsed form of mDownloadWhiteListJson, matched by isDownloadWhiteListed.
     */
    protected List<String> mDownloadWhiteListItems = new ArrayList<String>();
    /**
     * Keeps requestDownloadWhiteList to one download at a time; message 106 or 107 clears it.
     */
    protected boolean mWhiteListFetching = false;
    /**
     * Entries of the downloaded white list file, matched by isInFileWhiteList.
     */
    protected List<String> mFileWhiteList = new ArrayList<String>();
    /**
     * Once a fetch result sets its flag this stays true and is stored, and later fetches are
     * started with false as their third argument.
     */
    protected boolean mDefaultSettingLoaded = false;
    protected int mKeepNotifyCount = 0;
    protected int mMaxNotifyCount = 0;
    protected int mNotifyFreshPeriod = 0;
    protected String mInterceptUrls = "";
    protected String mDownloadWhiteListJson = "";
    /**
     * For this and the other int switches starting at -1, -1 is also what getIntSetting returns
     * for a missing key, so where applyServerSettings has no guard a result that leaves the key
     * out puts the switch back to -1.
     */
    protected int mForceJsPermission = -1;
    protected boolean mAllowHtmlVideo = true;
    protected int mForceNoHwAcceleration = 0;
    protected int mTweakWebviewBug = -1;
    protected int mTweakWebviewDeviceMotion = -1;
    protected int mTweakWebviewDrawingCache = -1;
    protected int mUnifyApiUseragent = -1;
    protected long mClearCacheTime = 0;
    protected boolean mSlideHintShowed = false;
    protected boolean mSlideHintShown = false;
    /**
     * Version, delay and time of the last hint; loadSettings keeps the delay between 1 and 16
     * days.
     */
    protected int mLastHintVersion;
    protected int mHintVersionDelayDays;
    protected long mLastHintTime;
    protected int mLastVersionCode = 0;
    protected boolean mPrefsLoaded;
    protected boolean mAppShortcutShowed = false;
    protected boolean mShowRecommendTab = false;
    protected boolean mReportSendHtml = true;
    protected long mLastSignTime = 0;
    protected boolean mCloseActivePushAlert = true;
    protected int mAllowBrowserInfo = 0;
    protected boolean mHasAgreeProtocol = false;
    protected int mAllowUmsocial = 1;
    protected int mAllowInsideDownloadManager = 1;
    protected int mAllowLauncherAds = 1;
    protected int mFixImmMemoryLeak = -1;
    protected int mTaoBaoSdkDisable = 1;
    protected String mTaoBaoSdkTags = "";
    /**
     * 21600 equals the 6*60*60 default that loadSettings uses for the same key.
     */
    protected long mTaoBaoRefreshInterval = 21600;
    protected long mWapLoadTimeLimitWifi = -1;
    protected long mWapLoadTimeLimitMobile = -1;
    protected long mSendInstallAppsInterval;
    protected long mSendRecentAppsInterval;
    protected long mSendBrowserInfoInterval;
    protected int mUseWeiboSdk = 1;
    protected boolean mHasSetGetuiAlias = false;
    protected int mVideoStatisticsFlag = 0;
    protected int mVideoPlayRetryInterval = 15;
    protected int mVideoPlayRetryPolicy = 1;
    protected int mShowVideoSeekbar = 1;
    private int mVideoDiagnosisFlag = 1;
    protected long mLastSendBrowserInfoTime;
    protected boolean mLastSendBrowserInfoSuccess;
    protected String mLastSendBrowserInfoMd5;
    protected String mDownloadWhiteListUrl;
    protected String mDownloadWhiteListMd5;
    protected String mDownloadWhiteListStr;
    protected long mDownloadWhiteListTime;
    private String mLastLoginMobile = "";
    private String mMobileRegexAndroid = "[['^(\\\\+86)?(1\\\\d{10})$', '$2']]";
    private int mNotifyPlatformExpiredPeriod = 5;  // 消息平台通知服务的过期时间，可由服务端配置下发
    protected long mFirstLocalActivateTime;
    /**
     * JSON array text of ad tracking urls waiting to be sent; addAdTrackUrls appends to it and
     * popAdTrackUrls empties it to null.
     */
    private String mAdTrackUrlList;

    protected int mPreDownloadVersion;
    protected long mPreDownloadStartTime;
    protected int mPreDownloadDelayDays;
    protected long mPreDownloadDelaySeconds;
    
    /**
     * Cached by getAppSettingPrefs on first use.
     */
    private SharedPreferences mPrefs;
    /**
     * This flag and the delay below are set by parseVideoPushConfig, which puts back 1 and 2000
     * whenever the stored config text is empty.
     */
    protected int mVideoAllowPushConfig = 1;
    protected long mVideoPushConfigDelayDuration = 2000;
    protected String mVideoPushConfigDelay = "";

    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread posts a
     * message.
     */
    protected WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    protected final AppInfo mAppContext;
    protected final int mVersionCode;
    protected final Context mContext;

    /**
     * A null AppInfo is tolerated here: the version code falls back to 1 and mContext to null, but
     * getAppContext, and any method that needs mContext, will then fail.
     */
    public MediaAppData(AppInfo appContext) {
        mAppContext = appContext;
        mVersionCode = mAppContext != null ? mAppContext.getVersionCode() : 1;
        mContext = mAppContext != null ? mAppContext.getContext() : null;
    }

    /**
     * A null argument always throws. A second call throws only in debug builds; otherwise the
     * newer instance replaces the old one.
     */
    protected static void setInstance(MediaAppData app) {
        if (app == null)
            throw new IllegalArgumentException("MediaAppData can not be null");

        if (sInstance != null) {
            if (Logger.debug()) {
                throw new IllegalStateException("MediaAppData already inited");
            }
        }

        sInstance = app;

        if (Logger.debug()) {
            if (Logger.debug()) {
                Logger.d("Process", " MediaAppData = " + sInstance.toString() + " pid = " + android.os.Process.myPid());
            }

        }
    }

    /**
     * Throws until setInstance has run; use getInstanceOrNull where that can happen.
     */
    public static MediaAppData getInstance() {
        if (sInstance == null)
            throw new IllegalStateException("MediaAppData not init");
        return sInstance;
    }

    public static MediaAppData getInstanceOrNull() {
        return sInstance;
    }
    
    /**
     * Throws instead of returning null, so callers such as initAnalytics fail at once when this
     * object was built without an AppInfo.
     */
    public AppInfo getAppContext() {
        if (mAppContext == null) {
            Logger.e("AppData", "appContxt not init");
            throw new IllegalStateException("appContxt not init");
        }
        
        return mAppContext;
    }

    /**
     * Does nothing while network consent is not given. The first allowed call loads stored
     * settings before analytics and before saveVersionCode, which compares against the
     * last_version_code that loadSettings read; with the order swapped it would compare against 0.
     * Later calls only run saveVersionCode.
     */
    public void initialize(Context ctx) {
        if (!isNetworkAllowed(ctx)) {
            return;
        }
        if (mInited) {
            saveVersionCode(ctx);
        } else {
            initSettings(ctx);
            initAnalytics(ctx);
            saveVersionCode(ctx);
            mInited = true;

            // Runs after mInited is set, so isInitialized already returns true for anything this
            // release lets proceed.
            AppLogReadyGate.releaseMainThread();
        }
    }

    public boolean isInitialized() {
        return mInited;
    }

    /**
     * Acts only for an Activity context: it tells AppLog the activity was created and stores the
     * running version code when it differs from the one loaded at startup. Other contexts are
     * ignored.
     */
    protected void saveVersionCode(Context context) {
        if (context instanceof Activity) {
            AppLog.onActivityCreate(context);

            final int newVersionCode = mAppContext.getVersionCode();
            if (newVersionCode != mLastVersionCode) {
                SharedPreferences preferences = getAppSettings(mContext);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("last_version_code", newVersionCode);
                PreferencesUtils.save(editor);
            }

            if (NetworkUtils2.isNetworkAvailable()) {
                long currentTime = System.currentTimeMillis();
            }
        }
    }

    public SharedPreferences getAppSettings(Context context) {
        return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    /**
     * Type 1 picks the small_data_sp file; 0 and every other value fall back to app_setting.
     */
    public static SharedPreferences getPrefsByType(Context context, int type) {
        if (type == 0) {
            return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        } else if (type == 1) {
            return context.getSharedPreferences("small_data_sp", Context.MODE_PRIVATE);
        }
        return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    /**
     * Unlike getAppSettings, which uses the caller's context, this goes through AppContext.get()
     * and caches the result; both open the same app_setting file.
     */
    public SharedPreferences getAppSettingPrefs() {
        if (mPrefs == null) {
            mPrefs = AppContext.get().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    /**
     * -1 until isNetworkAllowed has run, then 0 or 1.
     */
    public int getAllowNetworkState() {
        return sAllowNetwork;
    }

    /**
     * Loads fields from storage, then sets the user agent, which depends on the
     * unify_api_useragent value just loaded.
     */
    protected void initSettings(Context context) {
        SharedPreferences prefs = getAppSettingPrefs();
        loadSettings(prefs);
        updateUserAgent();
    }

    /**
     * Writes every field at once through saveSettingsToEditor and clears the dirty flag first.
     */
    public void saveSettings(Context context) {
        mSettingsDirty = false;
        SharedPreferences preferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        saveSettingsToEditor(editor);
        PreferencesUtils.save(editor);
    }

    /**
     * AppLog.init runs before EventLogger.init, and NetworkSettings is told whether initialization
     * came from an activity.
     */
    protected void initAnalytics(Context context) {
        String channel = getAppContext().getChannel();
        AppLog.init(context);
        EventLogger.init(channel, context, "YOUR_GA_TRACKING_ID", false);
        NetworkSettings.getInstance(context).setFromActivity(context instanceof Activity);
    }

    /**
     * Extra part of the last fetch result, or null before any result has been handled.
     */
    public JSONObject getPendingExtras() {
        return mPendingResult != null ? mPendingResult.extra : null;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Only an activity that is a SwipeHost with swipe turned on is reported to EventLogger
        // here; the pause side uses the same test.
        if (activity instanceof SwipeHost && ((SwipeHost)activity).isSwipeEnabled())
            EventLogger.onActivityResume(activity);
        
        long now = System.currentTimeMillis();
        mResumedActivity = new WeakReference<Activity>(activity);
        mResumeTime = now;
        
        // A gap of over three minutes since the last pause starts a new session: paused at
        // 12:00:00 and resumed at 12:03:01 gives 181000 ms, more than 180000, so mSessionSeconds
        // goes back to 0.
        if (now - mPauseTime > 3 * 60 * 1000) {
            mSessionSeconds = 0;
        }

        // Before initialize has finished only the timing is recorded; the location refresh,
        // WsAppManager and badge work wait until mInited is true.
        if (mInited) {
            refreshLocationIfNeeded(activity);

            // A failure in WsAppManager is printed and swallowed, so the badge refresh still runs.
            try {
                WsAppManager.getInstance().onActivityResume(activity);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }

            RedBadgeManager.getInstance(activity).refresh();
        }
    }

    /**
     * Hook for subclasses; here every resume may try a refresh, which the throttles in
     * tryRefreshLocation still limit.
     */
    protected boolean shouldRefreshLocation(Activity activity) {
        return true;
    }

    public void refreshLocationIfNeeded(Activity activity) {
        if (shouldRefreshLocation(activity)) {
            if (Logger.debug()) {
                Logger.i("LocationHelper", "BaseAppData onActivityResumed tryRefreshLocation()");
            }
            tryRefreshLocation(activity);
        }
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof SwipeHost && ((SwipeHost)activity).isSwipeEnabled())
            EventLogger.onActivityPause(activity);
        
        long now = System.currentTimeMillis();
        Activity resumedActivity = mResumedActivity != null ? mResumedActivity.get(): null;
        long seconds = 0;
        // The visit counts only when the paused activity is the one recorded as resumed: resumed
        // 45600 ms ago gives 45 seconds, and a measured 0 or less becomes 2. A mismatch, or no
        // record, counts a fixed 5 seconds.
        if (resumedActivity != null && resumedActivity == activity) {
            seconds = (now - mResumeTime) / 1000;
            if (seconds <= 0) {
                seconds = 2;
            }
        } else {
            seconds = 5;
        }
        
        mTotalSessionSeconds += seconds;
        mSessionSeconds += seconds;
        mPauseTime = now;

        // Clearing the reference makes getResumedActivity return null until the next resume.
        if (mResumedActivity != null) {
            mResumedActivity.clear();
        }

        // Dirty settings are written here, so changes made while in the foreground reach storage
        // when the user leaves the screen.
        if (mSettingsDirty) {
            saveSettings(activity);
            mSettingsDirty = false;
        }

        try {
            WsAppManager.getInstance().onActivityPause(activity);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The badge is cleared on every pause and refreshed on resume once initialized.
        RedBadgeManager.getInstance(activity).clear();
    }
    
    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Hook run after a fetch result has been applied and saved; empty here.
     */
    protected void onSettingsApplied() {
    }

    /**
     * Posts message 102 to the main thread, where handleMessage may start a report and tells the
     * extensions the app started. Then, once per instance, it looks for an app track: the
     * applog_stats preference is tried first, and only when that is empty is the value read from
     * the installed package file and given to AppLog as JSON. Any failure, such as text that is
     * not valid JSON, is swallowed, and since the once-flag is set first it is not retried.
     */
    @Override
    public void onConfigUpdate() {
        mHandler.sendEmptyMessage(102);
        try {
            if (!mConfigChecked) {
                mConfigChecked = true;
                SharedPreferences preferences = AppContext.get().getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
                String appTrack = preferences.getString("app_track", "");
                if (TextUtils.isEmpty(appTrack)) {
                    appTrack = UserGrowth.getAppTrack(mContext.getPackageCodePath());
                    if (!TextUtils.isEmpty(appTrack)) {
                        AppLog.setAppTrack(new JSONObject(appTrack));
                    }
                    if (Logger.debug()) {
                        Logger.d("MediaAppData", "onConfigUpdate: appTrack = " + appTrack);
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onRemoteConfigUpdate(boolean success) {
        AppLogReadyGate.signalReady();
    }

    /**
     * Must be called before the first isNetworkAllowed, which reads the stored-network flag only
     * once.
     */
    public static void setFeatureFlags(boolean firstFlag, boolean useStoredNetworkSetting, boolean thirdFlag,
            boolean fourthFlag, boolean fifthFlag, boolean weiboDisabled, boolean seventhFlag) {
        sFirstFlag = firstFlag;
        sUseStoredNetworkSetting = useStoredNetworkSetting;
        sThirdFlag = thirdFlag;
        sFourthFlag = fourthFlag;
        sFifthFlag = fifthFlag;
        sWeiboDisabled = weiboDisabled;
        sSeventhFlag = seventhFlag;
    }

    /**
     * Resolves consent once and caches it in sAllowNetwork. With the stored-setting flag on, a
     * missing allow_network key reads as 0, so the network stays off until
     * setNetworkAllowed(true); with it off, consent is 1 at once. Either way the push service is
     * told and AppLog gets the app info, and later calls just read the cache. If anything throws,
     * such as getInstance before setInstance, the catch answers from whatever sAllowNetwork holds.
     */
    public static synchronized boolean isNetworkAllowed(Context context) {
        Boolean allow = Boolean.TRUE;
        try {
            if (sAllowNetwork == -1) {
                if (sUseStoredNetworkSetting) {
                    SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                    sAllowNetwork = prefs.getInt("allow_network", 0);
                    
                    // notify push service.
                    PushManager.getInstance().setNetworkEnabled(context, sAllowNetwork > 0);
                } else {
                    sAllowNetwork = 1;
                    
                    // notify push service.
                    PushManager.getInstance().setNetworkEnabled(context, sAllowNetwork > 0);
                }
                
                // Once the network is allowed, the event log starts with the app's info.
                AppLog.setAppInfo(getInstance().getAppContext());
            }
            allow = Boolean.valueOf(sAllowNetwork <= 0 ? false : true);
        } catch (Exception e) {
            allow = Boolean.valueOf(sAllowNetwork > 0);
        }
        return allow;
    }
    
    /**
     * Writes and notifies only on a real change, so repeating the same answer does nothing. Errors
     * are swallowed; the in-memory value is set before the write, so it stands even if saving
     * fails.
     */
    public static synchronized void setNetworkAllowed(Context context, boolean allow) {
        try {
            int allowNetwork = allow ? 1 : 0;
            if (sAllowNetwork != allowNetwork) {
                sAllowNetwork = allowNetwork;
                SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("allow_network", sAllowNetwork);
                PreferencesUtils.save(editor);
                
                // notify push service.
                PushManager.getInstance().setNetworkEnabled(context, sAllowNetwork <= 0 ? false : true);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * This flag and the time below are the two inputs of checkSettingsUpdate; they go straight to
     * storage instead of waiting for the dirty-flag save.
     */
    public void setSendUserSettingsResult(boolean success) {
        SharedPreferences settings = getAppSettings(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("send_user_settings_result", success);
        PreferencesUtils.save(editor);
    }
    
    protected void setLastSendUserSettingsTime(long time) {
        SharedPreferences settings = getAppSettings(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("last_send_user_settings_time", time);
        PreferencesUtils.save(editor);
    }
    
    protected boolean getSendUserSettingsResult() {
        SharedPreferences settings = getAppSettings(mContext);
        return settings.getBoolean("send_user_settings_result", false);
    }
    
    protected long getLastSendUserSettingsTime() {
        SharedPreferences settings = getAppSettings(mContext);
        return settings.getLong("last_send_user_settings_time", 0L);
    }
    
    /**
     * Sends only the keys marked as changed, not the full set.
     */
    public void refreshSettings() {
        uploadSettings(false);
    }
    
    /**
     * Skipped while an upload is in flight. The changed-key set is emptied before the network
     * check, so with no network those changes are not retried by key; the result flag is already
     * false by then, which makes the next checkSettingsUpdate send everything. An empty body sends
     * nothing and leaves the result flag as it was.
     */
    public void uploadSettings(boolean all) {
        if (mSettingsRequesting)
            return;

        mPendingSettings = new JSONObject();
        collectSettingItems(all);
        
        mChangedSettingKeys.clear();

        if (mPendingSettings.length() == 0)
            return;

        setSendUserSettingsResult(false);
        String text = mPendingSettings.toString();
        if (NetworkUtils2.isNetworkAvailable()) {
            mSettingsRequesting = true;
            new UploadSettingsTask(mContext, mHandler, text,true).start();
        }
    }
    
    /**
     * Goes into the body being built by the current uploadSettings; a later put with the same key
     * replaces the earlier value.
     */
    public void addSettingItem(String key, int value) {
        try {
            mPendingSettings.put(key, value);
        } catch (Exception e) {
            Logger.w("MediaAppData", "addSettingItem exception: " + e);
        }
    }
    
    /**
     * A partial upload with no changed keys adds nothing, which makes uploadSettings return
     * without a request. night_mode is sent as 1 or 0 from the current DialogHelper state, then
     * each extension adds its own items.
     */
    protected void collectSettingItems(boolean all) {
        if (!all && (mChangedSettingKeys == null || mChangedSettingKeys.isEmpty()))
            return;

        if (all || mChangedSettingKeys.contains("night_mode"))
            addSettingItem("night_mode", DialogHelper.isEnabled() ? 1 : 0);

        for (AppExtension appExtension : getAppExtensions())
            appExtension.collectSettings(all);
    }

    /**
     * Every piece that keeps a part of the app settings, whichever of its names it registered
     * under.
     */
    private static List<AppExtension> getAppExtensions() {
        // A new list is built on each call, in the order of the groups below, and nothing here
        // removes a service found in more than one group.
        List<AppExtension> extensions = new ArrayList<>(ServiceLocator.getServices(AppExtension.class));
        extensions.addAll(ServiceLocator.getServices(AppSettingsComponent.class));
        extensions.addAll(ServiceLocator.getServices(AppSettingsCallback.class));
        extensions.addAll(ServiceLocator.getServices(AppSettingsListener.class));
        extensions.addAll(ServiceLocator.getServices(ActionApi.class));
        return extensions;
    }
    
    /**
     * Uploads the full set when the last upload is not confirmed or 86400000 ms or more have
     * passed since it; a confirmed upload 20 hours ago does nothing, and one 25 hours ago sends
     * again.
     */
    public void checkSettingsUpdate() {
        boolean finished = getSendUserSettingsResult();
        long timestamp = getLastSendUserSettingsTime();
        boolean need = System.currentTimeMillis() - timestamp >= 24 * 60 * 60 * 1000;
        if(!finished|| need)
            uploadSettings(true);
    }

    /**
     * Builds an inner MessageId of mRecentMessageIds with gid as its id and itemId stored in its
     * time field; it is not added until putRecord.
     */
    public RecentMessageIds.MessageId createRecord(long gid, long itemId) {
        RecentMessageIds.MessageId mid = mRecentMessageIds.new MessageId();
        mid.id = gid;
        mid.time = itemId;
        return mid;
    }
    
    public boolean hasRecord(RecentMessageIds.MessageId mid) {
        return mRecentMessageIds.contains(mid);
    }

    public RecentMessageIds.MessageId pollRecord(RecentMessageIds.MessageId mid) {
        return mRecentMessageIds.poll(mid);
    }

    /**
     * Adds to memory only; message 10010 follows it with saveSettings so the id list reaches
     * storage.
     */
    public void putRecord(RecentMessageIds.MessageId mid) {
        mRecentMessageIds.put(mid);
    }
    
    /**
     * -1 marks a missing or non-numeric key; applyServerSettings uses it to decide which values to
     * ignore.
     */
    protected int getIntSetting(JSONObject json, String key) {
        return json.optInt(key, -1);
    }

    protected int getIntSettingOr(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    /**
     * Gives an empty string for a missing key.
     */
    protected String getStringSetting(JSONObject json, String key) {
        return json.optString(key);
    }

    /**
     * -1 for a missing or non-numeric key, as getIntSetting does.
     */
    protected long getLongSetting(JSONObject json, String key) {
        return json.optLong(key, -1);
    }
    
    /**
     * Appends the non-empty strings of array to list without clearing it, so callers clear first;
     * a null array adds nothing.
     */
    private void fillStringList(JSONArray array, List<String> list) {
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                String s = array.optString(i);
                if (s != null && s.length() > 0) {
                    list.add(s);
                }
            }
        }
    }
    
    public void addListener(AppDataListener l) {
        mListeners.add(l);
    }
    
    /**
     * Keeps a listener told which kind of page is shown.
     */
    public static synchronized void addListener(ActivityHelper.PageListener l) {
        if (l != null && !sPageListeners.contains(l))
            sPageListeners.add(l);
    }

    public void removeListener(AppDataListener l) {
        mListeners.remove(l);
    }
    
    /**
     * Calls onDataRefresh on each listener still held, skipping entries that come back null.
     */
    public void notifyListeners() {
        for (AppDataListener l : mListeners) {
            if (l != null) {
                l.onDataRefresh();
            }
        }
    }
    
    /**
     * The write waits for the next onActivityPaused.
     */
    public void markSettingsDirty() {
        mSettingsDirty = true;
    }
    
    /**
     * Default for report_send_html when storage holds none; subclasses may override it.
     */
    protected boolean defaultReportSendHtml() {
        return true;
    }
    
    public Activity getResumedActivity() {
        return mResumedActivity != null ? mResumedActivity.get() : null;
    }

    /**
     * Returns null here; a subclass supplies the intent.
     */
    public Intent buildMainIntent(Context context, long gdType, String categoryName, String concern, String tag) {
        return null;
    }

    /**
     * Null here, so the item methods below return null or do nothing unless a subclass overrides
     * this to supply a table.
     */
    public SsDbHelper getItemTable(ItemType type) {
        return null;
    }

    public List<ItemStamp> getFeedItems(long minCursor, int count) {
        SsDbHelper itemTable = getItemTable(null);
        return itemTable != null ? itemTable.getPendingActions(minCursor, count) : null;
    }

    public List<ItemAction> getFeedCells(long minCursor, int count) {
        SsDbHelper itemTable = getItemTable(null);
        return itemTable != null ? itemTable.getPendingActionsV3(minCursor, count) : null;
    }

    public PendingRequest getItemById(long itemId) {
        SsDbHelper itemTable = getItemTable(null);
        return itemTable != null ? itemTable.getItemData(itemId) : null;
    }

    public void saveItem(PendingRequest request) {
        SsDbHelper itemTable = getItemTable(null);
        if (itemTable != null)
            itemTable.setItemData(request);
    }
    
    public void deleteItem(PendingRequest request) {
        SsDbHelper itemTable = getItemTable(null);
        if (itemTable != null)
            itemTable.clearItemData(request);
    }
    
    public void saveItemList(List<ItemStamp> items) {
        SsDbHelper itemTable = getItemTable(null);
        if (itemTable != null)
            itemTable.confirmPendingActions(items);
    }

    public void saveCellList(List<ItemAction> cells) {
        SsDbHelper itemTable = getItemTable(null);
        if (itemTable != null)
            itemTable.confirmPendingActionsV3(cells);
    }

    public String getExtraTag() {
        return null;
    }

    /**
     * Hook for the extra object of a fetch result; returns true when it changed something that
     * must be saved. Does nothing here.
     */
    protected boolean applyExtraSetting(JSONObject json, boolean locationUpdated) {
        return false;
    }
    
    /**
     * Appends the non-empty http urls to the pending JSON text; if that text cannot be parsed, the
     * whole pending list, old and new, is dropped to null. Changes stay in memory until the next
     * full save writes ad_track_url_list.
     */
    public void addAdTrackUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        try {
            JSONArray arr;
            if (StringUtils.isEmpty(mAdTrackUrlList)) {
                arr = new JSONArray();
            } else {
                arr = new JSONArray(mAdTrackUrlList);
            }

            for (String s : urls) {
                if (StringUtils.isEmpty(s)) {
                    continue;
                }
                if (TtUtils.isHttpUrl(s)) {
                    arr.put(s);
                }
            }

            mAdTrackUrlList = arr.toString();
        } catch (Exception e) {
            mAdTrackUrlList = null;
        }
    }

    /**
     * Takes every pending url and empties the store: null when nothing is pending, otherwise a
     * list of the string entries, which is empty if the text could not be parsed.
     */
    public List<String> popAdTrackUrls() {
        List<String> result = null;
        if (!StringUtils.isEmpty(mAdTrackUrlList)) {
            result = new ArrayList<String>();
            try {
                JSONArray arr = new JSONArray(mAdTrackUrlList);
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    Object item = arr.opt(i);
                    if (item instanceof String) {
                        result.add(arr.optString(i));
                    }
                }
            } catch (Exception e) {
            }
            mAdTrackUrlList = null;
        }
        return result;
    }

    /**
     * Starts a settings fetch only when every throttle passes: an activity is given, no request is
     * pending, more than an hour has passed since the last handled result, the network is up and
     * more than two minutes have passed since the last attempt. With a result at 10:00 and an
     * attempt at 10:59:30, a call at 11:01 passes the hour but 90 s is not over 120 s, so it
     * returns.
     */
    public void tryRefreshLocation(Activity activity) {
        long now = System.currentTimeMillis();
        
        if (null == activity || 
            mRequestPending || 
            now - mLastLocationRequestTime <= 1 * 60 * 60 * 1000 ||
            !NetworkUtils2.isNetworkAvailable() ||
            now - mLastLocationAttemptTime <= 2 * 60 * 1000) {
            return;
        }

        // The attempt time is stamped before the task starts, so a failed fetch still holds off
        // the next attempt for two minutes.
        mLastLocationAttemptTime = now;
        // The third argument is true until some result has set the default-settings flag.
        new SettingsFetchTask(mContext, mHandler, !mDefaultSettingLoaded).start();
    }
    
    /**
     * Applies one fetch result in a fixed order: default flag, extra object, then server settings.
     * Whether the first step changed anything is passed on to applyExtraSetting, and a single save
     * at the end runs only if some step changed something. The user agent is set again every time,
     * since unify_api_useragent may have changed.
     */
    void handleSettingsResult(SettingsFetchTask.Result result) {
        boolean changed = false;
        // Stamped before anything is applied, so the one-hour wait starts even when the result
        // changes nothing.
        mLastLocationRequestTime = System.currentTimeMillis();
        
        if (result.flag && !mDefaultSettingLoaded) {
            mDefaultSettingLoaded = true;
            changed = true;
        }
        
        if (result.extra != null && applyExtraSetting(result.extra, changed)) {
            changed = true;
        }
        
        if (result.settings != null && applyServerSettings(result.settings)) {
            changed = true;
        }
        
        if (changed) {
            saveSettings(mContext);
        }
        
        updateUserAgent();
    }
    
    public boolean hasLocationRefreshed() {
        return mLastLocationRequestTime > 0;
    }

    public int getKeepNotifyCount() {
        return mKeepNotifyCount;
    }
    
    public int getMaxNotifyCount() {
        return mMaxNotifyCount;
    }
    
    public int getNotifyFreshPeriod() {
        return mNotifyFreshPeriod;
    }

    /**
     * Http urls are never intercepted; any other url is intercepted when it starts with one of the
     * configured prefixes. A null url or an empty prefix list gives false.
     */
    public boolean isInterceptUrl(String url) {
        if (url == null)
            return false;
        if (TtUtils.isHttpUrl(url)) {
            return false;
        } else {
            for (String prefix : mInterceptUrlList)
            {
                if (url.startsWith(prefix))
                    return true;
            }
            return false;
        }
    }

    // An empty url is allowed; otherwise it must contain one of the white list entries.
    public boolean isDownloadWhiteListed(String downloadUrl) {
        if(StringUtils.isEmpty(downloadUrl))
            return true;
        // The match is a plain substring test anywhere in the url, not a host or prefix check;
        // with an empty list every non-empty url is refused.
        if (!mDownloadWhiteListItems.isEmpty()) {
            for (String item : mDownloadWhiteListItems) {
                if (downloadUrl.indexOf(item) >= 0) { 
                    return true; 
                }
            }
        }
        return false;
    }
    
    /**
     * Only positive values force it; the -1 default and 0 do not.
     */
    public boolean isForceJsPermission() {
        return mForceJsPermission > 0;
    }
    
    public boolean isAllowHtmlVideo() {
        return mAllowHtmlVideo;
    }
    
    public boolean isTweakDisabled() {
        return false;
    }
    
    /**
     * Any value but 0 sets the user agent, so the -1 of a switch that was never set counts as on.
     */
    protected void updateUserAgent() {
        if (mUnifyApiUseragent != 0) {
            NetworkParams.setUserAgent(getUserAgent());
        }
    }
    
    /**
     * Reads the http.agent system property; subclasses may supply their own agent.
     */
    protected String getUserAgent() {
        return System.getProperty("http.agent");
    }
    
    /**
     * Memory only; the value reaches storage with the next full save.
     */
    public long getClearCacheTime(Context context) {
    	return mClearCacheTime;

    }
    
    public void setClearCacheTime(Context context, long time) {
    	mClearCacheTime = time;
    }

    public int getLastVersionCode() {
        return mLastVersionCode;
    }

    /**
     * Reads every field with its default, lets each extension read its own keys, and parses the
     * white list file last because it needs the file text loaded above. Malformed JSON in the
     * intercept or download list leaves that list empty, since each is cleared before it is
     * parsed.
     */
    protected void loadSettings(SharedPreferences prefs) {
        mDefaultSettingLoaded = prefs.getBoolean("default_setting_loaded", false);
        mKeepNotifyCount = prefs.getInt("keep_notify_count", 0);
        mMaxNotifyCount = prefs.getInt("max_notify_count", 0);
        mNotifyFreshPeriod = prefs.getInt("notify_fresh_period", 0);
        if ((mInterceptUrls = prefs.getString("intercept_urls", "")) == null)
            mInterceptUrls = "";
        try {
            mInterceptUrlList.clear();
            if (mInterceptUrls.length() > 0) {
                JSONArray array = new JSONArray(mInterceptUrls);
                fillStringList(array, mInterceptUrlList);
            }
        }
        catch (Exception e) {}

        if ((mDownloadWhiteListJson = prefs.getString("download_white_list", "")) == null)
        	mDownloadWhiteListJson = "";
        try {
            mDownloadWhiteListItems.clear();
            if (mDownloadWhiteListJson.length() > 0) {
                JSONArray array = new JSONArray(mDownloadWhiteListJson);
                fillStringList(array, mDownloadWhiteListItems);
            }
        }
        catch (Exception e) {}

        mForceJsPermission = prefs.getInt("force_js_permission", -1);
        mAllowHtmlVideo = prefs.getBoolean("allow_html_video", true);
        mForceNoHwAcceleration = prefs.getInt("force_no_hw_acceleration", 0);
        mTweakWebviewBug = prefs.getInt("tweak_webview_bug", -1);
        // Each webview tweak is passed to WebViewTweaks as soon as it is read, so it takes effect
        // at load and not only after a server change.
        WebViewTweaks.setBug(mTweakWebviewBug);
        mTweakWebviewDeviceMotion = prefs.getInt("tweak_webview_devicemotion", -1);
        WebViewTweaks.setDeviceMotion(mTweakWebviewDeviceMotion);
        mTweakWebviewDrawingCache = prefs.getInt("tweak_webview_drawing_cache", -1);
        WebViewTweaks.setDrawingCache(mTweakWebviewDrawingCache);
        mUnifyApiUseragent = prefs.getInt("unify_api_useragent", -1);

        mClearCacheTime = prefs.getLong("clear_cache_time", mClearCacheTime);
        
        mSlideHintShowed = prefs.getBoolean("slide_hint_showed", false);
        mSlideHintShown = mSlideHintShowed;
        mLastHintVersion = prefs.getInt("last_hint_version", 0);
        mHintVersionDelayDays = prefs.getInt("hint_version_delay_days", 1);
        // Delay days are kept within 1 to 16: a stored 0 becomes 1, and 30 becomes 16.
        if (mHintVersionDelayDays < 1) {
            mHintVersionDelayDays = 1;
        } else if (mHintVersionDelayDays > 16) {
            mHintVersionDelayDays = 16;
        }
        mLastHintTime = prefs.getLong("last_hint_time", 0);
        mLastVersionCode = prefs.getInt("last_version_code", 0);

        mPrefsLoaded = true;
        mPreDownloadVersion = prefs.getInt("pre_download_version", 0);
        mPreDownloadStartTime = prefs.getLong("pre_download_start_time", 0);
        mPreDownloadDelayDays = prefs.getInt("pre_download_delay_days", 0);
        mPreDownloadDelaySeconds = prefs.getLong("pre_download_delay_second", -1);
        DialogHelper.setEnabled(prefs.getBoolean("night_mode_toggled", false));
        mAppShortcutShowed = prefs.getBoolean("app_shortcut_showed", false);
        mShowRecommendTab = prefs.getBoolean("show_recommand_tab", false);
        mReportSendHtml = prefs.getBoolean(" report_send_html", defaultReportSendHtml());
        mLastSignTime = prefs.getLong("last_sign_time", 0);
        mCloseActivePushAlert = prefs.getBoolean("close_active_push_alert", true);
        mSendInstallAppsInterval = prefs.getLong("send_install_apps_interval", 0);
        mSendRecentAppsInterval = prefs.getLong("send_recent_apps_interval", 0);
        mSendBrowserInfoInterval = prefs.getLong("send_browser_info_interval", 10000);
        mLastSendBrowserInfoTime = prefs.getLong("last_send_browser_info_Time", 0);
        mLastSendBrowserInfoSuccess = prefs.getBoolean("last_send_browser_info_success", false);
        mLastSendBrowserInfoMd5 = prefs.getString("last_send_browser_info_md5", "");
        mAllowBrowserInfo = prefs.getInt("allow_browser_info", 0);
        mHasAgreeProtocol = prefs.getBoolean("has_agree_protocol", false);
        mAllowUmsocial = prefs.getInt("allow_umsocial", 1);
        mAllowInsideDownloadManager = prefs.getInt("allow_inside_download_manager", 1);
        mAllowLauncherAds = prefs.getInt("allow_launcher_ads", 1);
        mFixImmMemoryLeak = prefs.getInt("fix_imm_memory_leak", -1);
        // Any value but 0, the -1 default included, turns the fixer on.
        InputMethodLeakFixer.setEnabled(mFixImmMemoryLeak != 0);
        mRecentMessageIds.load(prefs.getString("notify_message_ids", ""));
        mTaoBaoSdkTags = prefs.getString("taobao_sdk_tags","");
        mTaoBaoRefreshInterval = prefs.getLong("taobao_sdk_refresh_interval",6*60*60);

        /** 底通配置：视频推送 url 延迟压栈毫秒数以及是否允许视频推流 url 延迟压栈 **/
        mVideoPushConfigDelay = prefs.getString("video_push_config_delay","");
        // Sets the allow flag and delay from the stored text, or restores their defaults when it
        // is empty.
        parseVideoPushConfig(mVideoPushConfigDelay);

        mWapLoadTimeLimitWifi = prefs.getLong("wap_load_time_limit_wifi", -1);
        mWapLoadTimeLimitMobile = prefs.getLong("wap_load_time_limit_mobile", -1);
        mFirstLocalActivateTime = prefs.getLong("first_local_activate_time", -1);
        long now = System.currentTimeMillis();
        // A missing or future first activation time is replaced by now and marked dirty, so the
        // next pause stores it; a clock set back before the stored time resets it this way.
        if (mFirstLocalActivateTime < 0 || mFirstLocalActivateTime > now) {
            mFirstLocalActivateTime = now;
            mSettingsDirty = true;
        }
        mUseWeiboSdk = prefs.getInt("use_weibo_sdk", 1);
        mHasSetGetuiAlias = prefs.getBoolean("has_set_getui_alias", false);
        mVideoStatisticsFlag = prefs.getInt("video_statistics_flag", 0);
        mVideoDiagnosisFlag = prefs.getInt("video_diagnosis_flag", 1);
        mVideoPlayRetryInterval = prefs.getInt("video_play_retry_interval", 15);
        mVideoPlayRetryPolicy = prefs.getInt("video_play_retry_policy", 1);
        mShowVideoSeekbar = prefs.getInt("show_video_seekbar", 1);
        mDownloadWhiteListUrl = prefs.getString("download_white_list_file_url","");
        mDownloadWhiteListMd5 = prefs.getString("download_white_list_file_md5","");
        mDownloadWhiteListStr = prefs.getString("download_white_list_file_str","");
        mDownloadWhiteListTime = prefs.getLong("download_white_list_file_time",0);
        mLastLoginMobile = prefs.getString("last_login_mobile", "");
        mMobileRegexAndroid = prefs.getString("mobile_regex_android", "[['^(\\\\+86)?(1\\\\d{10})$', '$2']]");
        mNotifyPlatformExpiredPeriod = prefs.getInt("notify_platform_expired_period", 5);
        mAdTrackUrlList = prefs.getString("ad_track_url_list", "");

        for (AppExtension extension : getAppExtensions())
            extension.loadSettings(prefs);

        parseWhiteListFile();
    }
    
    /**
     * Writes the running version code rather than mLastVersionCode, so any save after an upgrade
     * records the new version. Each extension then adds its own keys.
     */
    protected void saveSettingsToEditor(SharedPreferences.Editor editor) {
        editor.putBoolean("default_setting_loaded", mDefaultSettingLoaded);
        editor.putInt("keep_notify_count", mKeepNotifyCount);
        editor.putInt("max_notify_count", mMaxNotifyCount);
        editor.putInt("notify_fresh_period", mNotifyFreshPeriod);
        editor.putString("intercept_urls", mInterceptUrls);
        editor.putString("download_white_list", mDownloadWhiteListJson);
        editor.putInt("force_js_permission", mForceJsPermission);
        editor.putBoolean("allow_html_video", mAllowHtmlVideo);
        editor.putInt("force_no_hw_acceleration", mForceNoHwAcceleration);
        editor.putInt("tweak_webview_bug", mTweakWebviewBug);
        editor.putInt("tweak_webview_devicemotion", mTweakWebviewDeviceMotion);
        editor.putInt("tweak_webview_drawing_cache", mTweakWebviewDrawingCache);
        editor.putInt("unify_api_useragent", mUnifyApiUseragent);
        editor.putLong("clear_cache_time", mClearCacheTime);
        editor.putInt("last_version_code", mAppContext.getVersionCode());
        editor.putBoolean("night_mode_toggled", DialogHelper.isEnabled());
        editor.putBoolean("app_shortcut_showed", mAppShortcutShowed);
        editor.putBoolean(" report_send_html", mReportSendHtml);
        editor.putBoolean("close_active_push_alert", mCloseActivePushAlert);
        editor.putLong("send_install_apps_interval", mSendInstallAppsInterval);
        editor.putLong("send_recent_apps_interval", mSendRecentAppsInterval);
        editor.putLong("send_browser_info_interval", mSendBrowserInfoInterval);
        editor.putLong("last_send_browser_info_Time", mLastSendBrowserInfoTime);
        editor.putBoolean("last_send_browser_info_success", mLastSendBrowserInfoSuccess);
        editor.putString("last_send_browser_info_md5", mLastSendBrowserInfoMd5);
        editor.putInt("allow_browser_info", mAllowBrowserInfo);
        editor.putInt("allow_inside_download_manager", mAllowInsideDownloadManager);
        editor.putInt("allow_launcher_ads", mAllowLauncherAds);
        editor.putInt("fix_imm_memory_leak", mFixImmMemoryLeak);
        editor.putBoolean("has_agree_protocol", mHasAgreeProtocol);
        editor.putInt("allow_umsocial", mAllowUmsocial);
        editor.putString("notify_message_ids", mRecentMessageIds.save());
        editor.putString("taobao_sdk_tags", mTaoBaoSdkTags);
        editor.putLong("taobao_sdk_refresh_interval",mTaoBaoRefreshInterval);
        editor.putString("video_push_config_delay",mVideoPushConfigDelay);
        editor.putLong("wap_load_time_limit_wifi", mWapLoadTimeLimitWifi);
        editor.putLong("wap_load_time_limit_mobile", mWapLoadTimeLimitMobile);
        editor.putLong("first_local_activate_time", mFirstLocalActivateTime);
        editor.putInt("use_weibo_sdk", mUseWeiboSdk);
        editor.putBoolean("has_set_getui_alias", mHasSetGetuiAlias);
        editor.putInt("video_statistics_flag", mVideoStatisticsFlag);
        editor.putInt("video_diagnosis_flag", mVideoDiagnosisFlag);
        editor.putInt("video_play_retry_interval", mVideoPlayRetryInterval);
        editor.putInt("video_play_retry_policy", mVideoPlayRetryPolicy);
        editor.putInt("show_video_seekbar", mShowVideoSeekbar);
        editor.putString("download_white_list_file_url",mDownloadWhiteListUrl);
        // The md5 is written only while file text is held; otherwise the stored md5 is left as it
        // was.
        if(!StringUtils.isEmpty(mDownloadWhiteListStr))
            editor.putString("download_white_list_file_md5",mDownloadWhiteListMd5);
        editor.putString("download_white_list_file_str",mDownloadWhiteListStr);
        editor.putLong("download_white_list_file_time",mDownloadWhiteListTime);
        editor.putString("last_login_mobile", mLastLoginMobile);
        editor.putString("mobile_regex_android", mMobileRegexAndroid);
        editor.putInt("notify_platform_expired_period", mNotifyPlatformExpiredPeriod);
        editor.putString("ad_track_url_list", mAdTrackUrlList);

        for (AppExtension extension : getAppExtensions())
            extension.saveSettings(editor);
    }
    
    /**
     * Compares each server value with the current one and takes it when it differs, returning true
     * if anything changed so the caller saves. Guards vary by key: some ignore -1 or 0, so a
     * missing key keeps the old value, while unguarded ones fall back to -1. The extensions apply
     * their keys after the fields here, and the hotfix switch goes to the UI callback on every
     * call.
     */
    protected boolean applyServerSettings(JSONObject json) {
        boolean changed = false;
        int value;
        
        value = getIntSetting(json, "allow_umsocial");
        if (value >= 0 && value != mAllowUmsocial) {
            mAllowUmsocial = value;
            changed = true;
        }
        
        value = getIntSetting(json, "allow_umsocial");
        if (value >= 0 && value != mAllowUmsocial) {
            mAllowUmsocial = value;
            changed = true;
        }
        
        // Only positive values are taken here and for launcher ads below, so the server cannot
        // turn either switch to 0 through this path.
        value = getIntSetting(json, "allow_inside_download_manager");
        if (value > 0 && value != mAllowInsideDownloadManager) {
            mAllowInsideDownloadManager = value;
            changed = true;
        }
        
        value = getIntSetting(json, "allow_launcher_ads");
        if (value > 0 && value != mAllowLauncherAds) {
            mAllowLauncherAds = value;
            changed = true;
        }
        
        // Unguarded: a missing key gives -1, which differs from 0 and so turns the fixer on.
        value = getIntSetting(json, "fix_imm_memory_leak");
        if (value != mFixImmMemoryLeak) {
            mFixImmMemoryLeak = value;
            InputMethodLeakFixer.setEnabled(mFixImmMemoryLeak != 0);
            changed = true;
        }
        
        value = getIntSetting(json, "max_notify_count");
        if (value > 0 && value != mMaxNotifyCount) {
            mMaxNotifyCount = value;
            changed = true;
        }
        
        value = getIntSetting(json, "notify_fresh_period");
        if (value > 0 && value != mNotifyFreshPeriod) {
            mNotifyFreshPeriod = value;
            changed = true;
        }
        
        value = getIntSetting(json, " report_send_html");
        // A -1 from a missing key is ignored; 0 turns it off and any positive value turns it on.
        boolean boolval = value > 0;
        if (value >= 0 && boolval != mReportSendHtml) {
            mReportSendHtml = boolval;
            changed = true;
        }
        
        value = getIntSetting(json, "close_active_push_alert");
        boolval = value > 0;
        if (value >= 0 && boolval != mCloseActivePushAlert) {
            mCloseActivePushAlert = boolval;
            changed = true;
        }
        
        long longValue = getLongSetting(json, "send_install_apps_interval");
        if (longValue >= 0 && longValue != mSendInstallAppsInterval) {
            mSendInstallAppsInterval = longValue;
            changed = true;
        }
        
        longValue = getLongSetting(json, "send_recent_apps_interval");
        if (longValue >= 0 && longValue != mSendRecentAppsInterval) {
            mSendRecentAppsInterval = longValue;
            changed = true;
        }

        value = getIntSetting(json, "use_weibo_sdk");
        if (value != mUseWeiboSdk && value >= 0) {
            mUseWeiboSdk = value;
            changed = true;
        }

        // Any change is clamped to at least 10000: a server 5000, or -1 from a missing key, stores
        // 10000, while 30000 is kept.
        longValue = getLongSetting(json, "send_browser_info_interval");
        if (longValue != mSendBrowserInfoInterval) {
            if (longValue <= 10000) {
                longValue = 10000;
            }
            mSendBrowserInfoInterval = longValue;
            changed = true;
        }

        // The array's toString is compared with the stored text; a missing array compares as an
        // empty string and, when the old text was not empty, empties the list. The download white
        // list below follows the same steps.
        try {
            String interceptUrls;
            JSONArray array = json.optJSONArray("intercept_urls");
            if (array != null) {
                interceptUrls = array.toString();
            } else {
                interceptUrls = "";
            }
            if (!interceptUrls.equals(mInterceptUrls)) {
                mInterceptUrlList.clear();
                mInterceptUrls = interceptUrls;
                fillStringList(array, mInterceptUrlList);
                changed = true;
            }
        } catch (Exception e) {
        }

        try {
            String downloadJson;
            JSONArray array = json.optJSONArray("download_white_list");
            if (array != null) {
                downloadJson = array.toString();
            } else {
                downloadJson = "";
            }
            if (!downloadJson.equals(mDownloadWhiteListJson)) {
                mDownloadWhiteListItems.clear();
                mDownloadWhiteListJson = downloadJson;
                fillStringList(array, mDownloadWhiteListItems);
                changed = true;
            }
        } catch (Exception e) {
        }

        value = getIntSetting(json, "force_js_permission");
        if (value != mForceJsPermission) {
            mForceJsPermission = value;
            changed = true;
        }

        // Only an explicit 0 turns html video off; a -1 from a missing key counts as allowed.
        boolval = getIntSetting(json, "allow_html_video") != 0;
        if (boolval != mAllowHtmlVideo) {
            mAllowHtmlVideo = boolval;
            changed = true;
        }

        // optInt without a default gives 0 for a missing key, so an absent key turns this forcing
        // off.
        value = json.optInt("force_no_hw_acceleration");
        if (value != mForceNoHwAcceleration) {
            mForceNoHwAcceleration = value;
            changed = true;
        }

        value = getIntSetting(json, "tweak_webview_bug");
        if (value != mTweakWebviewBug) {
            mTweakWebviewBug = value;
            WebViewTweaks.setBug(value);
            changed = true;
        }

        value = getIntSetting(json, "tweak_webview_devicemotion");
        if (value != mTweakWebviewDeviceMotion) {
            mTweakWebviewDeviceMotion = value;
            WebViewTweaks.setDeviceMotion(value);
            changed = true;
        }

        value = getIntSetting(json, "tweak_webview_drawing_cache");
        if (value != mTweakWebviewDrawingCache) {
            mTweakWebviewDrawingCache = value;
            WebViewTweaks.setDrawingCache(value);
            changed = true;
        }

        value = getIntSetting(json, "video_statistics_flag");
        if (value != mVideoStatisticsFlag) {
            mVideoStatisticsFlag = value;
            changed = true;
        }

        value = getIntSetting(json, "video_diagnosis_flag");
        // A -1 from a missing key is ignored and the last value kept.
        if (value > -1 && value != mVideoDiagnosisFlag) {
            mVideoDiagnosisFlag = value;
            changed = true;
        }

        // Unguarded, like the retry policy and seekbar keys below: a missing key stores -1 in
        // place of the default.
        value = getIntSetting(json, "video_play_retry_interval");
        if (value != mVideoPlayRetryInterval) {
            mVideoPlayRetryInterval = value;
            changed = true;
        }

        value = getIntSetting(json, "video_play_retry_policy");
        if (value != mVideoPlayRetryPolicy) {
            mVideoPlayRetryPolicy = value;
            changed = true;
        }

        value = getIntSetting(json, "show_video_seekbar");
        if (value != mShowVideoSeekbar) {
            mShowVideoSeekbar = value;
            changed = true;
        }

        // The url is updated before the md5 test below, so a download started there uses the
        // newest url.
        String tempStr = getStringSetting(json, "download_white_list_file_url");
        if (!StringUtils.equal(tempStr, mDownloadWhiteListUrl)) {
            mDownloadWhiteListUrl = tempStr;
            changed = true;
        }

        tempStr = getStringSetting(json, "download_white_list_file_md5");
        long now = System.currentTimeMillis();
        // A new md5 is taken and the file fetched only when more than a day has passed since the
        // last file arrived: with a file at 09:00 yesterday, a new md5 seen at 08:00 today is
        // ignored and picked up by the first result after 09:00.
        if (!StringUtils.equal(tempStr, mDownloadWhiteListMd5) && now - mDownloadWhiteListTime > 24 * 60 * 60 * 1000) {
            mDownloadWhiteListMd5 = tempStr;
            requestDownloadWhiteList();
            changed = true;
        }

        // This key and the tags and interval keys below use optInt, optString and optLong with
        // zero or empty defaults, so a missing key sets the switch to 0, the tags to an empty
        // string and the interval to 0.
        value = json.optInt("taobao_sdk_disable");
        if (Logger.debug()) {
            Logger.d("TaoBao", "get mTaoBaoSdkDisable = " + value);
        }
        if (value != mTaoBaoSdkDisable) {
            mTaoBaoSdkDisable = value;
            changed = true;
        }
        tempStr = json.optString("taobao_sdk_tags", "");
        if (Logger.debug()) {
            Logger.d("TaoBao", "get mTaoBaoSdkTags = " + tempStr);
        }

        if ((tempStr != null) && (!tempStr.equals(mTaoBaoSdkTags))) {
            mTaoBaoSdkTags = tempStr;
            changed = true;
        }

        // Only a non-empty, different config is taken; an absent key keeps the current one.
        tempStr = json.optString("video_push_config_delay", "");
        if (!TextUtils.isEmpty(tempStr) && !tempStr.equals(mVideoPushConfigDelay)) {
            mVideoPushConfigDelay = tempStr;
            parseVideoPushConfig(mVideoPushConfigDelay);
            changed = true;
        }

        longValue = json.optLong("taobao_sdk_refresh_interval");
        if (Logger.debug()) {
            Logger.d("TaoBao", "get mTaoBaoRefreshInterval = " + longValue);
        }
        if (longValue != mTaoBaoRefreshInterval) {
            mTaoBaoRefreshInterval = longValue;
            changed = true;
        }

        longValue = getLongSetting(json, "wap_load_time_limit_wifi");
        if (longValue != mWapLoadTimeLimitWifi) {
            mWapLoadTimeLimitWifi = longValue;
            changed = true;
        }
        longValue = getLongSetting(json, "wap_load_time_limit_mobile");
        if (longValue != mWapLoadTimeLimitMobile) {
            mWapLoadTimeLimitMobile = longValue;
            changed = true;
        }

        // Only a non-empty pattern replaces the current one.
        tempStr = getStringSetting(json, "mobile_regex_android");
        if (!StringUtils.equal(tempStr, mMobileRegexAndroid) && !StringUtils.isEmpty(tempStr)) {
            mMobileRegexAndroid = tempStr;
            changed = true;
        }

        value = getIntSetting(json, "notify_platform_expired_period");
        if (value > -1 && value != mNotifyPlatformExpiredPeriod) {
            mNotifyPlatformExpiredPeriod = value;
            changed = true;
        }

        // Every extension is called even after a change has been found; its result can only set
        // changed, never clear it.
        for (final AppExtension extension : getAppExtensions())
            changed = extension.applySettings(json) ? true : changed;

        // Sent on every call, as -1 when the key is absent.
        final int hotfixSwitch = getIntSettingOr(json, "android_hotfix_switch", -1);
        notifyUiCallback(hotfixSwitch);

        return changed;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102: {
                // The report task starts only once both the server device id and the install id
                // are known; the extensions are told of the start on every 102.
                if (!StringUtils.isEmpty(AppLog.getServerDeviceId()) && !StringUtils.isEmpty(AppLog.getInstallId())) {
                    AsyncTaskRunner.execute(new ReportTask(this), new Void[0]);
                }

                for (AppExtension extension : getAppExtensions())
                    extension.onAppStart();
                break;
            }

            // download white list file fetched
            case 106:
                mWhiteListFetching = false;
                // A non-string payload only ends the download. File text is parsed, time-stamped
                // and written at once with commit(), outside the dirty-flag save.
                if (msg.obj instanceof String) {
                    mDownloadWhiteListStr = (String) msg.obj;
                    parseWhiteListFile();
                    mDownloadWhiteListTime = System.currentTimeMillis();
                    SharedPreferences prefs = getAppSettings(mContext);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("download_white_list_file_str",mDownloadWhiteListStr);
                    editor.putLong("download_white_list_file_time",mDownloadWhiteListTime);
                    editor.commit();
                }
                break;

            // Ends a download without a file, so requestDownloadWhiteList may start another.
            case 107:
                mWhiteListFetching = false;
                break;

            // user settings uploaded
            case 10005: {
                // Records success and its time, so checkSettingsUpdate waits a day before the next
                // full upload.
                setSendUserSettingsResult(true);
                setLastSendUserSettingsTime(System.currentTimeMillis());
                mSettingsRequesting = false;
                break;
            }
            // The result flag stays false, so the next checkSettingsUpdate sends everything.
            case 10006: {
                mSettingsRequesting = false;
                break;
            }

            // settings fetched
            case 10008: {
                // The result is kept for getPendingExtras, applied, and then onSettingsApplied
                // runs; the extensions get onSettingsReady even when the payload is not a Result.
                mRequestPending = false;
                if (msg.obj instanceof SettingsFetchTask.Result) {
                    mPendingResult = (SettingsFetchTask.Result) msg.obj;
                    handleSettingsResult(mPendingResult);
                    onSettingsApplied();
                }

                for (AppExtension extension : getAppExtensions())
                    extension.onSettingsReady();
                break;
            }
            case 10009:
                mRequestPending = false;
                break;

            // Only a result code of 1 records the message id, and it is saved at once so the id
            // survives a restart.
            case 10010:
                if (msg.obj instanceof RecentMessageIds.MessageId) {
                    int resultCode = msg.arg1;
                    RecentMessageIds.MessageId mid = (RecentMessageIds.MessageId) msg.obj;
                    if (Logger.debug()) {
                        Logger.d("PushService", "save MessageId = " + mid.toString());
                    }
                    if (resultCode == 1) {
                        putRecord(mid);
                        saveSettings(mContext);
                    }
                }
                break;

            default:
                break;
        }
    }

    public boolean isAppShortcutEnabled() {
        return false;
    }

    public boolean isAppShortcutShowed() {
        return mAppShortcutShowed;
    }

    /**
     * Saved on the next pause through the dirty flag.
     */
    public void setAppShortcutShowed(boolean appShortcutShowed) {
        mAppShortcutShowed = appShortcutShowed;
        mSettingsDirty = true;
    }
    
    /**
     * Needs a non-empty url and no download in flight; message 106 or 107 clears the flag again.
     */
    public void requestDownloadWhiteList() {
        if (!mWhiteListFetching && !StringUtils.isEmpty(mDownloadWhiteListUrl)) {
            mWhiteListFetching = true;
            new DownloadWhiteListTask(mContext, mHandler, mDownloadWhiteListUrl).start();
        }
    }

    /**
     * Replaces mFileWhiteList only when the text parses to a non-empty array; empty text, an empty
     * array or malformed text keep the current list.
     */
    private void parseWhiteListFile() {
        if (StringUtils.isEmpty(mDownloadWhiteListStr))
            return;

        try {
            JSONArray array = new JSONArray(mDownloadWhiteListStr);
            if (array != null && array.length() > 0) {
                mFileWhiteList.clear();
                fillStringList(array, mFileWhiteList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lets every url through when the list is empty or the url is empty; otherwise the url must
     * contain one of the entries as a substring.
     */
    public boolean isInFileWhiteList(String downloadUrl) {
        if (mFileWhiteList != null && !mFileWhiteList.isEmpty() && !StringUtils.isEmpty(downloadUrl)) {
            for (String item : mFileWhiteList) {
                if (downloadUrl.indexOf(item) >= 0) { 
                    return true; 
                }
            }
        } else 
            return true; //如果本地为空，就放行

        return false;
    }

    public String getLastLoginMobile() {
        return mLastLoginMobile;
    }

    /**
     * Stored at once, unlike the fields that wait for the dirty-flag save.
     */
    public void setLastLoginMobile(String lastLoginMobile) {
        mLastLoginMobile = lastLoginMobile;
        SharedPreferences settings = getAppSettings(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("last_login_mobile", lastLoginMobile);
        PreferencesUtils.save(editor);
    }

    /**
     * The package name is not used; the answer is the inverse of the close flag.
     */
    public boolean shouldShowPushAlert(String packageName) {
        return mCloseActivePushAlert ? false : true;
    }

    public long getSendInstallAppsInterval() {
        return mSendInstallAppsInterval;
    }

    public long getSendRecentAppsInterval() {
        return mSendRecentAppsInterval;
    }

    /**
     * Below 1 means off; applyServerSettings only accepts positive values for it.
     */
    public boolean isAllowInsideDownloadManager() {
        synchronized (mLock) {
            return mAllowInsideDownloadManager < 1 ? false : true;
        }
    }

    public boolean isVideoPushConfigEnabled() {
        return mVideoAllowPushConfig != 0;
    }

    public long getVideoPushConfigDelayDuration() {
        return mVideoPushConfigDelayDuration;
    }

    public boolean isAllowLauncherAds() {
        synchronized (mLock) {
            return mAllowLauncherAds < 1 ? false : true;
        }
    }

    /**
     * Enabled only when the disable switch is exactly 0.
     */
    public boolean isTaobaoSdkEnabled() {
        return mTaoBaoSdkDisable == 0;
    }

    public long getWapLoadTimeLimitWifi() {
        return mWapLoadTimeLimitWifi;
    }

    public long getWapLoadTimeLimitMobile() {
        return mWapLoadTimeLimitMobile;
    }

    /**
     * True only when the server value is 1 and the disable switch given to setFeatureFlags is off.
     */
    public boolean isWeiboSdkEnabled() {
        return mUseWeiboSdk == 1 && !sWeiboDisabled;
    }

    public int getVideoStatisticsFlag() {
        return mVideoStatisticsFlag;
    }

    /**
     * The video diagnosis checks the server turned on, as bits: 1 the server's address, 2 the
     * connection to it, 4 the cdn's own answer.
     */
    public int getVideoDiagnosisFlags() {
        return mVideoDiagnosisFlag;
    }

    /**
     * Whether a video host that timed out is probed: while any diagnosis is on.
     */
    public boolean isVideoHostCheckEnabled() {
        return mVideoDiagnosisFlag > 0;
    }

    /**
     * The splash, the first screen of a start, counts as the resumed screen until another one
     * resumes.
     */
    public void registerActivity(Activity activity) {
        mResumedActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Same test as the host check above: any positive flag.
     */
    public boolean isVideoDiagnosisEnabled() {
        return mVideoDiagnosisFlag > 0;
    }

    public int getVideoPlayRetryInterval() {
        return mVideoPlayRetryInterval;
    }

    public int getVideoPlayRetryPolicy() {
        return mVideoPlayRetryPolicy;
    }

    /**
     * The callback set here receives the android_hotfix_switch value of every applied settings
     * result.
     */
    public static void setUiCallback(AppHooks.UiCallback uiCallback) {
        MediaAppData.sUiCallback = uiCallback;
    }

    private void notifyUiCallback(int msgWhat) {
        if (sUiCallback != null) {
            sUiCallback.onNotify(msgWhat);
        }
    }

    /**
     * Missing keys in the JSON fall back to 1 and 2000; malformed text is ignored and leaves the
     * previous values.
     */
    private void parseVideoPushConfig( String videoPushConfig ) {
        try{
            if(!TextUtils.isEmpty(videoPushConfig)) {
                JSONObject jsonObject = new JSONObject(videoPushConfig);

                mVideoAllowPushConfig = jsonObject.optInt("video_allow_push_config", 1);

                mVideoPushConfigDelayDuration = jsonObject.optLong("video_push_config_delay_duration", 2000);
            } else {
                mVideoAllowPushConfig = 1;
                mVideoPushConfigDelayDuration = 2000;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Prefers the value loaded by an initialized instance, and otherwise reads last_version_code
     * from storage. -1 means nothing stored or an error, and a null context falls back to
     * AppContext.get().
     */
    public static int getStoredVersionCode(Context context) {
        int ret = -1;
        try {
            if (context == null)
                context = AppContext.get();
            MediaAppData appData = null;
            try {
                appData = MediaAppData.getInstanceOrNull();
            }
            catch(Throwable t) {
            }
            if (appData != null && appData.isInitialized()) {
                ret = appData.getLastVersionCode();
            }
            else {
                SharedPreferences prefs = MediaAppData.getPrefsByType(context, 0);
                ret = prefs.getInt("last_version_code", -1);
            }
        }
        catch (Throwable ignore) {
        }

        return ret;
    }

    /**
     * Worked out once and cached: a stored 650 with 660 running gives true, and so does a fresh
     * install with nothing stored (-1). The answer then stays the same until the process restarts,
     * even after a save writes the new version.
     */
    public static boolean isVersionUpgraded() {
        if (sIsUpgraded == null)
            sIsUpgraded = getStoredVersionCode(AppContext.get()) < AppContext.get().getVersionCode();

        return sIsUpgraded.booleanValue();
    }

    public interface AppDataListener {
        public void onDataRefresh();
    }
}
