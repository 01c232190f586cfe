package com.ss.android.article.videp;

import com.ss.android.account.AccountRegistrar;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.article.base.settings.SingleAppData;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.article.videp.activity.SplashActivity;
import com.ss.android.common.app.AppHooks;
import com.ss.android.common.plugin.PluginNetworkBridge;
import com.ss.android.common.plugin.PluginSyncHelper;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.MediaAppData;

/**
 * The app's Application (named in the manifest): gives the shared start its keys, its host and
 * app id 32 (the "snssdk32" scheme), and its own activities; it installs the crash log and, in the
 * main process, hands the settings' hot-fix switch to the patch manager and adds the app's account
 * (for its sync).
 */
public class ArticleApplication extends BaseApplication implements AppHooks.UiCallback {

    /** The app's own key, kept by the application (getAppKey). */
    private static final String APP_KEY = "videoapp";
    /** The app id with which the app signs in and shares through Weixin (AccountSession). */
    private static final String WEIXIN_APP_ID = "wxvideoapp";
    private static final String SERVER_HOST = "main.service.example";
    private static final int APP_ID = 32;

    public ArticleApplication() {
        super(APP_KEY, WEIXIN_APP_ID, SERVER_HOST, APP_ID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A first start of the process: the device ids go in the crash header.
        initCrashReporter(false, true, false);
        if (PackageUtils.isMainProcess(this)) {
            // The patch config and the patches are fetched through the app's network.
            PluginNetworkBridge.register();
            MediaAppData.setUiCallback(this);
            AccountRegistrar.registerAccount(this);
        }
    }

    /**
     * The settings' "android_hotfix_switch" (-1 when they give none, which changes nothing): the
     * patches are kept per app version (its code and name); 1 loads them and fetches the patch
     * config, 2 starts over, another value turns the patch config's plug-ins off.
     */
    @Override
    public void onNotify(int hotfixSwitch) {
        if (hotfixSwitch >= 0) {
            PluginSyncHelper.updatePluginStatus(getVersionCode(), getSsVersion(), hotfixSwitch);
        }
    }

    /**
     * The shared app data, which AdsAppActivity asks for the launch intent (the splash).
     */
    @Override
    protected BaseAppData createAppDataInstance() {
        return new SingleAppData(this, APP_KEY, getChannel(), getChannel(), SplashActivity.class);
    }

    @Override
    public Class<?> getMainActivityClass() {
        return MainActivity.class;
    }
}
