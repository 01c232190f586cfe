package com.ss.android.article.videp;

import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.article.base.settings.SingleAppData;
import com.ss.android.article.videp.activity.MainActivity;
import com.ss.android.article.videp.activity.SplashActivity;
import com.ss.android.newmedia.BaseAppData;

/**
 * The app's Application (named in the manifest): gives the shared start its keys, its host and
 * app id 32 (the "snssdk32" scheme), and its own activities.
 */
public class ArticleApplication extends BaseApplication {

    /** The app's own key, kept by the application (getAppKey2). */
    private static final String APP_KEY = "videoapp";
    /** The app id with which the app signs in and shares through Weixin (AccountSession). */
    private static final String WEIXIN_APP_ID = "wxvideoapp";
    private static final String SERVER_HOST = "main.service.example";
    private static final int APP_ID = 32;

    public ArticleApplication() {
        super(APP_KEY, WEIXIN_APP_ID, SERVER_HOST, APP_ID);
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
