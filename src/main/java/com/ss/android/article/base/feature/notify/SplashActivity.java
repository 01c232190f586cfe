/*
 * Drives the launch screen: it decides between a welcome step, a splash ad and going straight to
 * the main screen, and starts the subclass's main intent once. onCreate reads the persisted
 * welcome and ad-access flags. onResume hands off to NotifyDialogHelper, and tryLaunch runs
 * checkWelcome, which starts the helper or can fall back to finishSplash. finishSplash shows an ad
 * through SplashAdManager or launches main. An ad is timed by messages on mainHandler: 102 or 100
 * launch main, 101 calls finishSplash, and 103 marks the shorter display time. The listener
 * classes route ad clicks, skips, GIF and permission results back here.
 */
package com.ss.android.article.base.feature.notify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.ad.AdDelegate;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.ad.SplashFrequencyHelper;
import com.ss.android.article.base.feature.feed.data.FeedCacheManager;
import com.ss.android.article.base.feature.shrink.extend.ArticleBaseExtendManager;
import com.ss.android.article.base.feature.video.VideoCategoryManager;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.settings.VideoPreloadSettings;
import com.ss.android.article.base.utils.PerfTracker;
import com.ss.android.article.base.utils.skin.SkinManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.event.EventLogger;
import com.ss.android.article.base.utils.ActivityUtils;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.AppSettings;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.ConfirmWelcomeType;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.appbase.AdLogger;
import com.ss.android.newmedia.util.AdUtils;

import org.json.JSONObject;

/**
 * Subclasses only supply createMainIntent. Messages posted to mainHandler arrive in handleMsg.
 */
public abstract class SplashActivity extends BaseActivity
    implements WeakHandler.IHandler
{

    /**
     * This is static, so every instance in the process shares it. onCreate reloads it from
     * BaseAppData, and markWelcomeShown writes both the field and the stored value.
     */
    protected static boolean welcomeShown = false;
    /**
     * Set from AppSettings in the static block. NO_WELCOME skips the welcome step, and
     * checkWelcome then marks the welcome as shown.
     */
    public static ConfirmWelcomeType welcomeType;
    public static boolean welcomeFlag = false;
    private ImageView splashView;
    private ImageView bannerView;
    private ImageView adClickSmall;
    private LinearLayout adClick;
    private View adIgnore;
    private RelativeLayout rootLayout;
    private ImageView adSkipLoading;
    private NotifyDialogHelper splashHelper;
    /**
     * Volatile, and cleared in onDestroy. launchMain starts the main screen only while it is true.
     */
    protected volatile boolean active;
    private long launchTime;
    /**
     * Stays true until handleNotificationIntent first runs, so tryLaunch runs checkWelcome and the
     * notification check only once per creation.
     */
    private boolean needsLaunch;
    /**
     * Set by the first launchMain call even when the activity is no longer active, so the main
     * screen is started at most once.
     */
    private boolean launchDone;
    /**
     * Set by checkWelcome and reported through isReadyToShow.
     */
    private boolean welcomeDone;
    /**
     * canSkipAd and adFinishPending are the handshake between message 103 and the end of the GIF.
     * Whichever comes first records its state, and the one that comes second launches main at
     * once.
     */
    private boolean canSkipAd;
    private boolean adFinishPending;
    /**
     * Set once the user clicks or skips the ad. From then on, message 103 and the GIF callback are
     * ignored.
     */
    private boolean adShown;
    /**
     * Marks a pending settings save, which launchMain or onPause performs and then clears.
     */
    boolean clearCachePending;
    boolean hasAdAccess;
    boolean isLiteMode;
    /**
     * Delivers messages 100 to 103 to handleMsg. All four are removed in onDestroy.
     */
    final Handler mainHandler = new WeakHandler(this);
    /**
     * Set in onResume when MediaAppData already exists and is initialized. tryLaunch registers the
     * activity with MediaAppData only when this is false.
     */
    private boolean hasAccountPending;
    private boolean hasExtendIntent;
    /**
     * Filled by hasQuickLaunchIntent with the extension manager's jump intent, and reset to null
     * when there is none.
     */
    protected Intent quickLaunchIntent;
    /**
     * Lets checkExtendManager query the extension manager at most once.
     */
    private boolean extendChecked;

    public SplashActivity()
    {
        active = true;
        launchTime = 0L;
        needsLaunch = true;
        launchDone = false;
        welcomeDone = false;
        canSkipAd = false;
        adFinishPending = false;
        adShown = false;
        clearCachePending = false;
        hasAdAccess = false;
        isLiteMode = false;
        hasAccountPending = false;
        hasExtendIntent = false;
        quickLaunchIntent = null;
        extendChecked = false;
    }

    /**
     * If the subclass gives no intent, the null is returned unchanged. Otherwise this adds the
     * helper's view_update flag and forwards a non-empty app_launch_type from the launching
     * intent.
     */
    protected final Intent buildMainIntent()
    {
        Intent intent = createMainIntent();
        if(intent != null)
        {
            if(splashHelper.viewUpdate)
                intent.putExtra("view_update", true);
            String launchType = null;
            if(getIntent() != null)
                launchType = getIntent().getStringExtra("app_launch_type");
            if(!TextUtils.isEmpty(launchType))
                intent.putExtra("app_launch_type", launchType);
        }
        return intent;
    }

    protected abstract Intent createMainIntent();

    private void initLayout()
    {
    }

    private void checkExtendManager()
    {
        if(!extendChecked)
        {
            extendChecked = true;
            hasExtendIntent = ArticleBaseExtendManager.getInstance().isUgrReadAvailable(this);
        }
    }

    @Override
    public boolean isSwipeEnabled()
    {
        return false;
    }

    @Override
    public boolean isReadyToShow()
    {
        return welcomeDone;
    }

    private void bindViews()
    {
        splashView = (ImageView)findViewById(R.id.splash_view);
        bannerView = (ImageView)findViewById(R.id.banner_view);
        adClickSmall = (ImageView)findViewById(R.id.ad_click_small);
        adClick = (LinearLayout)findViewById(R.id.ad_click);
        adIgnore = findViewById(R.id.ad_ignore);
        adSkipLoading = (ImageView)findViewById(R.id.ad_skip_loading);
        rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both markers start before super.onCreate, so base setup falls inside them. Marker 10004
        // ends at the end of onResume.
        PerfTracker.trackStart(10002);
        PerfTracker.trackStart(10004);
        super.onCreate(savedInstanceState);
        splashHelper = new NotifyDialogHelper(this);
        // hasAdAccess later decides, in checkWelcome and handleNotificationIntent, whether the ad
        // flow starts.
        welcomeShown = BaseAppData.isWelcomeShown(getApplicationContext());
        hasAdAccess = BaseAppData.isPushConfirmed(getApplicationContext());
        isLiteMode = BaseAppData.isCheckboxSelected(getApplicationContext());
        setContentView(R.layout.splash_activity);
        active = true;
        needsLaunch = true;
        launchDone = false;
        bindViews();
        // Feed and video categories are preloaded only when the welcome step is already done and
        // preloading is enabled.
        if(welcomeShown && VideoPreloadSettings.getInstance().isPreloadFeedEnabled())
        {
            VideoCategoryManager.getInstance().refreshCategoryList(true);
            FeedCacheManager.getInstance().preloadCategories();
        }
        checkExtendManager();
        initLayout();
    }

    @Override
    public void handleMsg(Message message)
    {
        // Messages that arrive after the view is gone are dropped.
        if(!isViewValid())
            return;
        switch(message.what)
        {
        // 100 and 102 both launch main. launchMain's guard makes any later message a no-op.
        case 100:
        case 102:
            launchMain();
            break;

        case 101:
            finishSplash();
            break;

        // Message 103 carries canEndEarly. A missing or non-Boolean obj throws in the cast or
        // unboxing and counts as false.
        case 103:
            boolean canEndEarly = false;
            try
            {
                canEndEarly = ((Boolean)message.obj).booleanValue();
            }
            catch(Exception exception) { }
            onWelcomeResult(canEndEarly);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume()
    {
        PerfTracker.trackResume(10000);
        hasAccountPending = MediaAppData.getInstanceOrNull() != null && MediaAppData.getInstance().isInitialized();
        super.onResume();
        ActivityUtils.markResumed(this);
        if(!isFinishing())
        {
            // A first run shows the welcome unless welcomeType is NO_WELCOME. Every other resume
            // goes to the phone-permission check.
            if(!welcomeShown && welcomeType != ConfirmWelcomeType.NO_WELCOME)
                splashHelper.showWelcome();
            else
                splashHelper.checkPhonePermission();
            // Errors from skin loading are swallowed, so they cannot stop the splash flow.
            try
            {
                SkinManager.getInstance().loadAsync();
            }
            catch(Throwable throwable) { }
            PerfTracker.trackEnd(10004);
        }
    }

    /**
     * Does nothing once the activity is destroyed. Registration with MediaAppData and the
     * notification check run on every call, but handleNotificationIntent acts only on the first
     * one.
     */
    void tryLaunch()
    {
        if(isActivityDestroyed())
            return;
        if(needsLaunch)
        {
            checkWelcome();
            if(hasQuickLaunchIntent())
                launchMain();
        }
        if(!hasAccountPending && MediaAppData.getInstanceOrNull() != null)
            MediaAppData.getInstance().registerActivity(this);
        handleNotificationIntent();
    }

    /**
     * If the welcome is done or never shown, this starts the helper when ad access is confirmed
     * and shows the notify prompt otherwise. Because markWelcomeShown sets welcomeShown, a
     * NO_WELCOME start also passes the second check in the same call. That second check falls back
     * to finishSplash when main has not launched and there is no quick-launch intent.
     */
    private void checkWelcome()
    {
        if(welcomeShown || welcomeType == ConfirmWelcomeType.NO_WELCOME)
        {
            if(welcomeType == ConfirmWelcomeType.NO_WELCOME)
                markWelcomeShown();
            welcomeDone = true;
            if(hasAdAccess)
                splashHelper.startOnce();
            else
                splashHelper.showNotifyPrompt();
        }
        if(!launchDone && welcomeShown && hasAdAccess)
        {
            splashHelper.startOnce();
            if(!hasQuickLaunchIntent())
                fallbackToMain();
        }
    }

    /**
     * The extension manager's jump intent comes first and is kept in quickLaunchIntent. Otherwise
     * the field is cleared and the answer is the launching intent's quick_launch extra, which is
     * false when there is no intent or no extra.
     */
    private boolean hasQuickLaunchIntent()
    {
        boolean quickLaunch = true;
        if(hasExtendIntent)
        {
            quickLaunchIntent = ArticleBaseExtendManager.getInstance().getJumpIntent(this);
            if(quickLaunchIntent != null)
                return quickLaunch;
        }
        quickLaunchIntent = null;
        Intent intent = getIntent();
        if(intent == null || !intent.getBooleanExtra("quick_launch", false))
            quickLaunch = false;
        return quickLaunch;
    }

    /**
     * Runs at most once per creation because it clears needsLaunch, and only before main is
     * launched. With the welcome done and ad access, a from_notification extra logs two events,
     * and then a quick-launch intent launches main.
     */
    private void handleNotificationIntent()
    {
        Intent intent = getIntent();
        if(needsLaunch && !launchDone)
        {
            needsLaunch = false;
            if(welcomeShown && hasAdAccess)
            {
                if(intent != null)
                {
                    Bundle extras = intent.getExtras();
                    if(extras != null && extras.getBoolean("from_notification"))
                    {
                        EventLogger.logEvent(this, "more_tab", "notify_click");
                        EventLogger.logEvent(this, "apn", "recall");
                    }
                }
                if(hasQuickLaunchIntent())
                    launchMain();
            }
        }
    }

    /**
     * isAdAllowed returns true, so the outcome rests on jumpToNotificationSettings. When that
     * returns false, finishSplash carries on with the launch.
     */
    private void fallbackToMain()
    {
        if(!isAdAllowed() || !splashHelper.jumpToNotificationSettings())
            finishSplash();
    }

    /**
     * Shows the splash ad, or launches main when no ad is shown, and then increments one of two
     * AppData counters. countLimit is 1 on a first launch and launchShowCount minus 1 otherwise.
     * For example, with launchShowCount 3 the limit is 2, so the launch-login count is increased
     * from 0, 1 or 2 but not from 3.
     */
    void finishSplash()
    {
        int countLimit = 1;
        if(isViewValid())
        {
            AppData appData = AppData.getInstance();
            boolean launchedBefore;
            if(appData.getLaunchShowCount() > 0)
                launchedBefore = true;
            else
                launchedBefore = false;
            if(launchedBefore)
                countLimit = appData.getLaunchShowCount() - 1;
            if(!showSplashAd())
                launchMain();
            if(!launchedBefore && appData.getShowIntroductionCount() <= countLimit)
                appData.incrementShowIntroductionCount();
            else
            if(launchedBefore && appData.getShowLaunchLoginCount() <= countLimit)
                appData.incrementShowLaunchLoginCount();
        }
    }

    private boolean showSplashAd()
    {
        boolean shown = false;
        // The ad is skipped only when Logger.debug() is true and the key_close_splash_ad debug
        // setting is on.
        if(!Logger.debug() || !DebugSettings.getInstance().getBoolean("key_close_splash_ad", false))
        {
            SplashAdManager adManager = SplashAdManager.getInstance(this);
            SplashAdManager.SplashAd splashAd = adManager.getSplashAd();
            if(splashAd != null)
            {
                SplashGifListener gifListener = new SplashGifListener(this);
                // A one-element array used as an out-parameter. showSplash may set it, and its
                // value is read right afterwards, when message 103 is built.
                Boolean canEndEarly[] = new Boolean[1];
                canEndEarly[0] = Boolean.valueOf(false);
                if(adManager.showSplash(this, splashAd, bannerView, splashView, gifListener, canEndEarly))
                {
                    SplashFrequencyHelper.getInstance().recordShown(splashAd);
                    int smallVisibility;
                    int largeVisibility;
                    int skipVisibility;
                    // clickButton 2 shows the small button and clickButton 1 shows the large click
                    // bar. Listeners are attached to both buttons and to the skip view whatever
                    // their visibility.
                    if(splashAd.clickButton == 2)
                        smallVisibility = View.VISIBLE;
                    else
                        smallVisibility = View.GONE;
                    adClickSmall.setVisibility(smallVisibility);
                    adClickSmall.setOnClickListener(new SmallAdClickListener(this, splashAd));
                    if(splashAd.clickButton == 1)
                        largeVisibility = View.VISIBLE;
                    else
                        largeVisibility = View.GONE;
                    adClick.setVisibility(largeVisibility);
                    adClick.setOnClickListener(new AdClickListener(this, splashAd));
                    if(splashAd.skipButton == 1)
                        skipVisibility = View.VISIBLE;
                    else
                        skipVisibility = View.GONE;
                    adIgnore.setVisibility(skipVisibility);
                    adIgnore.setOnClickListener(new SkipClickListener(this, splashAd));
                    if(splashView != null)
                    {
                        rootLayout.setBackgroundResource(R.drawable.splash_bg_no_image);
                        splashView.setOnClickListener(new SplashImageClickListener(this, splashAd));
                    }
                    // 102 ends the ad at the longer of the two durations, and 103 fires at the
                    // shorter. With maxDisplayTimeMs 5000 and a display duration of 3000 ms, 103
                    // comes at 3000 and 102 at 5000.
                    mainHandler.sendEmptyMessageDelayed(102, Math.max(splashAd.maxDisplayTimeMs, splashAd.getDisplayDuration()));
                    Message message = mainHandler.obtainMessage(103, canEndEarly[0]);
                    mainHandler.sendMessageDelayed(message, Math.min(splashAd.maxDisplayTimeMs, splashAd.getDisplayDuration()));
                    PerfTracker.trackStep(10006);
                    PerfTracker.trackStart(10003);
                    shown = true;
                }
            }
        }
        return shown;
    }

    /**
     * Called when the GIF loads or fails. If 103 has already allowed an early end, the pending 102
     * is replaced with an immediate one. Otherwise adFinishPending makes 103 launch main as soon
     * as it arrives.
     */
    final void onGifFinished()
    {
        if(!adShown)
            if(canSkipAd)
            {
                mainHandler.removeMessages(102);
                mainHandler.obtainMessage(102).sendToTarget();
            } else
            {
                adFinishPending = true;
            }
    }

    /**
     * Logs the click and cancels every launch timer, then opens the ad's target. It tries the
     * openUrl schema first, then a web page for adType 2 or the app for adType 1. Any other type
     * launches main at once.
     */
    void onAdClicked(SplashAdManager.SplashAd splashAd, boolean onImage)
    {
        JSONObject eventJson;
        try
        {
            eventJson = new JSONObject();
            // show_time is the display duration minus launchTime. If building the JSON fails,
            // eventJson is null and the events are logged with null.
            eventJson.put("show_time", splashAd.getDisplayDuration() - launchTime);
            eventJson.put("area", onImage ? 0 : 1);
            eventJson.put("log_extra", TextUtils.isEmpty(splashAd.logExtra) ? "" : splashAd.logExtra);
            AdLogger.addCommonParams(eventJson);
        }
        catch(Exception exception)
        {
            eventJson = null;
        }
        // clickType 0 preloads the tracking URLs and logs the click, and clickType 1 only preloads
        // them. Any other value does neither.
        if(splashAd.clickType == 0)
        {
            AdDelegate.getInstance().preloadUrls(splashAd.clickTrackUrls, this);
            EventLogger.logEvent(this, "splash_ad", "click", splashAd.adId, 0L, eventJson);
        } else
        if(splashAd.clickType == 1)
        {
            AdDelegate.getInstance().preloadUrls(splashAd.clickTrackUrls, this);
        }
        // Setting adShown and removing 100, 102 and 103 keeps the timers from launching main while
        // the ad's target opens.
        adShown = true;
        mainHandler.removeMessages(103);
        mainHandler.removeMessages(100);
        mainHandler.removeMessages(102);
        // A successful schema open finishes the splash without starting main. An exception falls
        // through to the adType handling.
        if(!StringUtils.isEmpty(splashAd.openUrl))
        {
            try
            {
                AdUtils.openSchema(this, splashAd.openUrl, null, splashAd.logExtra);
                finish();
                return;
            }
            catch(Exception exception)
            {
                // fall back to the ad's link type
            }
        }
        if(2 == splashAd.adType)
        {
            String webUrl = splashAd.webUrl;
            // A web URL that is not HTTP skips the browser and launches main straight away.
            if(!TtUtils.isHttpUrl(webUrl))
            {
                mainHandler.sendEmptyMessage(102);
                return;
            }
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.setData(Uri.parse(webUrl));
            if(!StringUtils.isEmpty(splashAd.title))
                intent.putExtra("title", splashAd.title);
            intent.putExtra("ad_id", splashAd.adId);
            intent.putExtra("orientation", splashAd.orientation);
            if(splashAd.clickType == 1)
                intent.putExtra("force_portrait", true);
            else
            if(splashAd.clickType == 0)
                intent.putExtra("force_portrait", true);
            // Request code 101 makes onActivityResult post 102, so returning from the browser goes
            // on to main.
            startActivityForResult(intent, 101);
        } else
        if(1 == splashAd.adType)
        {
            // An installed app is launched and the splash finished. If the launch throws, the code
            // goes on to the download path.
            if(!StringUtils.isEmpty(splashAd.packageName) && PackageUtils.isInstalled(this, splashAd.packageName))
            {
                try
                {
                    startActivity(PackageUtils.getLaunchIntent(this, splashAd.packageName));
                    finish();
                    return;
                }
                catch(Exception exception)
                {
                    // fall back to downloading the app
                }
            }
            // Without alert text, the download starts once storage permission is granted. With
            // alert text, the helper shows a confirm dialog first.
            if(StringUtils.isEmpty(splashAd.alertText))
            {
                PermissionManager.getInstance().requestPermissions(this, new String[] {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                }, new ExternalStoragePermissionListener(this, splashAd));
                EventLogger.logEvent(this, "splash_ad", "download_confirm", splashAd.adId, 0L, eventJson);
                return;
            }
            splashHelper.showDownloadConfirm(mainHandler, splashAd, eventJson);
        } else
        {
            mainHandler.sendEmptyMessage(102);
        }
        // Reached only from the browser, confirm-dialog and unknown-type paths. Every path that
        // returns earlier leaves this flag unchanged.
        PerfTracker.reported = true;
    }

    /**
     * Logs the skip only when clickType is 0, cancels 102 and 103, and launches main directly.
     * launchMain also drops a pending 100.
     */
    void logSkipAndFinish(SplashAdManager.SplashAd splashAd)
    {
        JSONObject eventJson;
        try
        {
            eventJson = new JSONObject();
            eventJson.put("show_time", splashAd.getDisplayDuration() - launchTime);
            eventJson.put("log_extra", TextUtils.isEmpty(splashAd.logExtra) ? "" : splashAd.logExtra);
            AdLogger.addCommonParams(eventJson);
        }
        catch(Exception exception)
        {
            eventJson = null;
        }
        if(splashAd.clickType == 0)
        {
            EventLogger.logEvent(this, "splash_ad", "skip", splashAd.adId, 0L, eventJson);
        }
        adShown = true;
        mainHandler.removeMessages(103);
        mainHandler.removeMessages(102);
        adIgnore.findViewById(R.id.skip_real).setVisibility(View.INVISIBLE);
        launchMain();
    }

    /**
     * Handles message 103 and is ignored after a click or skip. If canEndEarly is true and the GIF
     * has not finished, it only sets canSkipAd, so main launches when the GIF ends or when 102
     * fires at the longer duration. Otherwise it replaces the pending 102 with an immediate one.
     */
    private void onWelcomeResult(boolean canEndEarly)
    {
        if(adShown)
            return;
        if(canEndEarly && !adFinishPending)
        {
            canSkipAd = true;
        } else
        {
            mainHandler.removeMessages(102);
            mainHandler.obtainMessage(102).sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the browser opened with request code 101 leads on to main. Other results are
        // ignored.
        if(requestCode == 101)
            mainHandler.sendEmptyMessage(102);
    }

    /**
     * Removes any pending 100 first. The launchDone guard means only the first call counts, and
     * when active is false that call uses up the guard without starting anything. A pending
     * settings save is written before the main intent starts.
     */
    public void launchMain()
    {
        mainHandler.removeMessages(100);
        if(!launchDone)
        {
            launchDone = true;
            if(active)
            {
                if(clearCachePending)
                {
                    BaseAppData.getInstance().saveSettings(this);
                    clearCachePending = false;
                }
                ActivityUtils.setLaunching(this, true);
                startActivity(buildMainIntent());
                if(!isFinishing())
                    finish();
            }
        }
    }

    @Override
    protected void onPause()
    {
        PerfTracker.trackPause(10000);
        super.onPause();
        // Writes a pending settings save here as well, for the case where the activity pauses
        // without launching main.
        if(clearCachePending)
        {
            BaseAppData.getInstance().saveSettings(this);
            clearCachePending = false;
        }
    }

    private boolean isAdAllowed()
    {
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // All four message types are removed and active is cleared before super.onDestroy, so no
        // late timer or callback can start the main screen.
        splashHelper.dismissDialog();
        mainHandler.removeMessages(100);
        mainHandler.removeMessages(101);
        mainHandler.removeMessages(102);
        mainHandler.removeMessages(103);
        active = false;
        super.onDestroy();
        if(adSkipLoading != null)
            adSkipLoading.clearAnimation();
        PerfTracker.trackPause(10000);
    }

    /**
     * Updates the static flag and stores it in BaseAppData, so onCreate reads it back on later
     * starts.
     */
    void markWelcomeShown()
    {
        welcomeShown = true;
        BaseAppData.setWelcomeShown(getApplicationContext(), welcomeShown);
    }

    /**
     * Runs once when the class loads, so later changes to the AppSettings fields do not reach
     * these static copies.
     */
    static 
    {
        welcomeType = AppSettings.welcomeType;
        welcomeFlag = AppSettings.isPrivacyEnabled;
    }

}
