/*
 * Hosts the app's bottom tab bar (video, follow and mine tabs) and coordinates the shared video
 * controller, a video detail overlay, refresh indicators, badges and startup and usage event
 * logging. onCreate runs initManagers, whose configureTabs call sets the static tab indices and
 * sizes the indicator array, before setupTabs fills that array and attaches a fragment to each
 * tab. Tab taps go through handleTabClick and onTabChanged, which notify the fragments and log
 * analytics. Lifecycle callbacks share state such as currentTabTag, categoryId, refreshTabState
 * and the follow-tab timestamps. A WeakHandler runs a repeating subscription refresh and a single
 * startup stats report through handleMsg.
 */
package com.ss.android.article.base.feature.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.util.Pair;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.monitor.TimingReporter;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.page.PageAttachListener;
import com.ss.android.article.base.page.PageStack;
import com.ss.android.article.base.page.ResultListener;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.wschannel.handler.NewMessageCountEvent;
import com.ss.android.article.base.feature.detail2.MotionFrameLayout;
import com.ss.android.article.base.feature.detail2.VideoDetailPage;
import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;
import com.ss.android.article.base.feature.feed.activity.ArticleFeedFragment;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.feed.widget.FloatRefreshView;
import com.ss.android.article.base.feature.feed.widget.TabRedDotController;
import com.ss.android.article.base.feature.feed.widget.XGTabHost;
import com.ss.android.article.base.feature.message.MessageDataSource;
import com.ss.android.article.base.feature.mine.MineFragment;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.search.HotwordManager;
import com.ss.android.article.base.feature.settings.SettingsManager;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.TabVideoFragment;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.feature.video.VideoControllerProvider;
import com.ss.android.article.base.feature.video.VisibilityListener;
import com.ss.android.article.base.ui.SSCoordinatorLayout;
import com.ss.android.article.base.utils.JsonBuilder;
import com.ss.android.article.base.utils.StartupTracker;
import com.ss.android.article.base.utils.skin.SkinManager;
import com.ss.android.article.base.utils.skin.SkinResources;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppStartup;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.app.VideoControls;
import com.ss.android.common.app.SliderHelper;
import com.ss.android.common.app.VisibilityTracker;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.MathUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.newmedia.PushBootstrap;
import com.ss.android.newmedia.activity.SplashAdActivity;
import com.ss.android.newmedia.appbase.DelayedTask;
import com.ss.android.newmedia.appbase.InputMethodLeakFixer;
import com.ss.android.pushmanager.client.PushSdk;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResolver;
import com.ss.android.theme.ThemeResources;

import java.util.List;

import org.json.JSONObject;

/**
 * Several feed-controller methods are answered by delegating to the video tab's page-change
 * listener (see getFeedController) and fall back to the tab host otherwise. The activity also
 * answers orientation and video-controller queries for VideoController.
 */
public abstract class ArticleMainActivity extends BaseActivity implements WeakHandler.IHandler, ResultListener,
        XGTabHost.TabChangeListener, MainFeedController, VideoController.OrientationProvider, VideoControllerProvider,
        VisibilityTracker.VisibilityAware {

    /**
     * Read once when the class loads; it gates the verbose Logger calls in the tab and lifecycle
     * methods.
     */
    private final static boolean debugEnabled = Logger.debug();
    /**
     * The tab layout is static, so every instance shares the latest layout; configureTabs rewrites
     * these fields on each initManagers call, and the defaults match the three-tab case.
     */
    protected static int tabCount = 3;
    protected static int videoTabIndex = 0;
    protected static int followTabIndex = 1;
    protected static int mineTabIndex = 2;
    /**
     * configureTabs always makes this equal videoTabIndex, and the refresh icon, pull guide and
     * selection logic are all keyed to it.
     */
    protected static int defaultTabIndex = videoTabIndex;

    /**
     * Message codes dispatched in handleMsg. MSG_UPDATE_MANAGER reschedules itself, and
     * MSG_REPORT_STATUS carries startup timer data in msg.obj.
     */
    private static final int MSG_UPDATE_MANAGER = 13;
    private static final int MSG_REPORT_STATUS = 14;
    /**
     * Static, so the launch-after-update event is logged at most once per process, even when the
     * activity is recreated.
     */
    private static boolean updateLaunchReported = false;

    /**
     * Set when the user taps the already-selected video tab while its primary page is not loading.
     * handleRefreshEvent consumes it to force an indicator update, and every new tab click clears
     * it first.
     */
    boolean tabVisibleFlag;
    /**
     * Gates the refresh label, the flash animation and pendingRefreshMode; setupTabs assigns it
     * false after reading the setting.
     */
    private boolean refreshReady;
    /**
     * Wall-clock start of the current video-tab visit; 0 means no visit is being timed.
     */
    private long videoTabStartTime;

    /**
     * Badge controller bound to the video indicator's number view. It is created in setupTabs, so
     * it is null before onCreate sets up the tabs.
     */
    private TabRedDotController feedRefresher;
    /**
     * Created lazily by attachFloatingLayer and only in new-user refresh mode, so callers
     * null-check it.
     */
    FloatRefreshView floatingLayer;

    protected AppData appData;
    protected AccountManager accountManager;
    /**
     * Created once by ensureDetailLayer and inserted into the content frame below the snack bar
     * container.
     */
    protected VideoDetailPage detailLayer;
    /**
     * Guards onStartupComplete so that launch stats and the idle-time initialisation happen only
     * once per instance.
     */
    private boolean statsReported;
    /**
     * Handles back presses that the video controller does not consume. onDestroy releases it and
     * sets it to null, after which onBackPressed falls back to finish().
     */
    protected MainBackPressHandler mainDelegate;

    /**
     * One-shot flag consumed and cleared by setCategory, which logs refresh_floating_layer only
     * when it is set.
     */
    boolean floatingLayerRefresh;
    PullToRefreshGuideDialog pullRefreshGuide;
    /**
     * Current feed category, forwarded to the badge controller and the floating layer whenever it
     * changes.
     */
    private String categoryId;
    /**
     * Raw JSON from the launching intent. onResume parses it only when a launch event is about to
     * be logged.
     */
    private String gdExtJson;
    /**
     * True until the end of the first onResume. Several resume steps are skipped or only done on
     * that first pass.
     */
    private boolean firstLaunch = true;
    private boolean pendingLaunchReport = false;
    /**
     * Set in onPostCreate when the first tab is current, and consumed by the next onResume to log
     * enter_home_launch once.
     */
    private boolean enterHomeOnLaunch = false;
    /**
     * Always stored clamped to 0..99 by onNewCommentCountChanged before the mine-tab badge is
     * rendered.
     */
    private int newCommentCount = 0;
    private boolean windowFocused = false;
    /**
     * Reported to VideoController through getOrientation; it starts as portrait until
     * setOrientation changes it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    XGTabHost tabHost;
    /**
     * Cached in onContentChanged from android.R.id.content; the detail layer, offline guide and
     * floating layer are added to it.
     */
    ViewGroup contentView;

    /**
     * Passed to SplashAdActivity.start on the next onResume and then cleared, so each notification
     * launch counts once.
     */
    private boolean fromNotification = false;

    /**
     * Delivers messages to handleMsg and runs the delayed runnables posted in initManagers and
     * scheduleDelayedUpdate.
     */
    final Handler mainHandler = new WeakHandler(this);
    /**
     * Collects pages reported through onFragmentInactive.
     */
    WeakContainer<TabPage> itemListeners = new WeakContainer<>();

    /**
     * Singleton controller bound in showVideoOverlay on first use; onDestroy releases its media.
     */
    protected IVideoController videoController;
    protected VisibilityListener videoCallback;
    protected PageAttachListener detailCallback;
    protected SliderHelper sliderHelper;

    String sourceTag = null;
    /**
     * Tag of the tab shown before the current onTabChanged call finishes. It is null until the
     * first change or onPostCreate, which is how onTabChanged detects its first call.
     */
    String currentTabTag;

    /**
     * All three receivers are registered with CallbackCenter during the lifecycle, and onDestroy
     * unregisters all three.
     */
    private EventListener notifyReceiver = new FeedLoadTask(this);
    private EventListener tabReceiver = new ReloadTask(this);
    private EventListener refreshReceiver = new RefreshTask(this);

    /**
     * Every skin-loading and skin-resource block runs only when this is false.
     */
    private boolean experimentDisabled = true;

    /**
     * The activity's video controls are the PageStack from createSubcontroller; onActivityResult
     * forwards results to the page manager when it is a PageStack.
     */
    @Override
    protected VideoControls createVideoControls() {
        return createSubcontroller();
    }

    /**
     * Theme resource ids, with -1 meaning none has been recorded yet.
     */
    protected int initialTheme = -1;
    private int originalTheme = -1;
    private int currentTheme = -1;

    /**
     * Before Lollipop the id is passed straight through. Otherwise negative ids are ignored, the
     * first id requested is kept in originalTheme, and the id is mapped through
     * RippleUtils.resolveResId. The mapped theme is applied only when it differs from the one last
     * applied. For example, two calls with an id that maps to B apply B once, and the second call
     * does nothing.
     */
    @Override
    public void setTheme(int resId) {
        if (!ThemeResolver.isLollipop()) {
            super.setTheme(resId);
            return;
        }

        if (resId >= 0) {
            if (originalTheme == -1) {
                originalTheme = resId;
            }

            int themeId = RippleUtils.resolveResId(resId);
            if (themeId != this.currentTheme) {
                this.currentTheme = themeId;
                super.setTheme(currentTheme);
            }
        }
    }

    /**
     * Startup timers are updated before super.onCreate. initManagers then runs before setupTabs,
     * because setupTabs needs appData and the indicator array that configureTabs sizes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // startup timer ids tracked by StartupTracker
        StartupTracker.start(10000);
        StartupTracker.finish(10005);
        StartupTracker.stop(10003);
        StartupTracker.stop(10002);

        super.onCreate(savedInstanceState);
        initManagers();

        // Reads the same two extras as onNewIntent, so cold and warm launches feed the same
        // onResume logging.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("from_notification", false))
                fromNotification = true;
            gdExtJson = intent.getStringExtra("gd_ext_json");
        }
        // setContentView leads the window to call onContentChanged, which caches contentView
        // before setupTabs and the overlays use it.
        setContentView(R.layout.main_activity);

        setupTabs(savedInstanceState);
        final ViewTreeObserver treeObserver = this.getWindow().getDecorView().getViewTreeObserver();
        // Registers FirstDrawListener on the decor view's tree observer so it runs before the
        // window draws.
        treeObserver.addOnPreDrawListener(new com.ss.android.article.base.feature.main.FirstDrawListener(this));

        // Subscribes notifyReceiver to the pull-to-refresh guide setting; onDestroy unregisters
        // it.
        CallbackCenter.register(BaseAppData.TYPE_PULL_TO_REFRESH_GUIDE_SETTING, notifyReceiver);

        if (intent != null) {
            // A positive sso_auth_ext_value asks the account manager for an auth intent. Zero, a
            // missing extra or a null intent starts nothing.
            int flag = intent.getIntExtra("sso_auth_ext_value", 0);

            if (flag > 0) {
                Intent authIntent = accountManager.buildAuthIntent(this, flag);
                if (authIntent != null) {
                    startActivity(authIntent);
                }
            }
        }

        // Registration lets the @Subscriber method onNewCommentCountChanged receive events;
        // onDestroy unregisters.
        MessageBus.register(this);
        PushSdk.start(getApplicationContext());
        // Push bootstrap runs only when the device is online at creation time, while the push SDK
        // itself always starts.
        if (NetworkUtils2.isOnline()) {
            PushBootstrap.init();
        }
    }

    /**
     * Chooses the tab layout from the follow-info setting. When follow info is hidden there are 2
     * tabs with mine at index 1, and followTabIndex 2 falls outside the 2-slot indicator array.
     * setTabBadge and updateTabSelected therefore reject it, and setupTabs skips the follow tab.
     * Otherwise video, follow and mine take indices 0, 1 and 2. The indicator array is recreated
     * at the new size each time.
     */
    private void configureTabs() {
        if (AppData.getInstance().isVideoFollowInfoHidden()) {
            videoTabIndex = 0;
            followTabIndex = 2;
            mineTabIndex = 1;
            tabCount = 2;
        } else {
            videoTabIndex = 0;
            followTabIndex = 1;
            mineTabIndex = 2;
            tabCount = 3;
        }

        defaultTabIndex = videoTabIndex;
        tabIndicators = new MainTabIndicator[tabCount];
    }

    /**
     * Subclasses may override this; onCreate calls it after super.onCreate and before the layout
     * is set. It binds the activity to AppData and syncs its flags before configureTabs reads
     * them. It then installs the slider visibility callback, subscribes tabReceiver to feed-show
     * events and posts ShowContentRunnable to run 4 seconds later on mainHandler.
     */
    protected void initManagers() {
        appData = AppData.getInstance();
        accountManager = AccountManager.getInstance();
        appData.setActivity(this);
        appData.syncSettingFlags();
        appData.getUgcPluginDownloadSuccess(true);
        mainDelegate = new MainBackPressHandler(this);

        configureTabs();
        sliderHelper = new com.ss.android.article.base.feature.main.VisibilityCallback(this);
        setSliderHelper(sliderHelper);

        CallbackCenter.register(BaseAppData.TYPE_FEED_SHOW, tabReceiver);

        mainHandler.postDelayed(new ShowContentRunnable(this), 4000);
        NewMediaBaseApplication.setAppInfo(appData.getMethods(), appData.hasPendingGroup(), appData.hasPendingItem());
    }

    /**
     * Called from startSession; ModuleInitRunnable runs one second later on the main handler.
     */
    private void scheduleDelayedUpdate() {
        mainHandler.postDelayed(new ModuleInitRunnable(this), 1000);
    }

    /**
     * Builds the detail page only once. Its view is inserted at the snack bar container's index,
     * which pushes the snack bar above it. For example, children [tabs, snack] put the detail at 1
     * and move the snack to 2. If the container is missing (index -1), the view is appended. The
     * view id is then registered with the tab host, and the view is lifted to the tab bar's
     * elevation.
     */
    private void ensureDetailLayer() {
        if (detailLayer == null) {
            detailLayer = new VideoDetailPage(this);
            View contentView = detailLayer.getContentView();
            int position = this.contentView.indexOfChild(findViewById(R.id.snack_bar_container));
            if (position >= 0) {
                this.contentView.addView(contentView, position);
            } else {
                this.contentView.addView(contentView);
            }

            int videoDetailViewId = contentView.getId();
            if (videoDetailViewId != View.NO_ID) {
                tabHost.addTabViewId(videoDetailViewId);
            }
            applyTabElevation(contentView);
            detailCallback = new SnackBarCallback(this);
        }
    }

    /**
     * Places the video holder between a caller-chosen top offset and the tab bar height at the
     * bottom. It does nothing until ensureDetailLayer has created the detail layer.
     */
    public void applyTabBarMargin(int topMargin) {
        if (detailLayer != null) {
            MotionFrameLayout videoHolder = detailLayer.getVideoHolder();
            if (videoHolder != null) {
                UIUtils.setMargins(
                        videoHolder, -3, topMargin, -3,
                        getResources().getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.tab_bar_height)));
            }
        }
    }

    /**
     * True only while the detail layer exists and is showing; showOfflineGuide uses it so the
     * toast never opens over the detail.
     */
    @Override
    public boolean isRefreshing() {
        return detailLayer != null && detailLayer.isShowing();
    }

    /**
     * Ensures the detail layer exists, then sets the video holder's top margin from the current
     * tab. On the follow tab with a FollowFragment, the margin is the category bar height plus one
     * section item height; in every other case it is the category container height. The bottom
     * margin is the tab bar height. The singleton controller is bound only on the first call, but
     * every call installs a fresh visibility listener.
     */
    private void showVideoOverlay() {
        ensureDetailLayer();
        MotionFrameLayout videoHolder = detailLayer.getVideoHolder();
        if (videoHolder != null) {
            Resources resources = getResources();
            UIUtils.setMargins(videoHolder, -3, "tab_follow".equals(currentTabTag) ?
                    (tabHost.getFragment(followTabIndex) instanceof FollowFragment) ?
                            resources.getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.material_top_category_height)) +
                                    resources.getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.tab_follow_section_item_height))
                            :
                            resources.getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.material_top_category_container_height))
                    :
                    resources.getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.material_top_category_container_height)), -3, resources.getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.tab_bar_height)));
            if (videoController == null) {
                VideoController controller = VideoController.getInstance();
                controller.bindContext(this, videoHolder, true, null);
                videoController = controller;
            }
            videoCallback = new com.ss.android.article.base.feature.main.MainVideoStateListener(this);
            videoController.setVisibilityListener(videoCallback);
        }
    }

    /**
     * Accepts either a clicked View, whose String tag names the tab, or a tag String; null and
     * other types are ignored. A tap on an unselected tab switches to it through
     * setCurrentTabByTag, and this activity is the host's change listener. A tap on the selected
     * tab acts in place: the video tab re-selects its page (state 0), and the follow tab scrolls
     * to the top.
     */
    void handleTabClick(Object v) {
        if (tabHost == null) {
            return;
        }
        String tag = null;
        if (v == null) {
            return;
        } else if (v instanceof View) {
            Object t = ((View) v).getTag();
            if (t instanceof String) {
                tag = (String) t;
            }
        } else if (v instanceof String) {
            tag = (String) v;
        } else {
            return;
        }

        String lastTag = tabHost.getCurrentTabTag();
        int lastIdx = tabHost.getCurrentTab();
        if (tabVisibleFlag) {
            tabVisibleFlag = false;
        }

        // Must run before the switch below, while lastTag still names the tab being left.
        trackFollowStay(tag, lastTag);

        if ("tab_mine".equals(tag)) {
            tabHost.setCurrentTabByTag(tag);
            Fragment fragment = tabHost.getFragment(lastIdx);

            if ((fragment instanceof MineFragment)) {
                MineFragment uc = (MineFragment) fragment;
                uc.refreshAfterLogin();
            }
        } else if ("tab_video".equals(tag)) {
            if (tag.equals(lastTag)) {
                Fragment fragment = tabHost.getFragment(lastIdx);
                if (fragment instanceof TabVideoFragment) {
                    TabVideoFragment lf = (TabVideoFragment) fragment;
                    CategoryPagerAdapter pagerAdapter = lf.getPagerAdapter();
                    if (pagerAdapter != null) {
                        TabPage primaryPage = pagerAdapter.getPrimaryFragment();
                        // The flag is set only when the re-selected page is idle, so
                        // handleRefreshEvent can show the refresh state for the reload this tap
                        // starts.
                        if (primaryPage != null && !primaryPage.isLoading()) {
                            tabVisibleFlag = true;
                        }
                    }
                    ((TabVideoFragment) fragment).notifyFragmentSelected(0);
                    // Under refresh mode the badge controller records the re-tap; otherwise a
                    // plain navbar click is logged.
                    if (FeedRefreshConfig.getInstance().isRefreshModeEnabled()) {
                        feedRefresher.reportClick(true);
                    } else {
                        EventLogger.logEvent(this, "navbar", "click_video", 0L, 0L,
                                JsonUtils.newJsonObject("tab_num", "3"));
                    }
                }
            } else {
                // switch to new tab
                tabHost.setCurrentTabByTag(tag);
            }

        } else if ("tab_follow".equals(tag)) {
            // The follow visit timer restarts on every follow tap, including re-taps, so the stay
            // logged on exit counts from the last tap.
            followTabEnterTime = System.currentTimeMillis();
            if (tag.equals(lastTag)) {
                Fragment f = tabHost.getFragment(lastIdx);
                if (f instanceof FollowFragment) {
                    EventLogger.logEvent(this, "navbar", "click_follow");
                    ((FollowFragment) f).scrollToTop();
                }
            } else {
                tabHost.setCurrentTabByTag(tag);
                // Checked after switching: a visible dot on the new tab picks enter_follow_tip
                // instead of enter_follow.
                boolean followTab = hasTabBadge(tabHost.getCurrentTab());
                String evName = followTab ? "enter_follow_tip" : "enter_follow";

                Fragment f = tabHost.getFragment(followTabIndex);
                if (f instanceof FollowFragment) {
                    EventLogger.logEvent(this, "navbar", "click_follow");
                    ((FollowFragment) f).onUserVisible();
                }
                trackEvent("navbar", evName);
                trackEvent("follow_tab", "enter");
            }
        }

        // A re-tap on the video tab also tells the badge controller the current category was
        // re-selected.
        if (StringUtils.equal(tag, lastTag) && StringUtils.equal(lastTag, "tab_video"))
            feedRefresher.onCategoryChanged(categoryId, true);
    }

    /**
     * Times visits to the video tab. Showing it records the start time; hiding it resets the start
     * to 0, so a second hide without a show in between does nothing.
     */
    private void onTabVisibleChanged(String tag, boolean isVisible) {
        if (debugEnabled) {
            Logger.d("ArticleMainActivity", "onTabVisibleChanged: tabTag = " + tag + "，isVisible = " + isVisible);
        }
        if ("tab_video".equals(tag)) {
            if (isVisible) {
                videoTabStartTime = System.currentTimeMillis();
            } else {
                if (videoTabStartTime > 0) {
                    long stayTime = System.currentTimeMillis() - videoTabStartTime;
                    videoTabStartTime = 0L;
                }
            }

        }
    }

    /**
     * Wall-clock milliseconds; 0 means the interval is not running.
     */
    private long followTabEnterTime = 0L;
    private long followTabLeaveTime = 0L;

    /**
     * Logs only when the user leaves the follow tab for another tab. For example, entering at
     * 10000 and leaving at 25000 logs a stay of 15000 ms, and a non-positive difference is not
     * logged.
     */
    private void trackFollowStay(String tag, String lastTag) {
        if ("tab_follow".equals(lastTag) && !"tab_follow".equals(tag)) {
            trackEvent("follow_tab", "exit");
            followTabLeaveTime = System.currentTimeMillis();
            long duration = followTabLeaveTime - followTabEnterTime;
            if (duration > 0) {
                EventLogger.logEvent(this, "stay_tab", "follow", duration, 0L, null);
            }
        }
    }

    /**
     * Called on pause. While the follow tab is current it logs the stay so far and zeroes both
     * stamps, and resumeContent's startFollowTimer then opens a new interval.
     */
    private void flushFollowStay() {
        String tag = tabHost.getCurrentTabTag();
        if ("tab_follow".equals(tag)) {
            followTabLeaveTime = System.currentTimeMillis();
            long duration = followTabLeaveTime - followTabEnterTime;
            if (duration > 0) {
                EventLogger.logEvent(this, "stay_tab", "follow", followTabLeaveTime - followTabEnterTime, 0L, null);
                followTabEnterTime = 0;
                followTabLeaveTime = 0;
            }
        }
    }

    /**
     * Called from onDestroy. It ends any follow interval by zeroing the stamps without logging,
     * since pauseContent has already flushed it.
     */
    private void resetFollowTimer() {
        String tag = tabHost.getCurrentTabTag();
        followTabLeaveTime = System.currentTimeMillis();
        if ("tab_follow".equals(tag)) {
            long duration = followTabLeaveTime - followTabEnterTime;
            if (duration > 0) {
                followTabEnterTime = 0;
                followTabLeaveTime = 0;
            }
        }
    }

    /**
     * Restarts the follow interval on resume, but only when the follow tab is current.
     */
    private void startFollowTimer() {
        String tag = tabHost.getCurrentTabTag();
        if ("tab_follow".equals(tag)) {
            followTabEnterTime = System.currentTimeMillis();
            followTabLeaveTime = 0;
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // attachFloatingLayer adds its view only when this frame is a FrameLayout.
        contentView = (ViewGroup) findViewById(android.R.id.content);
    }

    /**
     * Builds the tabs in index order. The video tab is always added, the follow tab is added
     * unless the setting hides it, and the mine tab is always added. Each indicator is stored at
     * its configured index, so configureTabs must have run first. Skin loading is attempted only
     * when the skin experiment is enabled, and any failure is swallowed.
     */
    protected void setupTabs(Bundle savedInstance) {
        refreshReady = appData.isRefreshButtonEnabled();
        // The setting read above is overridden, so the refresh label, the flash animation and
        // pendingRefreshMode stay inactive in this class.
        refreshReady = false;

        try {
            if (!experimentDisabled && !SkinManager.loading) {
                SkinManager.getInstance().loadSkin();
            }
        } catch (Throwable t) {
            // skin loading failures are ignored
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        tabHost = (XGTabHost) findViewById(R.id.tab_host);
        // Fragments are placed in the realtabcontent container and managed by the support fragment
        // manager.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.setOnTabChangedListener(this);

        int iconRes = ThemeResources.resolveResource(R.drawable.material_b_newvideo_tabbar_selector);
        MainTabIndicator indicator = createTabIndicator(inflater, "tab_video",
                R.string.main_title_stream, iconRes, 0);
        // The badge controller is tied to the video tab's number view, so video badges and
        // mine-tab badges use different views.
        feedRefresher = new TabRedDotController(indicator.numberView);
        XGTabHost.TabSpec spec = new XGTabHost.TabSpec("tab_video",
                indicator);
        tabHost.addTab(spec, TabVideoFragment.class, createVideoTabArgs());
        tabIndicators[videoTabIndex] = indicator;

        // Uses the same setting as configureTabs, so the follow slot is filled exactly when the
        // array has room for it.
        if (!AppData.getInstance().isVideoFollowInfoHidden()) {
            int iconResConcern = ThemeResources.resolveResource(R.drawable.material_b_newcare_tabbar_selector);
            MainTabIndicator followIndicator = createTabIndicator(inflater, "tab_follow", R.string.main_title_follow,
                    iconResConcern, 2);
            XGTabHost.TabSpec followSpec = new XGTabHost.TabSpec("tab_follow",
                    followIndicator);
            Bundle args = createFollowTabArgs();
            tabHost.addTab(followSpec, FollowFragment.class, args);
            tabIndicators[followTabIndex] = followIndicator;
        }

        int iconResMine = ThemeResources.resolveResource(R.drawable.material_b_newmine_tabbar_selector);
        MainTabIndicator mineIndicator = createTabIndicator(inflater, "tab_mine", R.string.main_title_mine,
                iconResMine, 3);
        XGTabHost.TabSpec mineSpec = new XGTabHost.TabSpec("tab_mine",
                mineIndicator);
        tabHost.addTab(mineSpec, MineFragment.class, null);
        tabIndicators[mineTabIndex] = mineIndicator;
        // The adds above fill every slot in both layouts, so each indicator gets the shared click
        // listener.
        for (MainTabIndicator tabIndicator : tabIndicators) {
            tabIndicator.setOnClickListener(tabClickListener);
        }
        if (!DeviceUtils.isTablet()) {
            tabHost.setBackgroundResource(R.drawable.main_tab_bg);
        } else {
            tabHost.setBackgroundResource(R.color.material_white);
        }
        // The elevation is set before adjustSnackBar because applyTabElevation copies it to the
        // snack bar and skips views when it is zero.
        ViewCompat.setElevation(tabHost, UIUtils.dip2Px(this, 16.0F));

        adjustSnackBar();
    }

    /**
     * Arguments handed to the follow tab's fragment: a concern list URL built through AppLog, with
     * refreshing and pull-to-refresh enabled and a refresh interval value of 3.
     */
    private Bundle createFollowTabArgs() {
        Bundle args = new Bundle();
        args.putString("key", "concern_tab");
        args.putString("url", AppLog.buildUrl(ArticleUrls.CONCERN_FOLLOW_LIST, false));
        args.putBoolean("enable_refresh", true);
        args.putInt("refresh_min_interval", 3);
        args.putBoolean("enable_pull_refresh", true);
        return args;
    }

    /**
     * Arguments for the video tab's fragment, which opens the video_new category.
     */
    private Bundle createVideoTabArgs() {
        Bundle args = new Bundle();
        args.putString("category", "video_new");
        args.putBoolean("use_info_structure", false);
        args.putInt("category_article_type", 4);
        return args;
    }

    /**
     * This initializer runs at construction with the static tabCount current at that moment;
     * configureTabs replaces the array with one sized for the chosen layout.
     */
    MainTabIndicator[] tabIndicators = new MainTabIndicator[tabCount];
    View.OnClickListener tabClickListener = new com.ss.android.article.base.feature.main.MainViewClickListener(this);


    /**
     * Inflates an indicator with the tab host as parent for its layout params but does not attach
     * it. The view tag is what handleTabClick reads to identify the tab. Bottom padding and the
     * icon's top margin are zeroed and the label is set to 11sp. When skins are enabled and
     * loaded, skinIndex selects the skin icon and the skin text colours replace the defaults.
     */
    private MainTabIndicator createTabIndicator(LayoutInflater inflater, String tag, int labelRes,
                                                int iconRes, int skinIndex) {
        String label = getString(labelRes);
        MainTabIndicator tabIndicator = (MainTabIndicator) inflater.inflate(R.layout.tab_indicator, tabHost, false);
        TextView titleView = (TextView) tabIndicator.findViewById(R.id.indicator_title);
        titleView.setText(label);
        ImageView iconView = (ImageView) tabIndicator.findViewById(R.id.indicator_icon);
        iconView.setImageResource(iconRes);
        if (!DeviceUtils.isTablet()) {
            RippleUtils.setThemedBackground(tabIndicator);
        }
        tabIndicator.setTag(tag);

        ViewUtils.setPaddingIfChanged(tabIndicator, -3, -3, -3, 0);

        UIUtils.setMargins(tabIndicator.iconView, -3, 0, -3, -3);
        tabIndicator.titleView.setTextSize(11.0F);

        try {
            if (!experimentDisabled && SkinManager.loaded) {
                Drawable drawable = SkinResources.drawables.get(skinIndex);
                if (drawable != null) {
                    iconView.setImageDrawable(drawable);
                }

                // Both colours are forced to full alpha. Opaque white then equals -1 as an int, so
                // a white colour for either state keeps the default text colours.
                int normalTextColor = 0xff000000 | SkinResources.tabTextColors.get(0).intValue();
                int selectedTextColor = SkinResources.tabTextColors.get(1).intValue() | 0xff000000;

                if (normalTextColor != -1 && selectedTextColor != -1) {

                    // ColorStateList returns the first matching state set, so selected wins over
                    // pressed, and the empty set at the end matches everything else.
                    ColorStateList csl = new ColorStateList(new int[][] {
                            new int[] { android.R.attr.state_selected },
                            new int[] { android.R.attr.state_pressed }, // pressed
                            new int[] { }
                    },
                            new int[] { selectedTextColor, selectedTextColor, normalTextColor }
                    );
                    if (csl != null) {
                        titleView.setTextColor(csl);
                    }
                }
            }
        } catch (Throwable t) {
            // skin resources are optional
        }

        return tabIndicator;
    }

    /**
     * With init true, the dialog is created once along with its dismiss listener. The guide is
     * shown only when the setting allows it, the view is valid and active, and the default tab is
     * current. Showing it disables the setting so it never reappears, and logs a guide_tip show
     * event.
     */
    void showPullRefreshGuide(boolean init) {
        if (AppData.getInstance().isPullToRefreshGuideEnabled()) {
            if (init && pullRefreshGuide == null) {
                pullRefreshGuide = new PullToRefreshGuideDialog(this);
                pullRefreshGuide.setOnDismissListener(new GuideDismissListener(this));
            }
            if (isViewValid() && isActive() &&
                    tabHost != null && tabHost.getCurrentTab() == defaultTabIndex
                    && pullRefreshGuide != null) {
                pullRefreshGuide.show();

                AppData.getInstance().disablePullToRefreshGuide();
                JsonBuilder params = new JsonBuilder();
                params.put("name", "pull_refresh");
                EventLogger.logEvent(this, "guide_tip", "show", 0L, 0L, params.build());
            }
        }
    }

    /**
     * The dismiss listener is removed first, so GuideDismissListener does not run for this
     * dismissal. A close event is logged only for the refresh path; onDestroy passes false.
     */
    void dismissPullRefreshGuide(boolean currentFlow) {
        if (pullRefreshGuide != null && pullRefreshGuide.isShowing()) {
            pullRefreshGuide.setOnDismissListener(null);
            pullRefreshGuide.dismiss();
            pullRefreshGuide = null;
            if (currentFlow) {
                JsonBuilder params = new JsonBuilder();
                params.put("name", "pull_refresh");
                params.put("type", "refresh");
                EventLogger.logEvent(this, "guide_tip", "close", 0L, 0L, params.build());
            }
        }
    }

    /**
     * A refresh closes the pull-to-refresh guide and counts as the user following it.
     */
    @Override
    public void refresh() {
        dismissPullRefreshGuide(true);
    }

    /**
     * Called by the tab host after a switch, while currentTabTag still names the previous tab. The
     * new tab is notified first, then the previous tab is paused or hidden and both visits are
     * retimed. Video refresh badges are suppressed when leaving the video tab. Finally the tag is
     * stored and the guide and overlay are updated. If the host is missing or the activity is
     * destroyed, only the tag is recorded.
     */
    @Override
    public void onTabChanged(String tag) {
        boolean firstTabChange = (currentTabTag == null);
        if (Logger.debug()) {
            Logger.d("ArticleMainActivity", "onTabChanged " + tag + " " + currentTabTag);
        }
        if (tabHost == null || isActivityDestroyed()) {
            currentTabTag = tag;
            return;
        }

        int index = tabHost.getCurrentTab();
        // Leaving the default tab clears its selected and refreshing look and restores the normal
        // icon.
        if (index != defaultTabIndex) {
            updateTabSelected(defaultTabIndex, false);
            updateRefreshIcon(ICON_NORMAL);
        }
        if ("tab_mine".equals(tag)) {
            trackEvent("navbar", "enter_mine_click");
            if (isViewValid()) {
                // Opening the mine tab clears its dot and removes the offline guide that set the
                // dot in showOfflineGuide.
                tabIndicators[mineTabIndex].dotView.setVisibility(View.INVISIBLE);
                hideOfflineGuide();

                Fragment f = tabHost.getFragment(mineTabIndex);
                if (f instanceof MineFragment) {
                    ((MineFragment) f).refreshAfterLogin();
                }
            }
        } else if ("tab_video".equals(tag)) {
            if (isViewValid()) {
                Fragment f = tabHost.getFragment(videoTabIndex);
                if (f instanceof TabVideoFragment) {
                    // its page is the user's again, as the Follow tab's is in onTabShown
                    ((TabVideoFragment) f).setTabState(1);
                    ((TabVideoFragment) f).notifyFragmentSelected(1);
                    if (FeedRefreshConfig.getInstance().isRefreshModeEnabled()) {
                        // A refresh-mode click is reported only when the user arrives from another
                        // known tab, not on the first selection.
                        if (!StringUtils.isEmpty(currentTabTag) && !"tab_video".equals(currentTabTag)) {
                            feedRefresher.reportClick(false);
                            if (floatingLayer != null) {
                                floatingLayer.onResume();
                            }
                        }
                    } else {
                        EventLogger.logEvent(this, "navbar", "enter_video_click", 0L, 0L,
                                JsonUtils.newJsonObject("tab_num", "3"));
                    }
                    if (appData.isVideoRedspotShown()) {
                        EventLogger.logEvent(this, "video_redspot", "click");
                    }
                    // Opening the video tab records the current red-spot version; a click event is
                    // logged only when the red spot was showing.
                    appData.updateRedspotVersion();
                }
            }
        } else if ("tab_follow".equals(tag)) {
            if (isViewValid()) {
                Fragment f = tabHost.getFragment(followTabIndex);
                if (f instanceof FollowFragment) {
                    ((FollowFragment) f).onTabShown();
                }
            }
        }

        // currentTabTag is still the previous tab here, so these calls pause or hide the tab being
        // left.
        if ("tab_video".equals(currentTabTag)) {
            if (isViewValid()) {
                Fragment f = tabHost.getFragment(videoTabIndex);
                if (f instanceof TabVideoFragment) {
                    ((TabVideoFragment) f).notifyFragmentPaused(1);
                }
            }

        } else if ("tab_follow".equals(currentTabTag)) {
            if (isViewValid()) {
                Fragment f = tabHost.getFragment(followTabIndex);
                if (f instanceof FollowFragment) {
                    ((FollowFragment) f).onTabHidden();
                }
            }
        }
        onTabVisibleChanged(currentTabTag, false);
        onTabVisibleChanged(tag, true);

        // The inner check only passes when the previous and new tags are both tab_video. In that
        // case the badge controller is told the category was re-selected.
        if (StringUtils.isEmpty(currentTabTag) || StringUtils.equal(tag, currentTabTag)) {
            if ("tab_video".equals(currentTabTag)) {
                feedRefresher.onCategoryChanged(categoryId, true);
            }
        }

        // Suppression is lifted for every other transition, including switches into the video tab.
        if (StringUtils.equal(currentTabTag, "tab_video") && !"tab_video".equals(tag)) {
            feedRefresher.dismissGuide();
            feedRefresher.setSuppressed(true);
            if (floatingLayer != null) {
                floatingLayer.onPause();
            }
        } else {
            feedRefresher.setSuppressed(false);
        }

        currentTabTag = tag;
        // The pull-to-refresh guide stays visible only on the default tab and is hidden elsewhere.
        if (index != defaultTabIndex) {
            if (pullRefreshGuide != null) {
                pullRefreshGuide.hide();
            }
        } else {
            if (pullRefreshGuide != null) {
                pullRefreshGuide.show();
            }
        }

        // The first change, which has no previous tag, skips the overlay. Later switches into the
        // video or follow tab rebuild it so its top margin matches the new tab.
        if (!firstTabChange && ("tab_video".equals(currentTabTag) || "tab_follow".equals(currentTabTag))) {
            showVideoOverlay();
        }
    }

    /**
     * Stores the category, makes it current in the category manager and forwards it to the badge
     * controller and floating layer. Either may not exist yet, hence the null checks.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        AppData.getInstance().getCategoryManager().setCurrentCategory(categoryId);
        if (feedRefresher != null) {
            feedRefresher.switchCategory(this.categoryId);
        }
        if (floatingLayer != null) {
            floatingLayer.switchCategory(categoryId);
        }
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Runs after fragments are restored. It marks a launch on the first tab for onResume and
     * copies the host's current tag, so the next onTabChanged sees the restored tab as the
     * previous one.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (tabHost != null && tabHost.getCurrentTab() == 0) {
            enterHomeOnLaunch = true;
        }
        if (tabHost != null) {
            currentTabTag = tabHost.getCurrentTabTag();
        }
    }


    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    /**
     * Builds one launch_stat event from the startup timer entries, and only when the tracker is
     * inactive and entries exist; otherwise it just marks the tracker inactive. A launch is cold
     * when the application_init entry is positive, and new-user cold when the launch count is at
     * most 0. Nothing is logged when the total exceeds 30000 ms, and any exception is printed and
     * swallowed.
     */
    @SuppressWarnings("unchecked")
    private void reportLaunchStats(Object data) {
        if (data instanceof SparseArrayCompat) {
            SparseArrayCompat<StartupTracker.TimerEntry> entries = (SparseArrayCompat<StartupTracker.TimerEntry>) data;
            if (!StartupTracker.active && entries != null && entries.size() > 0) {
                int launchCount = AppData.getLaunchCount(NewMediaBaseApplication.getAppContext());
                boolean isNewUser = launchCount <= 0;
                try {
                    StartupTracker.TimerEntry timerEntry = entries.get(10001);
                    boolean coldStart = timerEntry != null && timerEntry.elapsed > 0;
                    String type = coldStart ? (isNewUser ? "app_cold_boot_newuser" : "app_cold_boot") : "app_hot_boot";
                    JSONObject event = new JSONObject();
                    timerEntry = entries.get(10000);
                    if (timerEntry != null && timerEntry.elapsed <= 30000) {
                        long total = timerEntry.elapsed;
                        event.put("total", total);

                        StartupTracker.TimerEntry adEntry = entries.get(10003);
                        // A positive splash-ad entry switches the timing scene to MainActivity_AD.
                        boolean enterAd = adEntry != null && adEntry.elapsed > 0;
                        String scene = "MainActivity";
                        if (enterAd)
                            scene = "MainActivity_AD";

                        TimingReporter.report(type, scene, total);

                        StartupTracker.TimerEntry appEntry = entries.get(10001);
                        if (appEntry != null) {
                            event.put("application_init", appEntry.elapsed);
                            TimingReporter.report(type, "application_init", appEntry.elapsed);
                        }

                        StartupTracker.TimerEntry splashEntry = entries.get(10002);
                        long splashDuration = 0;
                        if (splashEntry != null) {
                            splashDuration = splashEntry.elapsed;
                            event.put("splash", splashEntry.elapsed);
                            TimingReporter.report(type, "app_startup_splash", splashEntry.elapsed);
                        }

                        splashEntry = entries.get(10003);
                        long adDuration = 0;
                        if (splashEntry != null) {
                            adDuration = splashEntry.elapsed;
                            event.put("splash_ad", splashEntry.elapsed);
                            // When the ad ran longer than the splash, the ad time is added to it.
                            // For example, splash 800 and ad 2000 give 2800, and the derived
                            // splash_logo is 2800 - 2000 = 800. With splash 3000 and ad 2000 the
                            // splash stays 3000, giving a logo time of 1000.
                            if (splashDuration < adDuration) {
                                splashDuration += adDuration;
                            }
                            TimingReporter.report(type, "app_startup_splash_ad", splashEntry.elapsed);
                        }

                        splashEntry = entries.get(10004);
                        if (splashEntry != null) {
                            event.put("splash_init", splashEntry.elapsed);
                            TimingReporter.report(type, "app_startup_splash_init", splashEntry.elapsed);
                        }

                        splashEntry = entries.get(10005);
                        if (splashEntry != null) {
                            event.put("main_init", splashEntry.elapsed);
                            TimingReporter.report(type, "app_startup_main_init", splashEntry.elapsed);
                        }

                        splashEntry = entries.get(10006);
                        if (splashEntry != null) {
                            event.put("splash_logo", splashEntry.elapsed);
                            TimingReporter.report(type, "app_startup_before_ad", splashEntry.elapsed);
                        } else if (adDuration >= 0 && splashDuration >= 0) {
                            event.put("splash_logo", splashDuration - adDuration);
                        }

                        if (event.length() > 0) {
                            String launchType = null;
                            // The launch type comes from the activity's original intent and
                            // defaults to enter_launch when it is absent or empty.
                            if (getIntent() != null)
                                launchType = getIntent().getStringExtra("app_launch_type");
                            if (TextUtils.isEmpty(launchType))
                                launchType = "enter_launch";
                            event.put("launch_type", launchType);

                            EventLogger.logEvent(this, "launch_stat", "finish", total, 0L, event);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                StartupTracker.active = false;
            }
        }
    }

    /**
     * Runs once per instance. After the stats are reported, DeferredInitHandler is queued on this
     * thread's looper and runs when the message queue next goes idle.
     */
    protected void onStartupComplete(Object data) {
        if (statsReported == true)
            return;
        statsReported = true;

        reportLaunchStats(data);

        Looper.myQueue().addIdleHandler(new DeferredInitHandler(this));
    }

    /**
     * Lifts the snack bar container above the tab bar by its height and raises it to the tab bar's
     * z-level, so snack bars are not hidden behind the tabs.
     */
    private void adjustSnackBar() {
        int tabbarHeight = getResources().getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.tab_bar_height));
        SSCoordinatorLayout snackBar = (SSCoordinatorLayout)findViewById(R.id.snack_bar_container);
        UIUtils.setMargins(snackBar, 0, 0, 0, tabbarHeight);
        applyTabElevation(snackBar);
    }

    /**
     * Copies the tab bar's elevation into the view's translationZ, so the view draws at the same
     * level (16dp, for example 32px at density 2). Null views, a missing host and zero elevation
     * are skipped.
     */
    private void applyTabElevation(View view) {
        if (view == null || tabHost == null) {
            return;
        }
        float elevation = ViewCompat.getElevation(tabHost);
        if (elevation > 0) {
            ViewCompat.setTranslationZ(view, elevation);
        }
    }

    /**
     * Starts the subscription loop and hotword refresh, refreshes followed video sources, and
     * creates and possibly shows the pull guide. It seeds the mine badge from the message data
     * source's current event, then schedules the delayed module init and checks for updates.
     */
    protected void startSession() {
        checkSubscribeStatus(true);
        SubscribedVideoPgcManager.getInstance(getApplicationContext()).refresh();
        showPullRefreshGuide(true);
        onNewCommentCountChanged(ServiceManager.get(MessageDataSource.class).getEvent());

        scheduleDelayedUpdate();
        SettingsManager.getInstance().checkUpdate(null);
    }

    /**
     * One-shot guard, so onMainEntered does its work once per activity instance.
     */
    boolean tabSwitching = false;

    /**
     * On the first call only, it runs pending delayed tasks immediately, builds the video overlay,
     * starts the back-press delegate and initialises SubscribeManager.
     */
    void onMainEntered() {
        if (tabSwitching == false) {
            tabSwitching = true;
            DelayedTask.getInstance().runNow();
            showVideoOverlay();
            if (mainDelegate != null) mainDelegate.start();
            SubscribeManager.init(this);
        }
    }


    /**
     * Refreshes subscriptions, queues the next MSG_UPDATE_MANAGER after the manager's interval and
     * refreshes hotwords when stale. It is called from startSession and from every onResume after
     * the first.
     */
    protected void checkSubscribeStatus(boolean initialized) {
        {
            SubscribeManager manager = SubscribeManager.getInstance();
            manager.refreshSubscriptions();
            // Starts the periodic subscription refresh loop. handleMsg reschedules it
            // while the view stays valid.
            mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_MANAGER, manager.getRefreshInterval());
        }

        HotwordManager.getInstance(this).refreshIfStale();
    }

    /**
     * Counterpart of pauseContent. The feed's current fragment and, if different, the tab's own
     * fragment are marked visible. The follow timer and video-tab timer restart, and the video
     * visibility listener is re-attached. When show-time parameters are missing, attaching the
     * floating layer waits for the feed-refresh-test callback; otherwise it is attached now.
     */
    protected void resumeContent() {
        if (debugEnabled) {
            Logger.d("ArticleMainActivity", "ArticleMainActivity.onUnionOnResume");
        }
        final Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(true);
        }
        if (tabHost != null) {
            final Fragment currentTabFragment = tabHost.getFragment(tabHost.getCurrentTab());
            if (currentTabFragment != null && currentTabFragment != currentFragment) {
                currentTabFragment.setUserVisibleHint(true);
            }
        }
        // After the first launch, resuming on the default tab brings back a guide that
        // pauseContent hid.
        if (!firstLaunch) {
            if (tabHost != null && tabHost.getCurrentTab() == defaultTabIndex) {
                if (pullRefreshGuide != null) {
                    pullRefreshGuide.show();
                }
            }
        }
        startFollowTimer();
        onTabVisibleChanged(tabHost.getCurrentTabTag(), true);
        if (videoController != null) {
            videoController.setVisibilityListener(videoCallback);
        }
        // An offline status of 1 brings the offline guide back without its delay.
        if (appData.getOfflineStatus() == 1) {
            showOfflineGuide(false);
        }
        if (FeedRefreshConfig.getInstance().isShowTimeParamsMissing()) {
            CallbackCenter.register(BaseAppData.TYPE_FEED_REFRESH_TEST, refreshReceiver);
        } else {
            attachFloatingLayer(contentView);
        }
        if (FeedRefreshConfig.getInstance().isNewUserEnabled()) {
            if (floatingLayer != null) {
                if ("tab_video".equals(currentTabTag)) {
                    floatingLayer.onResume();
                }
            }
        }
    }

    // add floating layer
    void attachFloatingLayer(final View root) {
        // Only attaches in new-user refresh mode and when the root is a FrameLayout. The layer is
        // created once, added on top of the content and shown for the current category.
        if (root instanceof FrameLayout && FeedRefreshConfig.getInstance().isNewUserEnabled()) {
            if (floatingLayer == null) {
                final Context context = root.getContext();
                floatingLayer = new FloatRefreshView(context);
                floatingLayer.setOnClickListener(floatingClickListener);
                floatingLayer.setVideoController(getVideoController());
                ((FrameLayout) root).addView(floatingLayer);
                floatingLayer.showForCategory(categoryId);
            }
        }
    }

    /**
     * Mirrors resumeContent. It clears the fragments' visible hints, hides the guide and the
     * offline toast, flushes the follow stay and ends the video-tab visit. It then records the
     * pause time in AppData and pauses the floating layer.
     */
    protected void pauseContent() {
        if (debugEnabled) {
            Logger.d("ArticleMainActivity", "ArticleMainActivity.onUnionOnPause");
        }
        final Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(false);
        }
        if (tabHost != null) {
            final Fragment currentTabFragment = tabHost.getFragment(tabHost.getCurrentTab());
            if (currentTabFragment != null && currentTabFragment != currentFragment) {
                currentTabFragment.setUserVisibleHint(false);
            }
        }
        if (pullRefreshGuide != null) {
            pullRefreshGuide.hide();
        }
        hideOfflineGuide();
        flushFollowStay();
        onTabVisibleChanged(tabHost.getCurrentTabTag(), false);
        appData.pauseTime = System.currentTimeMillis();
        if (floatingLayer != null) {
            floatingLayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        // Recent items are cleared before super.onResume runs the base resume logic.
        appData.clearRecentItems();

        super.onResume();

        Intent intent = getIntent();
        String launchType = intent != null ? intent.getStringExtra("app_launch_type") : null;
        // app_start is logged only on the first resume of a launch without a launch type, and only
        // when AppData.sampleFlag is off.
        if (firstLaunch && TextUtils.isEmpty(launchType) && !AppData.sampleFlag) {
            EventLogger.logEvent(this, "app_start", "enter_launch");
        }

        // The singleton controller may have been bound to another context while this activity was
        // in the background. After startup stats are done, the overlay is rebuilt to rebind it
        // here.
        if (VideoController.getInstance().getContext() != this
                && !firstLaunch
                && statsReported) {
            showVideoOverlay();
        }

        // Undoes hideVideoView for whichever controller's media is currently shown.
        UIUtils.setVisibility(getCurrentVideoView(), View.VISIBLE);

        if (!firstLaunch) {
            checkSubscribeStatus(false);
        }

        JSONObject jsonExtra = null;
        // The extras are parsed only when a launch event below may use them; malformed JSON leaves
        // jsonExtra null.
        if ((pendingLaunchReport || enterHomeOnLaunch) && !StringUtils.isEmpty(gdExtJson)) {
            try {
                jsonExtra = new JSONObject(gdExtJson);
            } catch (Exception e) {
                // malformed extras are ignored
            }
        }

        if (pendingLaunchReport) {
            pendingLaunchReport = false;
        }

        if (enterHomeOnLaunch) {
            enterHomeOnLaunch = false;
            if (tabHost != null
                    && tabHost.getCurrentTab() == 0) {
                EventLogger.logEvent(this, "navbar", "enter_home_launch", 0L, 0L,
                        jsonExtra);
            }
        }

        // Called on every resume, with the notification flag from onCreate or onNewIntent; the
        // flag is then reset so later resumes pass false.
        SplashAdActivity.start(this, fromNotification);
        fromNotification = false;
        if (firstLaunch) {
            firstLaunch = false;
        }
        // Logged once per process after a version upgrade, with the tab-tip setting as 0 or 1.
        if (!updateLaunchReported && BaseAppData.isVersionUpgraded()) {
            updateLaunchReported = true;
            AppLog.logEvent("launch_after_update", "is_return_setting",
                    String.valueOf(DeviceUtils.booleanToInt(AppData.getInstance().useTabTip())));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppStartup.onStart();
    }

    /**
     * Listeners are unregistered before super.onDestroy, so no bus or callback events reach a
     * destroyed activity. Afterwards the back-press delegate and media are released, the
     * VideoController singleton is cleared and push is stopped. The guide is dismissed without a
     * close event, and the follow timer is cleared.
     */
    @Override
    protected void onDestroy() {
        MessageBus.unregister(this);
        InputMethodLeakFixer.fixMemoryLeak(this);
        CallbackCenter.unregister(BaseAppData.TYPE_PULL_TO_REFRESH_GUIDE_SETTING, notifyReceiver);
        CallbackCenter.unregister(BaseAppData.TYPE_FEED_SHOW, tabReceiver);
        CallbackCenter.unregister(BaseAppData.TYPE_FEED_REFRESH_TEST, refreshReceiver);
        super.onDestroy();
        if (mainDelegate != null) mainDelegate.release();
        mainDelegate = null;
        if (videoController != null) {
            videoController.releaseMedia();
        }
        VideoController.clearInstance();

        PushSdk.stop(getApplicationContext());

        dismissPullRefreshGuide(false);

        resetFollowTimer();
    }

    /**
     * Only the two fields are updated. Without setIntent, getIntent still returns the original
     * intent, so the launch-type checks in onResume read the first launch's extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("from_notification", false))
                fromNotification = true;
            gdExtJson = intent.getStringExtra("gd_ext_json");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 110 are dropped entirely, not even passed to super. Others go
        // to the page stack when the page manager is a PageStack, then to super.
        if (requestCode != 110) {
            if (PageStack.class.isInstance(getPageManager())) {
                ((PageStack) getPageManager()).dispatchActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void checkActiveState() {
        if (!isActive()) {
        }
    }

    /**
     * The video controller gets the first chance, for example to leave fullscreen. Unhandled
     * presses go to the delegate, or finish the activity once the delegate has been released.
     */
    @Override
    public void onBackPressed() {
        final IVideoController controller = getVideoController();
        if (controller == null || !controller.onBackPressed(this)) {
            if (mainDelegate != null) mainDelegate.handleBackPress();
            else finish();
        }
    }

    /**
     * Logs a two-part event without a value or extras.
     */
    void trackEvent(String eventType, String eventName) {
        EventLogger.logEvent(this, eventType, eventName);
    }

    /**
     * On the video tab the answer comes from the feed controller. Otherwise only the follow tab
     * can report true, when its FollowFragment says the page is the current video; every other
     * case is false.
     */
    @Override
    public boolean isFragmentVisible(TabPage fragment) {
        boolean result = false;
        MainFeedController mainFeedController = getFeedController();
        if (mainFeedController != null) {
            result = mainFeedController.isFragmentVisible(fragment);
        } else if (tabHost != null) {
            String tag = tabHost.getCurrentTabTag();
            if ("tab_follow".equals(tag)) {
                Class<FollowFragment> c = FollowFragment.class;
                Fragment hf = tabHost.getFragment(tabHost.getCurrentTab());
                result = c.isInstance(hf) && ((FollowFragment) hf).isCurrentVideo(fragment);
            }
        }

        return result;
    }

    /**
     * The default tab's indicator is updated when the guide flag is set or the page has stopped
     * loading, because refreshReady is false in this class. For example, a loading page without
     * the flag changes nothing, while a finished page sets the indicator back to not selected. The
     * flag is consumed on use.
     */
    private void handleRefreshEvent(TabPage fragment, boolean isLoading, boolean listEmpty) {
        if ((refreshReady && listEmpty) || tabVisibleFlag || !isLoading) {
            if (tabVisibleFlag) {
                tabVisibleFlag = false;
            }
            updateTabSelected(defaultTabIndex, isLoading);
        }
    }

    /**
     * Only pages that are visible, reported while the activity is active, can change the
     * indicator.
     */
    @Override
    public void onFragmentShow(TabPage ball) {
        if (ball != null && isActive()) {
            if (isFragmentVisible(ball)) {
                handleRefreshEvent(ball, ball.isLoading(), ball.isRefreshLoading());
            }
        }
    }

    @Override
    public void onFragmentInactive(TabPage ball) {
        if (ball != null) {
            itemListeners.add(ball);
        }
    }


    /**
     * Messages arriving while the activity is inactive are dropped. A dropped MSG_UPDATE_MANAGER
     * is not rescheduled, so the loop stops until checkSubscribeStatus starts it again.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isActive()) {
            return;
        }
        switch (msg.what) {
        case MSG_UPDATE_MANAGER: {
            if (isViewValid()) {
                SubscribeManager manager = SubscribeManager.getInstance();
                manager.refreshSubscriptions();
                // Each pass refreshes subscriptions and queues the next pass, but only while the
                // view is valid.
                mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_MANAGER, manager.getRefreshInterval());
            }
        }
        break;
        case MSG_REPORT_STATUS: {
            onStartupComplete(msg.obj);
        }
        break;
        default:
            break;
        }
    }

    /**
     * Null unless the video tab is current and its fragment supplies a page-change listener.
     */
    @Override
    public List<CellRef> getCellRefs() {
        MainFeedController mainFeedController = getFeedController();
        if (mainFeedController != null) {
            return mainFeedController.getCellRefs();
        }
        return null;
    }

    /**
     * Only the video tab's fragment can supply the feed controller; on any other tab this returns
     * null.
     */
    private MainFeedController getFeedController() {
        Fragment fragment = getCurrentVideoFragment();
        MainFeedController mainFeedController = null;
        if (fragment instanceof TabVideoFragment) {
            mainFeedController = ((TabVideoFragment) fragment).getPageChangeListener();
        }

        return mainFeedController;
    }

    private Fragment getCurrentVideoFragment() {
        Fragment result = null;
        if (tabHost != null) {
            int position = tabHost.getCurrentTab();
            Fragment fragment = tabHost.getFragment(position);
            if (fragment instanceof TabVideoFragment) {
                result = fragment;
            }
        }

        return result;
    }

    public boolean isWindowFocused() {
        return windowFocused;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
        if (appData != null && mainHandler == null) {
        }
    }

    /**
     * Maps the count to the mine tab's badge text: above 99 shows ellipsis dots, 1..99 shows the
     * number, -1 shows the dot, and 0 clears the badge. Counts arrive clamped to 0..99, so an
     * event total of 120 is shown as 99.
     */
    private void updateCommentBadge() {
        String commentDesc = "";
        if (newCommentCount > 99) {
            commentDesc = "···";
        } else if (newCommentCount > 0) {
            commentDesc = String.valueOf(newCommentCount);
        } else if (newCommentCount == -1) {
            commentDesc = ".";
        }

        setTabBadge(mineTabIndex, commentDesc);
    }

    @Subscriber
    public void onNewCommentCountChanged(NewMessageCountEvent event) {
        // Events can arrive after destruction while the bus still holds the activity, so they are
        // ignored then.
        if (isActivityDestroyed()) return;
        if (event != null) {
            if (debugEnabled) {
                Logger.d("ArticleMainActivity", "onNewCommentCountChanged:" + event);
            }
            newCommentCount = MathUtils.clamp(event.getTotalCount(), 0, 99);
            updateCommentBadge();
        }
    }

    /**
     * The text "." shows only the dot, other non-empty text shows only the number, and empty text
     * hides both. Indices outside the current tab count are ignored, such as the follow index 2 in
     * the two-tab layout.
     */
    private void setTabBadge(int tabIndex, String text) {
        if (tabIndex < 0 || tabIndex >= tabCount) {
            return;
        }
        MainTabIndicator tabHolder = tabIndicators[tabIndex];
        if (tabHolder != null) {
            int numberVisibility = View.INVISIBLE;
            int dotVisibility = View.INVISIBLE;
            if (".".equals(text)) {
                dotVisibility = View.VISIBLE;
            } else {
                if (!TextUtils.isEmpty(text)) {
                    numberVisibility = View.VISIBLE;
                    tabHolder.numberView.setText(text);
                }
            }
            UIUtils.setVisibility(tabHolder.numberView, numberVisibility);
            UIUtils.setVisibility(tabHolder.dotView, dotVisibility);
        }
    }

    /**
     * Reports whether the tab's dot is visible; handleTabClick uses it to choose the follow entry
     * event name.
     */
    private boolean hasTabBadge(int tabIndex) {
        boolean result = false;
        if (tabIndicators == null || tabIndex < 0 || tabIndex >= tabIndicators.length) {
            return result;
        }
        MainTabIndicator tabHolder = tabIndicators[tabIndex];
        if (tabHolder != null) {
            final int vis = tabHolder.dotView.getVisibility();
            result = vis == View.VISIBLE;
        }

        return result;
    }

    @Override
    public IVideoController getVideoController() {
        return videoController;
    }

    /**
     * Rebuilds and rebinds the overlay only when the singleton controller is bound to another
     * context.
     */
    @Override
    public void prepareDetailLayout() {
        if (VideoController.getInstance().getContext() != this) {
            showVideoOverlay();
        }
    }

    /**
     * The video indicator's icon state; ICON_NORMAL and ICON_REFRESH are the only states applied.
     */
    private int refreshTabState = ICON_NORMAL;
    final static int ICON_NORMAL = 2;
    final static int ICON_REFRESH = 1;

    // state 0 re-applies the current state without animation
    private void updateRefreshIcon(int state) {
        // Ignores negative states and inactive activities. A non-zero state equal to the current
        // one returns early, so the scale animation only plays on real changes.
        if (state < 0 || !isActive()) return;
        boolean animate;
        if (state == 0) {
            animate = false;
            state = refreshTabState;
        } else {
            if (refreshTabState == state) {
                return;
            }
            animate = true;
        }
        // Always works on the indicator at index 0, which is the video tab in both layouts.
        MainTabIndicator indicator = tabIndicators[0];
        if (indicator == null) return;
        refreshTabState = state;
        int refStringRes, refDrawableRes;
        switch (state) {
        case ICON_REFRESH: {
            refDrawableRes = R.drawable.tabbar_refresh;
            // The refresh label is used only when refreshReady; with refStringRes 0 the title
            // keeps its text.
            if (refreshReady) {
                refStringRes = R.string.main_title_refresh;
            } else {
                refStringRes = 0;
            }
        }
        break;
        case ICON_NORMAL: {
            refDrawableRes = R.drawable.material_b_newvideo_tabbar_selector;
            refStringRes = R.string.main_title_stream;
        }
        break;
        default:
            return;
        }
        if (animate) {
            ViewUtils.stopAnimation(indicator.iconView);
        }
        indicator.iconView.setImageResource(ThemeResources.resolveResource(refDrawableRes));
        // The refresh state replaces the static drawable with a 24dp progress drawable tinted
        // material red.
        if (state == ICON_REFRESH) {
            int dp24 = (int) UIUtils.dip2Px(this, 24.0F);
            UIUtils.setSize(indicator.iconView, dp24, dp24);
            Drawable animationDrawable = ViewUtils.createProgressDrawable(this, indicator.iconView);
            DrawableCompat.setTint(animationDrawable, DrawableUtils.getColor(this, R.color.material_red));
            indicator.iconView.setImageDrawable(animationDrawable);
        }
        try {
            if (!experimentDisabled && SkinManager.loaded) {
                if (state == ICON_NORMAL) {
                    Drawable drawable = SkinResources.drawables.get(0);
                    if (drawable != null) {
                        indicator.iconView.setImageDrawable(drawable);
                    }
                }

                if (state == ICON_REFRESH) {
                    Drawable drawable = SkinResources.drawables.get(5);
                    if (drawable != null) {
                        indicator.iconView.setImageDrawable(drawable);
                    }
                }
            }
        } catch (Throwable t) {
            // skin resources are optional
        }
        // The icon pops in from zero scale with an overshoot over 200 ms. The label changes only
        // on this animated path, so state 0 never changes the text.
        if (animate) {
            ViewUtils.stopAnimation(indicator.iconView);
            ScaleAnimation refreshScaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            refreshScaleAnimation.setDuration(200);
            refreshScaleAnimation.setInterpolator(new OvershootInterpolator());
            indicator.iconView.startAnimation(refreshScaleAnimation);
            if (refStringRes > 0) {
                indicator.titleView.setText(refStringRes);
            }
        }
    }

    /**
     * Pulses the video tab icon up to 1.5x, 300 ms per pass with 3 reversing repeats. That makes
     * four passes over 1200 ms, ending back at normal size. It runs only when refreshReady,
     * AppData still allows the flash and the activity is active, and each run increments AppData's
     * flash count.
     */
    private void playRefreshAnimation() {
        if (refreshReady
                && appData.shouldShowRefreshFlash()
                && isActive()) {
            MainTabIndicator indicator = tabIndicators[0];
            if (indicator == null) return;
            appData.incrementRefreshFlashCount();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, 1.5f, 1.f, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setRepeatCount(3);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
            UIUtils.clearAnimation(indicator.iconView);
            indicator.iconView.startAnimation(scaleAnimation);
        }
    }

    /**
     * The icon view's Boolean tag caches the last applied selection, so repeated calls with the
     * same value do nothing. Selecting only takes effect while the default tab is current; it
     * switches to the refresh icon and restarts its animation. Deselecting stops the animation and
     * restores the normal icon when refreshReady is false.
     */
    private void updateTabSelected(int index, boolean selected) {
        if (index < 0 || index >= tabCount) {
            return;
        }
        MainTabIndicator indicator = tabIndicators[index];
        if (indicator != null && (!(indicator.iconView.getTag() instanceof Boolean) ||
                ((Boolean) indicator.iconView.getTag()).booleanValue() != selected)) {
            if (selected) {
                if (tabHost == null || tabHost.getCurrentTab() != defaultTabIndex) {
                    return;
                }

                updateRefreshIcon(ICON_REFRESH);
                UIUtils.setVisibility(indicator.iconView, View.VISIBLE);
                ViewUtils.stopAnimation(indicator.iconView);
                ViewUtils.startAnimation(indicator.iconView);

                indicator.iconView.setTag(Boolean.TRUE);
            } else {
                if (!refreshReady) {
                    updateRefreshIcon(ICON_NORMAL);
                }
                ViewUtils.stopAnimation(indicator.iconView);
                indicator.iconView.setTag(Boolean.FALSE);
            }
        }
    }


    @Override
    public boolean isTopVisible() {
        return true;
    }

    /**
     * On the video tab this is the feed's current page; otherwise it is the current tab's own
     * fragment, or null without a host.
     */
    @Override
    public Fragment getCurrentFragment() {
        MainFeedController mainFeedController = getFeedController();
        if (mainFeedController != null) {
            return mainFeedController.getCurrentFragment();
        } else if (tabHost != null) {
            final int currentTab = tabHost.getCurrentTab();
            return tabHost.getFragment(currentTab);
        }
        return null;
    }

    /**
     * Forwards the index to the feed controller. When refreshReady and the default tab is current,
     * the index is also kept for checkRefreshAnimation, and a non-zero index switches the icon to
     * the refreshing state.
     */
    @Override
    public void setRefreshIndex(int refreshIndex) {
        MainFeedController mainFeedController = getFeedController();
        if (mainFeedController != null) {
            mainFeedController.setRefreshIndex(refreshIndex);
        }

        if (refreshReady && tabHost != null && tabHost.getCurrentTab() == defaultTabIndex) {
            pendingRefreshMode = refreshIndex;
            if (refreshIndex != 0) {
                updateRefreshIcon(ICON_REFRESH);
            }
        }
    }

    @Override
    public void onFeedChanged(int firstVisible, int visibleCount, int totalCount) {
        MainFeedController mainFeedController = getFeedController();
        if (mainFeedController != null) {
            mainFeedController.onFeedChanged(firstVisible, visibleCount, totalCount);
        }
    }


    private int pendingRefreshMode = 0;

    /**
     * The flash plays only when the default tab is current, the icon is in the refreshing state
     * and the last refresh index was non-zero.
     */
    @Override
    public void checkRefreshAnimation() {
        if (this.refreshReady && tabHost != null) {
            int index = tabHost.getCurrentTab();
            if (index == defaultTabIndex && refreshTabState == ICON_REFRESH && pendingRefreshMode != 0) {
                playRefreshAnimation();
            }
        }
    }

    /**
     * Only results whose intent targets VideoDetailPage and that carry a payload are shown, and
     * only after ensureDetailLayer has created the layer. The detail callback is attached before
     * showing, and the floating layer is paused while the detail covers it.
     */
    @Override
    public void deliverResult(final Pair<Intent, ?> result) {
        if (detailLayer != null && result != null && result.first != null && result.second != null
                && TextUtils.equals(VideoDetailPage.class.getName(), result.first.getComponent().getClassName())) {
            detailLayer.addLifecycleListener(detailCallback);
            detailLayer.showWithResult(result);
            if (floatingLayer != null) {
                floatingLayer.onPause();
            }
        } else {
            if (Logger.debug())
                Logger.d("ArticleMainActivity", "ArticleMainActivity.showVideoDetail:params is invalid.");
        }
    }

    /**
     * Supplies the video controls returned by createVideoControls.
     */
    protected PageStack createSubcontroller() {
        return new PageStack();
    }

    /**
     * Hides the container of whichever media is showing; onResume makes it visible again.
     */
    @Override
    public void hideVideoView() {
        final View videoView = getCurrentVideoView();
        UIUtils.setVisibility(videoView, View.GONE);
    }

    /**
     * Picks the detail layer's controller while the detail is showing, otherwise the main one. It
     * returns null unless that controller currently shows media.
     */
    private View getCurrentVideoView() {
        View videoView = null;
        IVideoController controller = detailLayer != null && detailLayer.isShowing() ?
                detailLayer.getCurrentController() : videoController;
        if (controller != null && controller.isMediaShown()) {
            IMediaLayout mediaLayout = controller.getMediaLayout();
            if (mediaLayout != null) {
                videoView = mediaLayout.getContainerView();
            }
        }
        return videoView;
    }

    View offlineGuideView;

    /**
     * Only shown while the view is valid and no detail is open. The toast is inflated once, and
     * its right margin is the larger of screen width / 6 - 20dp and 12dp; on a 1080px-wide screen
     * at density 3 that is 180 - 60 = 120px. The mine tab's dot is turned on, and TipShowTask runs
     * after 1500 ms when animated, or at once.
     */
    public void showOfflineGuide(boolean animated) {
        if (isViewValid() && !isRefreshing()) {
            if (offlineGuideView == null) {
                offlineGuideView = LayoutInflater.from(this).inflate(R.layout.offline_guide_toast, contentView, false);
                contentView.addView(offlineGuideView);

                int margin = Math.max(UIUtils.getScreenWidth(this) / 6 - ViewUtils.dpToPx(20.0f),
                        ViewUtils.dpToPx(12.0f));
                View layout = offlineGuideView.findViewById(R.id.offline_guide_layout);
                UIUtils.setMargins(layout, -3, -3, margin, ViewUtils.dpToPx(4.0f));
                View close = offlineGuideView.findViewById(R.id.close);
                TextView tv = (TextView) offlineGuideView.findViewById(R.id.offline_guide_text);
                tv.setText(appData.isVideoOfflineToDownload() ? R.string.download_guide : R.string.offline_guide);


                close.setOnClickListener(new ShowTipClickListener(this));

            }
            int delay = animated ? 1500 : 0;
            UIUtils.setVisibility(tabIndicators[mineTabIndex].dotView, View.VISIBLE);
            if (offlineGuideView != null) {
                offlineGuideView.postDelayed(new TipShowTask(this), delay);
            }
        }
    }

    /**
     * Removes the toast view and drops the reference, so the next showOfflineGuide inflates it
     * again.
     */
    public void hideOfflineGuide() {
        if (offlineGuideView != null) {
            UIUtils.setVisibility(offlineGuideView, View.GONE);
            contentView.removeView(offlineGuideView);
            offlineGuideView = null;
        }
    }

    @Override
    public long getLastRefreshTime() {
        // A fixed 4500 ms is reported while the pull guide is showing, and 0 otherwise.
        return pullRefreshGuide != null && pullRefreshGuide.isShowing() ? 4500L : 0L;
    }

    /**
     * Tells the badge controller the stored categoryId was selected. For a search selection the
     * floating layer shows that category and, if floatingLayerRefresh was set, logs the refresh
     * once. The flag is cleared either way.
     */
    @Override
    public void setCategory(String category, boolean search) {
        if (feedRefresher != null) {
            feedRefresher.onCategoryChanged(categoryId, search);
        }

        if (search && floatingLayer != null) {
            floatingLayer.showForCategory(categoryId);
            if (floatingLayerRefresh) {
                EventLogger.logEvent(this, "refresh", "refresh_floating_layer", 0L, 0L,
                        JsonUtils.newJsonObject("category_id", categoryId));
                floatingLayerRefresh = false;
            }
        }
        floatingLayerRefresh = false;
    }

    /**
     * When the feed resumes, the badge controller's guide is dismissed and the floating layer
     * shows the current category.
     */
    @Override
    public void onFeedResume() {
        if (feedRefresher != null) {
            feedRefresher.dismissGuide();
        }

        if (floatingLayer != null) {
            floatingLayer.showCategory(categoryId);
        }
    }

    /**
     * A feed start lets the floating layer react to a refresh shortly after the previous one.
     */
    @Override
    public void onFeedStart() {
        if (floatingLayer != null) {
            floatingLayer.onShortTimeRefresh();
        }
    }

    /**
     * Only in new-user refresh mode does the floating layer re-show the current category.
     */
    @Override
    public void refreshFloatingLayer() {
        if (FeedRefreshConfig.getInstance().isNewUserEnabled()) {
            if (floatingLayer != null) {
                floatingLayer.showCategory(categoryId);
            }
        }
    }

    /**
     * Click handler assigned to the floating layer when attachFloatingLayer creates it.
     */
    private View.OnClickListener floatingClickListener = new com.ss.android.article.base.feature.main.FloatingLayerClickListener(this);

    /**
     * Does nothing while finishing.
     */
    public void refreshFeedFragment() {
        if (!isFinishing()) {
            final Fragment fragment = getCurrentFragment();
            if (fragment instanceof ArticleFeedFragment) {
                if (tabHost != null) {
                    final int position = tabHost.getCurrentTab();
                    final Fragment tabFragment = tabHost.getFragment(position);

                    if (tabFragment != null && tabFragment instanceof TabVideoFragment) {
                        TabVideoFragment f = (TabVideoFragment) tabFragment;
                        // State 3 (the back key) refreshes the current page, only when it is an
                        // ArticleFeedFragment inside the video tab.
                        f.notifyFragmentSelected(3);
                    }
                }
            }

        }
    }

    /**
     * Returns an empty string before the tab host exists.
     */
    public String getCurrentTag() {
        if (tabHost != null) {
            return tabHost.getCurrentTabTag();
        }
        return "";
    }
}
