/*
 * Android application base that sets up each process of the app according to its process name.
 * onCreate records the singleton and loads version, channel, network and log setup in every
 * process, then branches: the main process gets push startup, account, download, hooks, push
 * manager and async init; the message process gets push listener and cache service; other
 * processes do little beyond the shared setup. initMainProcess is handed to DelayedTask from every
 * process, and AppInitHelper runs 800 ms later in the message and main processes. The class also
 * answers the app-info queries that the logging, push and plugin libraries make. It keeps a static
 * crash header map that setAppInfo and initCrashReporter share, and subclasses supply the app data
 * instance through createAppDataInstance.
 */
package com.ss.android.newmedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.api.TtNetConfig;
import com.bytedance.article.common.leak.HeaderFlusher;
import com.bytedance.article.common.leak.HeaderInfoProvider;
import com.bytedance.article.common.leak.ReferenceInit;
import com.bytedance.article.common.leak.ReferenceMonitor;
import com.bytedance.article.core.model.JsonModelParser;
import com.bytedance.article.core.model.ModelCache;
import com.bytedance.article.core.model.ModelRegistry;
import com.bytedance.common.newmedia.wschannel.WsChannelDependAdapter;
import com.bytedance.common.newmedia.wschannel.WsChannelState;
import com.bytedance.common.plugin.PluginManager;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.util.PluginUtil;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ThreadPool;
import com.bytedance.common.utility.manifest.MetaDataReader;
import com.bytedance.common.utility.reflect.ReflectionWrapper;
import com.bytedance.frameworks.baselib.lifecycle.LifecycleRegistry;
import com.bytedance.frameworks.baselib.network.http.monitor.NetMonitorListener;
import com.bytedance.frameworks.baselib.network.http.monitor.NetStateListener;
import com.bytedance.framwork.core.monitor.MonitorClient;
import com.bytedance.module.container.ServiceManager;
import com.bytedance.module.container.provider.InstanceProvider;
import com.bytedance.module.container.provider.Provider;
import com.bytedance.module.container.provider.ProviderWrapper;
import com.bytedance.ttnet.TtNetManager;
import com.bytedance.ttnet.config.NetworkSettings;
import com.bytedance.ttnet.model.RequestTiming;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.abtest.AbManager;
import com.ss.android.account.AccountInitializer;
import com.ss.android.account.PlatformExpiredConfig;
import com.ss.android.account.session.AccountSession;
import com.ss.android.action.ActionManager;
import com.ss.android.common.AppInfo;
import com.ss.android.common.app.AppHooks;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogConfigProvider;
import com.ss.android.common.applog.AppLogTask;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.log.LogClientInit;
import com.ss.android.common.util.AssetProperties;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.crash.log.CrashLogger;
import com.ss.android.download.DownloadConfigs;
import com.ss.android.download.DownloadManager;
import com.ss.android.host.ApiHostService;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.appbase.AppBaseInit;
import com.ss.android.newmedia.appbase.AppLogReadyGate;
import com.ss.android.newmedia.appbase.BaseContextWrapper;
import com.ss.android.newmedia.appbase.DelayedTask;
import com.ss.android.newmedia.lifecycle.ActivityTracker;
import com.ss.android.newmedia.message.LocalPushCacheService;
import com.ss.android.newmedia.message.MessageDepend;
import com.ss.android.module.update.UpdateService;
import com.ss.android.newmedia.message.PushMessageFactory;
import com.ss.android.newmedia.message.PushRegisterResultStore;
import com.ss.android.newmedia.message.PushSettings;
import com.ss.android.newmedia.plugin.PluginHostConfig;
import com.ss.android.newmedia.plugin.PluginInstaller;
import com.ss.android.newmedia.push.PushClassLoader;
import com.ss.android.newmedia.stats.BatteryInit;
import com.ss.android.newmedia.stats.LaunchInit;
import com.ss.android.newmedia.stats.SdkInit;
import com.ss.android.newmedia.stats.StatsInit;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.newmedia.util.CollectionUtils;
import com.ss.android.newmedia.wschannel.FrontierManager;
import com.ss.android.newmedia.wschannel.WsChannelClient;
import com.ss.android.process.helper.AppProcessHelper;
import com.ss.android.push.PushLauncher;
import com.ss.android.pushmanager.PushListener;
import com.ss.android.pushmanager.PushManagerConfig;
import com.ss.android.pushmanager.app.PushAppManager;
import com.ss.android.pushmanager.client.PushManagerHolder;
import com.ss.android.pushmanager.thirdparty.ThirdPartyPushHolder;
import com.ss.android.pushmanager.thirdparty.ThirdPartyPushInit;
import com.ss.android.settings.ServerSettings;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

import u.aly.UmengAgent;

public abstract class NewMediaBaseApplication extends AppContext implements
        AppHooks.AppStateListener, PluginInstaller.InstallCallback, PushAppManager.PushAppListener, PushListener {

    /**
     * Both network callbacks are built with this application when it is constructed and are handed
     * to TtNetManager.initNetwork from initNetworkAndLog.
     */
    private final NetStateListener<RequestTiming> netStateListener = new AppLogCallback(this);
    private final NetMonitorListener<RequestTiming> netMonitorListener = new NetworkMonitorListener(this);

    /**
     * Fixed at construction: appKey is returned by getAppKey, accountKey is given to
     * AccountSession in the main process, and serverHost is returned by getServerHost.
     */
    protected final String appKey;
    protected final String accountKey;
    protected final String serverHost;

    /**
     * Passed to AppLog.setAppId in initVersionInfo; the three-argument constructor sets it to 0.
     */
    protected final int appId;

    /**
     * channel keeps "local" unless a non-empty meta_umeng_channel asset value replaces it;
     * channelFull copies channel in initVersionInfo and may gain a suffix from resolveChannel, and
     * it is null until then.
     */
    protected String channel = "local";
    protected String channelFull = null;

    /**
     * Filled by initVersionInfo; the -1 defaults remain only where no value could be read, and
     * versionCode never keeps -1 because it falls back to the package code or 1.
     */
    protected String versionName;
    protected int versionCode = -1;
    protected int updateVersionCode = -1;
    protected int packageVersionCode = -1;
    protected String packageVersionName = "";

    /**
     * Static cache for getImei; once a failed load stores an empty string, getImei no longer calls
     * loadDeviceId again in this process.
     */
    protected static String deviceId;

    /**
     * Process role flags written together through setFlags; onCreate reads isAsyncInit, and when
     * it is false the main process marks push as confirmed at once.
     */
    public static boolean isMainFlag = false;
    public static boolean isPushFlag = false;
    public static boolean isAsyncInit = true;
    static boolean isWorkFlag = false;

    /**
     * Set to true only at the end of initPushOnStart when every push step there finished without a
     * throwable.
     */
    public static boolean pushServiceReady = false;

    /**
     * Set only in a local test channel build, where it filters leak monitoring; it stays null in
     * other builds.
     */
    protected ReferenceMonitor.ObjectFilter activityListener;

    /**
     * Main constructor, run before attachBaseContext and onCreate.
     */
    protected NewMediaBaseApplication(String appKey, String accountKey, String serverHost, int appId) {
        this.appKey = appKey;
        this.accountKey = accountKey;
        this.serverHost = serverHost;
        this.appId = appId;
        // Push and plugin dependencies are wired before any lifecycle callback; an exception from
        // either is logged only in debug builds, so construction goes on without them.
        try {
            com.ss.android.pushmanager.PushSettings.setDepend(MessageDepend.getInstance());
            PluginManager.setPluginDepend(PluginHostConfig.getInstance(this));
        } catch (Exception e) {
            if (Logger.debug()) {
                Logger.d("Plugin", "NewMediaApplication@" + Integer.toHexString(hashCode()) +
                        ".NewMediaApplication:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Assigned at the very start of onCreate and null before that, so getApp callers such as
     * reportHeaderInfo, initCrashReporter and isValidSignature need onCreate to have started.
     */
    private static NewMediaBaseApplication app;

    public static NewMediaBaseApplication getApp() {
        return app;
    }

    /**
     * The running application as itself; AppContext.getInstance() gives the same object typed as
     * AppContext.
     */
    public static NewMediaBaseApplication getInstance() {
        return app;
    }

    /**
     * Where the user is, for the crash header: the last category shown and whether an article or
     * a cell is open. It reaches crash logs once the crash reporter is configured.
     */
    public static void setAppInfo(String category, boolean hasGroup, boolean hasItem) {
        crashHeader.put("last_category", category);
        crashHeader.put("has_group", hasGroup);
        crashHeader.put("has_item", hasItem);
    }

    /**
     * Synchronized wrapper, because setAppInfo writes into the same map object the crash logger
     * reads through CrashHeaderProvider.
     */
    private static final Map<String, Object> crashHeader =
            java.util.Collections.synchronizedMap(new java.util.HashMap<String, Object>());

    /**
     * Whether this is the app's main process (the one without a ':' suffix).
     */
    protected boolean isMainProcessCheck() {
        return PackageUtils.isMainProcess(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The main process sets up the process helper as soon as its base context exists; other
        // processes reach AppProcessHelper.init later from onCreate or initPushOnStart.
        if (isMainProcessCheck()) {
            AppProcessHelper.init(this);
        }
    }

    /**
     * Convenience constructor for apps without an id; appId becomes 0.
     */
    protected NewMediaBaseApplication(String appKey, String accountKey, String serverHost) {
        this(appKey, accountKey, serverHost, 0);
    }

    @Override
    public void onCreate() {
        // Must come first, because the static helpers and code reached later in onCreate read the
        // application through getApp.
        app = this;

        AppBaseInit.init();

        boolean isMainProcess = PackageUtils.isMainProcess(this);
        String processName = PackageUtils.getProcessName(getApplicationContext());
        initDebugLog();
        if (isMainProcess) {
            // Only the main process locks the AppLog ready gate, and it does so before
            // AppLog.onAppCreate and every other AppLog call below.
            AppLogReadyGate.lockForMainThread();
        }
        if (isMainProcess) { // 宿主主进程中
            // Main process: check for a dex update, then start push in non-service mode, so a push
            // failure falls back to disabling push instead of killing the process.
            DexLoadHelper.checkDexUpdate(this);
            initPushOnStart(false);
        } else { // 宿主非主进程中
            // Push, remote, push and ad processes start push in service mode; in initPushOnStart a
            // failure then kills the process instead of turning push off.
            if (processName.endsWith(":pushservice")
                    || processName.endsWith(":remote")
                    || processName.endsWith(":push")
                    || processName.endsWith(":ad")) {
                initPushOnStart(true);
            } else if (!StringUtils.isEmpty(processName)
                    && !processName.endsWith(":nodex")) {
                // Any other process with a name that does not end in :nodex only sets up the
                // process helper; an empty process name skips even that.
                AppProcessHelper.init(this);
            }
            // Work processes ending in :pushservice or :push install plugins as WORK type, with
            // this application as the install callback, so onInstallFinished can run in those
            // processes too.
            if (PluginUtil.isWorkProcess(processName)) {
                if (processName.endsWith(":pushservice")
                        || processName.endsWith(":push")) {
                    PluginInstaller.installPluginsIfAllowed(this,
                            ProcessType.WORK, this, true);
                }
            }
        }
        AppLog.onAppCreate();
        // Scheduled from every process, whatever branch ran above, so initMainProcess runs
        // wherever DelayedTask executes it.
        DelayedTask.getInstance().schedule(new MainInitRunnable(this));
        try {
            // The network config is set before super.onCreate; a throwable is printed and startup
            // continues.
            TtNetManager.setConfig(TtNetConfig.getInstance());
        } catch (Throwable t){
            t.printStackTrace();
        }

        super.onCreate();

        if (Logger.debug()) {
            Logger.d("Process", " pid = " + android.os.Process.myPid() + " " + processName);
        }
        // In the :ad process on KitKat or later, the private mBase field is replaced by reflection
        // with a BaseContextWrapper around the current base context; if that fails, the process
        // kills itself instead of running on the unwrapped context.
        if (!StringUtils.isEmpty(processName) && processName.endsWith(":ad")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    ReflectionWrapper.of(this).set("mBase",
                            new BaseContextWrapper(getBaseContext()));
                } catch (Throwable e) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
        // Runs in every process, before any branch below: version and channel first, then network
        // and AppLog, which is handed this object as its AppInfo.
        initVersionInfo(isMainProcess);
        initNetworkAndLog(isMainProcess);
        // The message process is tested before the main-process branch, so a process that is both
        // takes only this branch.
        if (PackageUtils.isMessageProcess(this)) { // 推送服务所在的进程中
            if (Logger.debug()) {
                Logger.d("MessageProcess", processName + " start");
            }

            // Message process: the same 800 ms delayed init as the main process, then push
            // listener registration, the network service and the local push cache service; a
            // failure to start the service is swallowed.
            scheduleDelayedInit();
            PushManagerHolder.getInstance().register((PushListener) this);
            NetworkSettings.getInstance(this).initNetworkService();
            try {
                startService(new Intent(this, LocalPushCacheService.class));
            } catch (Throwable t) {
            }
        } else if (isMainProcess) { // 宿主主进程中
            // Main process only from here; the account session is set up with the key given at
            // construction.
            AccountSession.init(accountKey);

            scheduleDelayedInit();

            try {
                // Creates the push settings singleton before refreshing its enabled flag from the
                // context; any exception is ignored.
                PushSettings.getInstance();
                PushSettings.refreshPushEnabled(getApplicationContext());
            } catch (Exception e) {
            }

            // Creates the push, reference, expiry, action and frontier singletons before the app
            // data object is built.
            initModules();

            // Registers the subclass data instance as the shared one; the callbacks below read it
            // back through getInstance().
            final BaseAppData baseAppData = createAppDataInstance();
            BaseAppData.setInstance(baseAppData);

            DownloadConfigs.load("misc_config");
            // Download config is loaded under the misc_config key before the download manager gets
            // a delegate holding this application and the app data.
            DownloadManager.init(new DownloadDelegate(this, baseAppData));

            AccountInitializer.init(this);

            // The app data object is cast to each hook interface here, so a subclass's BaseAppData
            // that does not implement LifecycleListener, ConfigListener and StateHook makes these
            // casts throw ClassCastException.
            AppHooks.register(this);
            AppHooks.setLifecycleListener((AppHooks.LifecycleListener) BaseAppData.getInstance());
            AppHooks.setConfigListener((AppHooks.ConfigListener) BaseAppData.getInstance());
            AppHooks.setStateHook((AppHooks.StateHook) BaseAppData.getInstance());

            AdUtils.init(this);

            // The same object is cast again to AppLog's ConfigUpdateListener and SessionHook,
            // before the log, monitor and info hosts and the AppLog listener are set.
            AppLog.setConfigUpdateListener((AppLog.ConfigUpdateListener) baseAppData);
            AppLog.setSessionHook((AppLog.SessionHook) baseAppData);
            AppLog.setLogHost("log.host.example");
            AppLog.setMonitorHost("mon.host.example");
            AppLog.setInfoHost("ib.host.example");
            AppLog.setAppLogListener(new AppLogListener(this));

            // Saved push registration results are restored before the push manager starts with its
            // message factory.
            PushRegisterResultStore.getInstance().restoreResults(this);
            PushManagerHolder.getInstance().start(this, PushMessageFactory.create());
            try {
                // When the push checkbox reads as not selected and the push guide should show,
                // false is stored for it explicitly; any exception in this block is ignored.
                if (!BaseAppData.isCheckboxSelected(getApplicationContext())
                        && BaseAppData.shouldShowPushGuide(getApplicationContext())) {
                    BaseAppData.setCheckboxSelected(getApplicationContext(), false);
                }

                // With synchronous init (isAsyncInit false), push is marked confirmed right away.
                if (!isAsyncInit) {
                    BaseAppData.setPushConfirmed(getApplicationContext(), true);
                }
            } catch (Exception e) {
            }

            // The rest of the main-process init is handed to InitTask under the name
            // Application-AsyncInit.
            final InitTask initTask = new InitTask(this, "Application-AsyncInit");
            initTask.start();

            try {
                // Stats, battery and launch init share one try block, so a throwable from one
                // skips the ones after it, but the rest of onCreate still runs.
                StatsInit.init();
                BatteryInit.init();
                LaunchInit.init();
            } catch (Throwable t) {
            }

            try {
                // The context check callback and the setting change listener are registered
                // together; a throwable is printed and skips the second if the first fails.
                LifecycleRegistry.register(new ContextCheckCallback(this));
                MediaAppData.addListener(new SettingChangeListener(this));
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // ActivityTracker receives lifecycle callbacks only for activities created after this
            // registration.
            registerActivityLifecycleCallbacks(ActivityTracker.getInstance());

            // Leak monitoring, a debug tool, runs only in a local test build.
            if (DeviceUtils.isLocalTestChannel()) {
                ReferenceMonitor.init(this);
                activityListener = new LeakDetectorCallback(this);
                ReferenceMonitor.setFilter(activityListener);
            }
        } else { // 宿主非主进程中
            // Processes that are neither message nor main stop after the shared setup.
            if (Logger.debug()) {
                Logger.d("Process", processName + " no need to init");
            }
        }
    }

    /**
     * Run through MainInitRunnable and DelayedTask: main-process network init, MAIN plugin install
     * with this application as callback, the update helper fetch, and push app manager setup whose
     * exception is ignored.
     */
    protected void initMainProcess() {
        TtNetManager.initMainProcess();
        PluginInstaller.installPluginsIfAllowed(this, ProcessType.MAIN, this, false);
        // Starts the update check; when it has run, the app data schedules the update hint.
        ServiceManager.get(UpdateService.class).getUpdateHelper();

        try {
            PushAppManager.init(getApplicationContext());
            PushAppManager.setListener((PushAppManager.PushAppListener) this);
        } catch (Exception e) {

        }

    }

    /** 初始化网络栈和AppLog **/
    private void initNetworkAndLog(boolean isMainProcess) {
        // This application becomes AppLog's AppInfo source; non-main processes also get AppLog's
        // sub-process init.
        AppLog.setAppInfo((AppInfo) this);
        if(!isMainProcess){
            AppLog.initForSubProcess(this);
        }
        // Retry on parse failure stays on only when a version code was stored before: a stored
        // value of 0 gives false, a stored value of 650 gives true.
        boolean retryWhenParseFail = true;
        if (MediaAppData.getStoredVersionCode(this) <= 0) {
            retryWhenParseFail = false;
        }
        // ServerSettings is registered as the ApiHostService instance before the network stack
        // starts with the default host list from ServerSettings.
        ServiceManager.register(new InstanceProvider<ApiHostService>(new ServerSettings(), ApiHostService.class));
        TtNetManager.initNetwork(this, netStateListener, netMonitorListener, ServerSettings.getDefaultHostList(), retryWhenParseFail);
        NetworkSettings.getInstance(this);
        // Only local test channel builds read force-HTTP from debug settings; other builds leave
        // the static flag as it was.
        if (DeviceUtils.isLocalTestChannel()) {
            NetworkSettings.forceHttp = DebugSettings.isForceHttp(this);
        }
    }

    /**
     * Posts AppInitHelper.init to the main handler 1000 - 200 = 800 ms later; it is called from
     * the message and main branches of onCreate, and a posting failure is ignored.
     */
    private synchronized void scheduleDelayedInit() {
        try {
            getMainHandler().postDelayed(new DelayedTaskRunnable(this), 1000 - 200);
        } catch (Throwable t) {
        }
    }

    /**
     * Creates the AbManager singleton; protected so subclasses can extend experiment setup.
     */
    protected void initAbTest() {
        AbManager.getInstance();
    }

    /**
     * Logging is always turned on in the main process; another process turns it on only when a
     * debug.flag file exists under the external cache path, and a failed lookup leaves it off.
     */
    private void initDebugLog() {
        boolean debug = false;
        // The file path is formed by plain concatenation, so the returned cache path supplies any
        // separator.
        if (!isMainProcessCheck()) {
            try {
                final String path = StorageEnvironment.getExternalCachePath(this);
                File f = new File(path + "debug.flag");
                if (f.exists()) {
                    debug = true;
                }
            } catch(Exception e){
                debug = false;
            }
        } else {
            debug = true;
        }
        // The level value is passed to Logger as it stands.
        if (debug) {
            // open log
            Logger.setLogLevel(2);
        }
    }

    /**
     * Reads the telephony device id into the static cache; any throwable, such as a
     * SecurityException for a missing phone permission, leaves deviceId as it was.
     */
    public void loadDeviceId() {
        try {
            deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable t) {

        }
    }

    /**
     * Reads version info from metadata first and package info second, then resolves the channel
     * and pushes all of it to AppLog and EventLogger.
     */
    private void initVersionInfo(boolean isMainProcess) {
        // Non-main processes load the device id here, early in startup.
        if (!isMainProcess) {
            getImei();
        }

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Version name order: SS_VERSION_NAME metadata, then the package version name, then "-1"
        // when both are missing.
        try {
            versionName = MetaDataReader.getString(getApplicationContext(),
                    "SS_VERSION_NAME");
        } catch (Exception e) {
        }
        if (StringUtils.isEmpty(versionName) && pkgInfo != null) {
            versionName = pkgInfo.versionName;
        }
        // Version code order: SS_VERSION_CODE metadata unless it is -1 or 0, then the package
        // code, then 1 without package info; for example, metadata 0 with package code 650 gives
        // 650.
        try {
            versionCode = MetaDataReader.getInt(getApplicationContext(),
                    "SS_VERSION_CODE");
        } catch (Exception e) {
        }
        if (versionCode == -1 || versionCode == 0) {
            versionCode = pkgInfo != null ? pkgInfo.versionCode : 1;
        }

        // UPDATE_VERSION_CODE stays -1 when the metadata read throws.
        try {
            updateVersionCode = MetaDataReader.getInt(getApplicationContext(),
                    "UPDATE_VERSION_CODE");
        } catch (Exception e) {
        }
        // Raw manifest values, kept apart from the metadata overrides above; getManifestVersion
        // and getPackageVersionCode return these.
        if (pkgInfo != null) {
            packageVersionCode = pkgInfo.versionCode;
            packageVersionName = pkgInfo.versionName;
        }
        if(versionName == null){
            versionName = "-1";
        }

        // load channel - simple way
        String chn = null;
        // An asset read failure or an empty value keeps the current channel.
        try {
            AssetProperties props = AssetProperties.getInstance(this);
            chn = props.getString("meta_umeng_channel", "");
        } catch (Exception e) {
        }
        if (chn != null && chn.length() > 0) {
            channel = chn;
        }
        // channelFull starts equal to channel; resolveChannel may append a suffix to it.
        channelFull = channel;

        // load channel - zip way
        resolveChannel();

        // These start only after the channel is final, so AppLog is given channelFull and
        // EventLogger the plain channel below.
        RequestTiming.initialize();
        NetworkUtils2.init(this);
        ThreadPool.execute(new AppLogTask());

        AppLog.setChannel(channelFull);
        AppLog.setAppId(appId);
        // EventLogger gets the plain channel and the version name and code computed above.
        EventLogger.setAgent(new UmengAgent());
        EventLogger.setChannel(channel);
        EventLogger.setVersion(versionName, versionCode);

        // The release build value and the config provider are optional; an exception leaves AppLog
        // without that setting.
        try {
            AppLog.setReleaseBuild(AssetProperties.getInstance(this).getString("release_build", ""));
        } catch (Exception e) {
        }
        try {
            AppLog.setConfigProvider(AppLogConfigProvider.create());
        } catch (Exception e) {
        }

    }

    /**
     * Only when the channel equals the one value compared here is the APK read; for it, the first
     * META-INF/channel_ entry in the APK zip gives a suffix for channelFull.
     */
    private void resolveChannel() {
        if (!"2345".equals(channel)) return;
        String cn = null;
        ZipFile zf = null;
        try {
            String zfn = getApplicationInfo().sourceDir;
            zf = new ZipFile(zfn);
            // only the first channel entry is considered
            for (Enumeration<? extends ZipEntry> it = zf.entries(); it.hasMoreElements(); ) {
                // Entry names are normalized before the prefix test, and the loop stops at the
                // first matching entry whether or not it yields a suffix.
                String fn = PackageUtils.normalizePath(it.nextElement().getName());
                if (!fn.startsWith("META-INF/channel_")) continue;
                // Splits into at most 4 parts on '_': META-INF/channel_x_y gives META-INF/channel,
                // x and y, so cn is y; META-INF/channel_x has only two parts and leaves cn null.
                String[] arr = fn.split("_", 4);
                if (arr != null && arr.length >= 3) {
                    cn = arr[2];
                }
                break;
            }
        } catch (Exception e) {
        } finally {
            // The zip is closed in finally, so an exception while scanning does not leave the APK
            // file open.
            if (zf != null) {
                try {
                    zf.close();
                } catch (Exception e) {
                }
            }
        }
        // The suffix must be 1 to 49 characters of ASCII letters, digits or '-'; anything else
        // keeps channelFull equal to channel.
        if (cn == null || cn.length() <= 0 || cn.length() >= 50) return;
        boolean valid = true;
        for (int i = 0, n = cn.length(); i < n; ++i) {
            char ch = cn.charAt(i);
            if (ch >= 'a' && ch <= 'z') continue;
            if (ch >= 'A' && ch <= 'Z') continue;
            if (ch >= '0' && ch <= '9') continue;
            if (ch == '-') continue;
            valid = false;
            break;
        }
        if (!valid) return;
        // For example, suffix y gives channelFull equal to channel + "_y".
        channelFull = channel + "_" + cn;
    }

    /**
     * Initializes the shared app data with the given context; BaseAppData must already be set,
     * which onCreate does only in the main process.
     */
    @Override
    public void isWsEnabled(Context context) {
        if (Logger.debug()) {
            Logger.d("Non-MessageProcess", "BaseAppData.inst().tryInit");
        }
        BaseAppData.getInstance().initialize(context);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getAppName() {
        return getResources().getString(com.ss.android.article.videp.R.string.app_name);
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getServerHost() {
        return serverHost;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    /**
     * Falls back to channel while channelFull is still null, before initVersionInfo has run.
     */
    @Override
    public String getChannelFull() {
        return channelFull != null ? channelFull : channel;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Loads the id at most until one attempt has run: a failure stores an empty string, and later
     * calls return it without asking telephony again.
     */
    @Override
    public String getImei() {
        if (deviceId == null) {
            loadDeviceId();
            if (deviceId == null) {
                deviceId = "";
            }
        }
        return deviceId;
    }

    @Override
    public int getAppId() {
        return appId;
    }

    @Override
    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    @Override
    public int getPackageVersionCode() {
        return packageVersionCode;
    }

    @Override
    public String getPackageVersionName() {
        return packageVersionName;
    }

    @Override
    public String getPid() {
        return null;
    }

    @Override
    public long getWsApis() {
        return 0;
    }

    @Override
    public String isConnected() {
        return null;
    }

    /**
     * What the app adds to its log header: none here; the app's own application gives its
     * experiment client and version.
     */
    public String getExtraString() {
        return null;
    }

    public long getExtraLong() {
        return 0;
    }

    public String getAbClient() {
        return null;
    }

    public String getAbVersion() {
        return null;
    }

    /**
     * The version name the manifest gives, beside the SS_VERSION_NAME that getSsVersion gives.
     */
    public String getManifestVersion() {
        return packageVersionName;
    }

    public String getSsVersion() {
        return versionName;
    }

    public int getUpdateVersion() {
        return updateVersionCode;
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit of the installed application info, so it follows the manifest
     * setting and not the log level.
     */
    public boolean isDebuggable() {
        return (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getAbGroup() {
        return AbManager.getInstance().getAbGroup();
    }

    /**
     * The experiment feature and flag, as the app gives them through its extra string and long.
     */
    public String getAbFeature() {
        return getExtraString();
    }

    public long getAbFlag() {
        return getExtraLong();
    }

    @Override
    public String getExtraString2() {
        return null;
    }

    @Override
    public String getExtraString3() {
        return null;
    }

    /**
     * Opens the URL as a new-task activity: sslocal and localsdk URLs are rewritten by
     * AdsAppBaseActivity first, empty URLs or URLs without a scheme do nothing, and any exception,
     * such as ActivityNotFoundException, is swallowed.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void findPlugin(String url) {
        boolean empty = TextUtils.isEmpty(url);
        try {
            if (!empty) {
                Uri target;
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme != null) {
                    scheme = scheme.toLowerCase();
                }
                if (!TextUtils.isEmpty(scheme)) {
                    if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                        target = Uri.parse(AdsAppBaseActivity.replaceLocalScheme(url));
                    } else {
                        target = Uri.parse(url);
                    }
                    Intent intent = new Intent();
                    intent.setData(target);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // is_from_self is added only for schemes AdsAppBaseActivity counts as its own.
                    if (AdsAppBaseActivity.isSnssdkScheme(scheme)) {
                        intent.putExtra("is_from_self", true);
                    }
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers the ws channel adapter once plugin install finishes; a throwable is printed and
     * rethrown, so the failure still reaches the installer.
     */
    @Override
    public void onInstallFinished() {
        try {
            if (Logger.debug()) {
                Logger.d("Plugin", "onPluginInstallFinished");
            }
            WsChannelDependAdapter.register();
        } catch (Throwable t) {
            t.printStackTrace();
            throw t;
        }
    }

    /**
     * Verifies this package's signature against MediaAppData through getApp, so onCreate must have
     * started.
     */
    @Override
    public boolean isValidSignature() {
        return SignatureChecker.verify(getApp(), getApp().getPackageName(), MediaAppData.getInstance());
    }


    /**
     * Sets the four process role flags together; of them, onCreate reads only isAsyncInit.
     */
    public static void setFlags(boolean isMain, boolean isPush, boolean asyncInit, boolean isWork) {
        isMainFlag = isMain;
        isPushFlag = isPush;
        isAsyncInit = asyncInit;
        isWorkFlag = isWork;
    }

    /**
     * Starts push for the current process: analytics everywhere, then push launch and third-party
     * push in the main and :pushservice processes, and PushLauncher.init in the main and :push
     * processes. isPushService decides what a failure does.
     */
    public void initPushOnStart(boolean isPushService) {
        String processName = PackageUtils.getProcessName(getApplicationContext());
        try {
            AppProcessHelper.init(this);
            initAnalytics();

            if (PackageUtils.isMainProcess(this) || processName.endsWith(":pushservice")) {

                ThirdPartyPushInit.init();
                PushLauncher.start(isPushService);

                if (processName.endsWith(":pushservice")) {
                    // Only the :pushservice process adjusts connection reuse, before registering
                    // third-party push.
                    disableConnectionReuse();
                    ThirdPartyPushHolder.getInstance().registerPush(this, 6);
                }
            }

            if (PackageUtils.isMainProcess(this) || processName.endsWith(":push")) {
                PushLauncher.init();
            }
            // Reached only when every push step above succeeded.
            pushServiceReady = true;
        } catch (Throwable e) {
            e.printStackTrace();

            // A service-mode process kills itself on failure; otherwise push falls back to the
            // push class loader, and the push manager flags and push itself are turned off in the
            // matching processes.
            if (isPushService) {
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                PushClassLoader.init(this);
                if (PackageUtils.isMainProcess(this)
                        || processName.endsWith(":pushservice")) {
                    PushManagerConfig.setFlags(false, false, false, false);
                }
                if (PackageUtils.isMainProcess(this)
                        || processName.endsWith(":push")) {
                    PushManagerConfig.setPushEnabled(false);
                }
            }
        }
    }

    /**
     * Looks up AccsConfig.setChannelReuse by reflection and calls it with false only when push
     * settings ask for it; a missing class or method, or a failed call, is caught and printed.
     */
    private void disableConnectionReuse() {
        try {
            if (PushSettings.isUmengConnectionReuseDisabled()) {
                Class<?> accsConfigCls = Class.forName("com.taobao.accs.client.AccsConfig");
                Method setChannelReuseMethod = accsConfigCls.getDeclaredMethod("setChannelReuse", boolean.class);
                setChannelReuseMethod.setAccessible(true);
                setChannelReuseMethod.invoke(null, false);
                Logger.w("tryDisableUmengConnectionReuse", "AccsConfig.setChannelReuse(false)");
            } else {
                Logger.i("tryDisableUmengConnectionReuse", "AccsConfig connection reuse");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sets the ws channel dependency from this AppInfo, then the JSON parser, SDK, model registry,
     * model cache and log client in that order; the first throwable stops the rest and is only
     * printed.
     */
    public void initAnalytics() {
        try {
            WsChannelState.setDepend(WsChannelClient.getInstance((AppInfo) this));

            JsonModelParser.getInstance().init();

            SdkInit.init(this, "YOUR_APP_KEY");

            ModelRegistry.getInstance().init();
            ModelCache.getInstance().init();
            LogClientInit.init();

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Before KitKat, the :ad process prefixes database names, so cache.db becomes ad_cache.db; on
     * KitKat and later the name is kept, and onCreate wraps that process's base context instead.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        if (Logger.debug()) {
            Logger.d("AdService", "openOrCreateDatabase name = " + name);
        }
        String processName = PackageUtils.getProcessName(this);
        if (!StringUtils.isEmpty(processName) && !StringUtils.isEmpty(name) &&
                processName.endsWith(":ad") && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            name = "ad_" + name;
            if (Logger.debug()) {
                Logger.d("AdService", "openOrCreateDatabase new name = " + name);
            }
        }
        return super.openOrCreateDatabase(name, mode, factory);
    }

    /**
     * Keeps the parent's providers in order and appends the stats module provider wrapped in
     * ProviderWrapper; an empty parent list yields just the one new provider.
     */
    @Override
    public List<Provider<?>> getModuleProviders() {
        List<Provider<?>> providers = new ArrayList<>();
        List<Provider<?>> superProviders = super.getModuleProviders();
        if (!CollectionUtils.isEmpty(superProviders)) {
            providers.addAll(superProviders);
        }
        providers.add(new ProviderWrapper(new LazyModuleProvider(this)));
        return providers;
    }

    /**
     * Starts the monitor client with the current header info and a CommonParamsProvider, then
     * flushes headers; if the header is null or cannot be built, nothing starts, and an empty
     * header is still used but not logged.
     */
    public static void reportHeaderInfo() {
        JSONObject headerInfo;
        try {
            headerInfo = HeaderInfoProvider.getHeaderInfo(getApp().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            headerInfo = null;
        }
        if (headerInfo != null) {
            if (headerInfo.length() > 0)
                Logger.i("headerInfo", "mHeader = " + headerInfo.toString());
            MonitorClient.start(getApp().getApplicationContext(), headerInfo, new CommonParamsProvider());
            HeaderFlusher.flush();
        }
    }

    /**
     * Copies crash params into the shared crashHeader and configures the crash logger with a
     * provider over that same map; null params skip configuration, and an exception is only
     * printed.
     */
    public static void initCrashReporter(boolean restart, boolean phoneIdEnable, boolean usePair) {
        try {
            Map<String, Object> headerParams = HeaderInfoProvider.getCrashParams(getApp());
            if (headerParams != null) {
                // one map for the whole run, so the state that setAppInfo adds later is in it
                crashHeader.putAll(headerParams);
                CrashLogger.HeaderProvider headerProvider = new CrashHeaderProvider(crashHeader);
                CrashLogger.getInstance(getApp()).configure(headerProvider, restart, phoneIdEnable, usePair);
                CrashLogger.setCallback(new EmptyCrashCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or initializes these singletons before onCreate builds the app data object.
     */
    private void initModules() {
        PushSettings.getInstance();
        ReferenceInit.init();
        PlatformExpiredConfig.getInstance();
        ActionManager.init();
        FrontierManager.getInstance();
    }

    /**
     * Copies each RequestTiming field into timingInfo under fixed keys; a null argument does
     * nothing, and a JSONException stops the copy with the keys written so far kept.
     */
    static void fillTimingInfo(RequestTiming timing, JSONObject timingInfo) {
        if (timing != null && timingInfo != null) {
            try {
                timingInfo.put("requestStart", timing.requestStart);
                timingInfo.put("responseBack", timing.responseBack);
                timingInfo.put("completeReadResponse", timing.completeReadResponse);
                timingInfo.put("requestEnd", timing.requestEnd);
                timingInfo.put("recycleCount", timing.recycleCount);
                timingInfo.put("timing_dns", timing.timingDns);
                timingInfo.put("timing_connect", timing.timingConnect);
                timingInfo.put("timing_ssl", timing.timingSsl);
                timingInfo.put("timing_send", timing.timingSend);
                timingInfo.put("timing_waiting", timing.timingWaiting);
                timingInfo.put("timing_receive", timing.timingReceive);
                timingInfo.put("timing_total", timing.timingTotal);
                timingInfo.put("timing_isSocketReused", timing.timingIsSocketReused);
                timingInfo.put("timing_totalSendBytes", timing.timingTotalSendBytes);
                timingInfo.put("timing_totalReceivedBytes", timing.timingTotalReceivedBytes);
                timingInfo.put("timing_remoteIP", timing.timingRemoteIp);
                // org.json's put with a null value removes the key, so an empty string is written
                // to keep trace_cache present.
                if (timing.traceCache != null) {
                    timingInfo.put("trace_cache", timing.traceCache);
                } else {
                    timingInfo.put("trace_cache", "");
                }
                timingInfo.put("download", timing.download);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses supply the BaseAppData that onCreate registers; it must also implement the hook
     * and AppLog listener interfaces that onCreate casts it to.
     */
    protected abstract BaseAppData createAppDataInstance();

}
