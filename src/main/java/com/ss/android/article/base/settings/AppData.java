package com.ss.android.article.base.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.webkit.WebView;

import com.bytedance.module.container.provider.Provider;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.feed.presenter.LastReadDataManager;
import com.ss.android.article.base.feature.main.ArticleMainActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.common.AppInfo;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.app.AppDataService;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.db.SsDbHelper;
import com.ss.android.model.ItemType;
import com.ss.android.model.FeedItem;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The article app's data hub: its settings (kept in the "app_setting" preferences and updated from
 * the server's settings), the articles that open pages share, the list states that a detail page
 * pages through, and the state of the main screen.
 */
public class AppData extends BaseAppData implements AppSettings, AppDataService {

    /** Server settings kept as ints, with their defaults. */
    private static final Object[][] INT_SETTINGS = {
            {"video_proxy_enable", 1}, {"video_preload_feed", 1}, {"video_auto_rotate", 1},
            {"video_follow_info_hidden", 0}, {"video_back_as_home", 0}, {"video_back_as_home_second_mode", 0},
            {"use_old_parse_json_style", 0}, {"video_restore_play_progress", 1}, {"new_feed_search", 1},
            {"video_fullscreen_share", 1}, {"video_finish_share_detail", 1}, {"video_digg_in_info", 1},
            {"app_activity_enable", 0}, {"video_media_follow_ui", 0}, {"category_refresh_interval", 3600},
            {"video_category_background_refresh_interval", 0}, {"use_tab_tip", 0},
            {"video_show_traffic_cover_every_time", 0}, {"video_rotate_locked", 0}, {"video_press_back_to_refresh", 1},
            {"video_landscape_disabled", 0}, {"ugc_plugin_enable", 0}, {"video_fullscreen_status", 1},
            {"scroll_monitor_enable", 0}, {"proxy_log_disabled", 0}, {"hide_more_button", 0},
            {"feedback_with_video_log", 0}, {"video_clarity_switch", 1},
            {"video_preloading_size", 800 * 1024}, {"video_feed_float_refresh", 0}, {"next_video_percent", 0},
            {"delay_task_switch", 0}, {"delay_task_seconds", 0}, {"video_feed_cell_test_style", -1},
            {"video_wechat_moments_share_pic", 0},
            {"video_monitor_fps", 0}, {"video_detail_center_show_share_channel", 0},
            {"video_list_auto_play_next", 2}, {"video_detail_auto_play_next", 1},
            {"video_accelerometer_rotation", 1}, {"tt_player_separate_process", 0}, 
            {"tab_right_padding_disabled", 0}, {"pull_to_refresh_guide", 1}, {"flow_background", 0},
            {"video_download_segment", 0}, {"ad_download_listen", 1}, {"video_traffic_cover_default", 0},
            {"shared_extended_object", 1}, {"comment_max_text_length", 2000}, {"detail_report_type", 0},
            {"use_image_qq_share", 0}, {"video_auto_play_local", 0}, {"article_content_host_list", 0},
            {"refresh_ad_disabled", 0}, {"refresh_ad_expire_sec", 0}, {"refresh_button_enable", 1},
            {"interactive_enable", 1}, {"interactive_comment_enable", 1}, {"comment_avatar_click", 1},
            {"share_favor_enable", 1}, {"sync_to_platform_enable", 1}, {"allow_commodity_bc", 0},
            {"allow_commodity_jd", 0}, {"non_ugc_category_cover_ratio", 0}, {"video_always_enable", 1},
            {"video_auto_full_screen", 0}, {"video_auto_play_on_scroll_default", 0}, {"video_cell_show_play_count", 1},
            {"video_feed_cell_height_test", 0}, {"video_last_next_btn_enabled", 0}, {"video_list_auto_play_next_setting", 1},
            {"video_offline_to_download", 0}, {"video_play_icon_show", 1}, {"webview_hardware_disabled", 0},
            {"last_read_refresh", 1}, {"show_switch_domain", 0}, {"push_display_interval", 0},
            {"frontier_init", 0}, {"detail_header_height", 0}, {"left_image_mode", 0}, {"playable", 0},
            {"lockscreen_push_enable", 0}, {"launch_show_count", 0}, {"show_introduction_count", 0},
            {"show_launch_login_count", 0}, {"download_success_danmaku_host", 0},
            {"splash_ad_enable", 1}, {"realtime_splash_ad_enable", 0}, {"splash_ad_frequency_enable", 0},
            {"splash_ad_frequency_limit", 0}, {"danmaku_disabled", 0}, {"danmaku_like_guide_disabled", 0},
            {"network_permission", 0}, {"force_show_event", 0}, {"video_player_type", 0}};

    /** Server settings kept as strings. */
    private static final String[] STRING_SETTINGS = {"write_comment_hint", "comment_too_long_tips",
            "detail_report_text", "video_feed_float_refresh_time_params", "video_mine_items", "event_sender_host",
            "article_content_host"};

    public static boolean sampleFlag = false;
    private static boolean sWelcomeEnabled = false;

    public int appFlag = 0;
    public long lastActionTime;
    public long lastAdClickTime;
    public long lastAdTime;
    public long lastOpenTime;
    public long pauseTime;
    public String pushInterestText;
    public long pushInterestPullLast;

    private final Map<String, Article> mArticleCache = new HashMap<String, Article>();
    private final Map<String, FeedListState> mListStates = new HashMap<String, FeedListState>();
    private final LinkedHashMap<String, Article> mRecentItems = new LinkedHashMap<String, Article>();
    private final List<ActionListener> mActionListeners = new ArrayList<ActionListener>();
    private WeakReference<ArticleMainActivity> mMainActivity;
    private CellRef mCurrentCell;
    private Article mCurrentArticle;
    private String mCurrentCategory;
    private String mLastCategory;
    private long mDataVersion;
    private long mBT;
    private boolean mShowCommentHint = true;
    private boolean mUgcPluginDownloadSuccess;
    private boolean mTrafficCoverShown;
    private boolean mMobilePlayAllowed;
    private boolean mAllCategoryQueried;
    private int mGuideState;
    private int mRefreshFlashCount;

    public AppData(AppInfo commonParams, String key, String serviceName) {
        super(commonParams, key, serviceName);
    }

    public static AppData getInstance() {
        if (!(sInstance instanceof AppData)) {
            throw new IllegalStateException("AppData not init");
        }
        return (AppData) sInstance;
    }

    public static AppData getInstanceOrNull() {
        return sInstance instanceof AppData ? (AppData) sInstance : null;
    }

    /** The module-container provider through which other modules reach this hub as AppDataService. */
    public static Provider createLazyAppService() {
        return new AppDataServiceProvider();
    }

    /** The provider through which other modules reach this hub's settings as AppSettings. */
    public static Provider<AppSettings> createSettingsService() {
        return new Provider<AppSettings>() {
            @Override
            public AppSettings create(Object... args) {
                return getInstanceOrNull();
            }

            @Override
            public Class<?> getKey() {
                return AppSettings.class;
            }
        };
    }

    public static SharedPreferences getSharedPreferences(Context context, int type) {
        return getPrefsByType(context, type);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        return dialog;
    }

    public static InputFilter[] getNameFilters() {
        return createInputFilters();
    }

    public static void setWelcomeEnabled(boolean enabled) {
        sWelcomeEnabled = enabled;
    }

    public static int getLaunchCount(Context context) {
        return getPrefsByType(context, 0).getInt("launch_count", 0);
    }

    public static int getDownloadSuccessDanmakuHost() {
        AppData appData = getInstanceOrNull();
        return appData != null ? appData.intSetting("download_success_danmaku_host") : 0;
    }

    // ---- settings ----

    private SharedPreferences prefs() {
        return getAppSettingPrefs();
    }

    private int intSetting(String key) {
        int def = 0;
        for (Object[] item : INT_SETTINGS) {
            if (item[0].equals(key)) {
                def = (Integer) item[1];
                break;
            }
        }
        return prefs().getInt(key, def);
    }

    /** A debug build's developer screen has set the key; its choice then stands over the server's (as CellStyle's). */
    private static boolean isDebugSet(String key) {
        return DeviceUtils.isDebugMode() && DebugSettings.getInstance().getPrefs().contains(key);
    }

    private boolean flag(String key) {
        return intSetting(key) > 0;
    }

    private void setFlag(String key, boolean on) {
        putIntSetting(key, on ? 1 : 0);
    }

    public void putIntSetting(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putStringSetting(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getStringSetting(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public int getIntPref(String key) {
        return prefs().getInt(key, 0);
    }

    public void putIntPref(String key, int value) {
        putIntSetting(key, value);
    }

    public SharedPreferences getAppPreferences(Context context, int mode) {
        return context.getSharedPreferences("app_setting", mode);
    }

    // ---- AppSettings: the settings other modules read through ServiceManager ----

    @Override
    public SharedPreferences getPreferences() {
        return prefs();
    }

    @Override
    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        putStringSetting(key, value);
    }

    @Override
    public void addSettingItem(String key, boolean value) {
        addSettingItem(key, value ? 1 : 0);
    }

    /** Every item database is the article database; the name only tells items apart in it. */
    @Override
    public SsDbHelper getDbHelper(String dbName) {
        return mContext != null ? ArticleDbHelper.getInstance(mContext) : null;
    }

    /** The same database keeps the actions waiting to be sent and the impressions of the event log. */
    @Override
    public SsDbHelper getItemTable(ItemType type) {
        return getDbHelper(null);
    }

    @Override
    public void handleAction(int action, FeedItem item) {
        SsDbHelper dbHelper = getDbHelper(item != null ? item.dbName : null);
        if (dbHelper != null && item != null) {
            dbHelper.addItemAction(action, System.currentTimeMillis(), item);
        }
    }

    @Override
    public int getNetworkPermission() {
        return intSetting("network_permission");
    }

    @Override
    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public boolean isAppAdEnabled() {
        return mAllowLauncherAds > 0;
    }

    @Override
    public boolean isSplashAdEnabled() {
        return flag("splash_ad_enable");
    }

    @Override
    public boolean isRealtimeSplashAdEnabled() {
        return flag("realtime_splash_ad_enable");
    }

    @Override
    public boolean isSplashFrequencyEnabled() {
        return flag("splash_ad_frequency_enable");
    }

    @Override
    public int getSplashFrequencyLimit() {
        return intSetting("splash_ad_frequency_limit");
    }

    /** The server's switch between the download and the offline wording of the same feature. */
    @Override
    public boolean isDownloadEnabled() {
        return isVideoOfflineToDownload();
    }

    @Override
    public boolean isDownloadFeature() {
        return isVideoOfflineToDownload();
    }

    @Override
    public boolean isDownloadWording() {
        return isVideoOfflineToDownload();
    }

    @Override
    public boolean useDownloadWording() {
        return isVideoOfflineToDownload();
    }

    @Override
    public boolean isOfflineToDownload() {
        return isVideoOfflineToDownload();
    }

    /** Danmaku show unless the user closed them. */
    @Override
    public boolean isDanmakuEnabled() {
        return !isDanmakuClosed();
    }

    @Override
    public boolean isDanmakuClosed() {
        return prefs().getBoolean("danmaku_user_disabled", false);
    }

    @Override
    public void setDanmakuUserDisabled(boolean disabled) {
        prefs().edit().putBoolean("danmaku_user_disabled", disabled).apply();
    }

    /** The server's switch that turns danmaku off for everyone. */
    @Override
    public boolean isDanmakuDisabled() {
        return flag("danmaku_disabled");
    }

    @Override
    public void setDanmakuDisabled(boolean disabled) {
        setFlag("danmaku_disabled", disabled);
    }

    @Override
    public boolean isDanmakuGuideShown() {
        return prefs().getBoolean("danmaku_guide_shown", false);
    }

    @Override
    public void setDanmakuGuideShown(boolean shown) {
        prefs().edit().putBoolean("danmaku_guide_shown", shown).apply();
    }

    @Override
    public boolean isLikeGuideDisabled() {
        return flag("danmaku_like_guide_disabled");
    }

    @Override
    public boolean shouldShowLikeGuide() {
        return !isLikeGuideDisabled() && !prefs().getBoolean("danmaku_like_guide_shown", false);
    }

    @Override
    public void setDanmakuLikeGuideShown(boolean shown) {
        prefs().edit().putBoolean("danmaku_like_guide_shown", shown).apply();
    }

    @Override
    public int getPresetGuideShownCount() {
        return prefs().getInt("danmaku_preset_guide_count", 0);
    }

    @Override
    public void increasePresetGuideShownCount() {
        putIntSetting("danmaku_preset_guide_count", getPresetGuideShownCount() + 1);
    }

    @Override
    public long getLastDanmakuRefreshTime() {
        return prefs().getLong("danmaku_refresh_time", 0L);
    }

    @Override
    public void saveDanmakuRefreshTime(long time) {
        putLong("danmaku_refresh_time", time);
    }

    /** Keeps the settings this app knows from the server's settings answer. */
    @Override
    protected boolean applyServerSettings(JSONObject data) {
        boolean changed = super.applyServerSettings(data);
        SharedPreferences.Editor editor = prefs().edit();
        for (Object[] item : INT_SETTINGS) {
            String key = (String) item[0];
            if (data.has(key)) {
                int value = data.optInt(key, (Integer) item[1]);
                changed |= value != intSetting(key);
                editor.putInt(key, value);
            }
        }
        for (String key : STRING_SETTINGS) {
            if (data.has(key)) {
                String value = data.optString(key);
                changed |= !value.equals(prefs().getString(key, null));
                editor.putString(key, value);
            }
        }
        editor.apply();
        return changed;
    }

    public boolean isVideoProxyEnabled() { return flag("video_proxy_enable"); }
    public boolean isVideoPreloadFeedEnabled() { return flag("video_preload_feed"); }
    public boolean isAutoRotateEnabled() { return flag("video_auto_rotate"); }
    public boolean isVideoFollowInfoHidden() { return flag("video_follow_info_hidden"); }
    public boolean isVideoBackAsHomeEnabled() { return flag("video_back_as_home"); }
    public void setVideoBackAsHome(boolean on) { setFlag("video_back_as_home", on); }
    public boolean isVideoBackAsHomeSecondMode() { return flag("video_back_as_home_second_mode"); }
    public void setVideoBackAsHomeSecondMode(boolean on) { setFlag("video_back_as_home_second_mode", on); }
    public boolean isUseOldParseJsonStyle() { return flag("use_old_parse_json_style"); }
    public boolean isRestorePlayProgress() { return flag("video_restore_play_progress"); }
    public boolean isNewFeedSearchEnabled() {
        return isDebugSet("new_feed_search_enabled") ? DebugSettings.getInstance().getBoolean("new_feed_search_enabled", false) : flag("new_feed_search");
    }
    public boolean isFullscreenShareEnabled() { return flag("video_fullscreen_share"); }
    public boolean isFinishShareDetailEnabled() { return flag("video_finish_share_detail"); }
    public boolean isDiggInInfoEnabled() { return flag("video_digg_in_info"); }
    public boolean isAppActivityEnabled() { return flag("app_activity_enable"); }
    public int getVideoMediaFollowUi() {
        if (isDebugSet("key_media_follow_ui_debug")) {
            return DebugSettings.getInstance().getBoolean("media_follow_ui", false) ? 1 : 0;
        }
        return intSetting("video_media_follow_ui");
    }
    public long getCategoryRefreshInterval() { return intSetting("category_refresh_interval"); }
    public long getVideoCategoryBackgroundRefreshInterval() { return intSetting("video_category_background_refresh_interval"); }
    public boolean useTabTip() { return flag("use_tab_tip"); }
    public boolean isVideoShowTrafficCoverEveryTime() { return flag("video_show_traffic_cover_every_time"); }
    public void setMobileTrafficRemindEveryTime(boolean on) { setFlag("video_show_traffic_cover_every_time", on); }
    public boolean isVideoRotateLocked() { return flag("video_rotate_locked"); }
    public boolean isVideoPressBackToRefresh() { return flag("video_press_back_to_refresh"); }
    public void setBackRefreshMode(int mode) { putIntSetting("video_press_back_to_refresh", mode == 2 ? 1 : 0); }
    public boolean isVideoLandscapeDisabled() { return flag("video_landscape_disabled"); }
    public boolean isUgcPluginEnabled() { return flag("ugc_plugin_enable"); }
    public boolean isShowFullscreenStatus() { return flag("video_fullscreen_status"); }
    public boolean isScrollMonitorEnabled() { return flag("scroll_monitor_enable"); }
    public boolean isProxyLogDisabled() { return flag("proxy_log_disabled"); }
    public boolean isHideMoreButton() { return flag("hide_more_button"); }
    public boolean isFloatControlEnabled() { return flag("video_last_next_btn_enabled"); }
    public boolean isFeedBackWithVideoLog() { return flag("feedback_with_video_log"); }
    public boolean isClaritySwitchEnabled() { return flag("video_clarity_switch"); }
    public int getVideoPreloadingSizeValue() { return intSetting("video_preloading_size"); }
    public int getVideoFeedFloatRefresh() { return intSetting("video_feed_float_refresh"); }
    public String getVideoFeedFloatRefreshTimeParams() { return getStringSetting("video_feed_float_refresh_time_params", ""); }
    public int getNextVideoPercent() { return intSetting("next_video_percent"); }
    public int getDelayTaskSwitch() { return intSetting("delay_task_switch"); }
    public int getDelayTaskSeconds() { return intSetting("delay_task_seconds"); }
    public int getVideoFeedCellTestStyle() { return intSetting("video_feed_cell_test_style"); }
    /** Whether the article page fits its web view to the height the page reports (server switch). */
    public boolean isPlayable() { return flag("playable"); }
    public boolean isVideoWechatMomentsSharePic() { return flag("video_wechat_moments_share_pic"); }
    public void setWechatMomentsSharePic(boolean on) { setFlag("video_wechat_moments_share_pic", on); }
    public boolean isVideoMonitorFpsOn() { return flag("video_monitor_fps"); }
    public boolean isVideoDetailCenterShowShareChannel() { return flag("video_detail_center_show_share_channel"); }
    /** The keys that the developer screen's auto-play-next dialog writes: off (0), in detail (1), also on lists (2). */
    public boolean isVideoAutoPlayNextAvailable() { return flag("video_detail_auto_play_next"); }
    public boolean isVideoAutoPlayNextOnList() { return intSetting("video_list_auto_play_next") == 2; }
    public boolean isVideoUserAutoPlayNextNew() { return prefs().getInt("video_user_auto_play_next_new", 1) > 0; }
    public void setVideoUserAutoPlayNextNew(boolean on) { setFlag("video_user_auto_play_next_new", on); }
    public boolean isVideoAccelerometerRotation() { return flag("video_accelerometer_rotation"); }
    public boolean isTtPlayerSeparateProcess() { return flag("tt_player_separate_process"); }
    public void setTtPlayerSeparateProcess(boolean on) { setFlag("tt_player_separate_process", on); }
    public boolean isTabRightPaddingDisabled() { return flag("tab_right_padding_disabled"); }
    public boolean isPullToRefreshGuideEnabled() { return flag("pull_to_refresh_guide"); }
    public void disablePullToRefreshGuide() { setFlag("pull_to_refresh_guide", false); }
    public boolean isFlowBackgroundFeatureOn() { return flag("flow_background"); }
    /** The developer screen's segmented download switch, which the TT player's local cache follows. */
    public boolean isDanmakuDefaultOff() { return flag("video_download_segment"); }
    public void setFeedShowRatio(boolean on) { setFlag("video_download_segment", on); }
    public boolean isAdDownloadListenEnabled() { return flag("ad_download_listen"); }
    /** Show events go out on every bind of a cell, also when its view is reused for the same cell. */
    public boolean isForceShowEvent() { return flag("force_show_event"); }
    public boolean isVideoTrafficCoverDefault() { return flag("video_traffic_cover_default"); }
    public boolean isSharedExtendedObjectEnabled() { return flag("shared_extended_object"); }
    public int getCommentMaxTextLength() { return intSetting("comment_max_text_length"); }
    public String getCommentTooLongTips() { return getStringSetting("comment_too_long_tips", ""); }
    public String getWriteCommentHint() { return getStringSetting("write_comment_hint", ""); }
    public String getDetailReportText() { return getStringSetting("detail_report_text", ""); }
    public int getDetailReportType() { return intSetting("detail_report_type"); }
    public int getUseImageQqShare() { return intSetting("use_image_qq_share"); }
    public int getVideoAutoPlayLocal() { return intSetting("video_auto_play_local"); }
    public int getArticleContentHostList() { return intSetting("article_content_host_list"); }
    public boolean isRefreshAdDisabled() { return flag("refresh_ad_disabled"); }
    public long getRefreshAdExpireSec() { return intSetting("refresh_ad_expire_sec"); }
    public boolean isRefreshButtonEnabled() { return flag("refresh_button_enable"); }
    public boolean isInteractiveEnabled() { return flag("interactive_enable"); }

    /** The user's answer to the prompt that interaction (comments, digg) is off; kept until the server sends the setting again. */
    public void setInteractiveEnabled(Context context, Boolean enabled) {
        setFlag("interactive_enable", enabled != null && enabled);
    }

    /** The player the server picks: 2 the TT player, 0 ijkplayer, anything else the system player. */
    public int getVideoPlayerType() { return intSetting("video_player_type"); }
    public boolean isInteractiveCommentEnabled() { return flag("interactive_comment_enable"); }
    public boolean isCommentAvatarClickEnabled() { return flag("comment_avatar_click"); }
    public boolean isShareFavorEnabled() { return flag("share_favor_enable"); }
    public boolean isSyncToPlatformEnabled() { return flag("sync_to_platform_enable"); }
    public boolean isAllowCommodityBc() { return flag("allow_commodity_bc"); }
    public boolean isAllowCommodityJd() { return flag("allow_commodity_jd"); }
    public boolean isNonUgcCategoryCoverRatioEnabled() { return flag("non_ugc_category_cover_ratio"); }
    public void toggleNonUgcCategoryCoverRatio() { setFlag("non_ugc_category_cover_ratio", !isNonUgcCategoryCoverRatioEnabled()); }
    public boolean isVideoAlwaysEnabled() { return flag("video_always_enable"); }
    public boolean isVideoAutoFullScreen() { return flag("video_auto_full_screen"); }
    public boolean isVideoAutoPlayOnScrollDefault() { return flag("video_auto_play_on_scroll_default"); }
    public boolean isVideoUserAutoPlayOnScroll() { return prefs().getBoolean("video_user_auto_play_on_scroll", isVideoAutoPlayOnScrollDefault()); }
    public void setVideoUserAutoPlayOnScroll(boolean on) { prefs().edit().putBoolean("video_user_auto_play_on_scroll", on).apply(); }
    public boolean isVideoCellShowPlayCount() { return flag("video_cell_show_play_count"); }
    public boolean isVideoFeedCellHeightTest() {
        return isDebugSet("video_feed_cell_height_test") ? DebugSettings.getInstance().getInt("video_feed_cell_height_test", 0) == 1 : flag("video_feed_cell_height_test");
    }
    public boolean isVideoLastNextBtnEnabled() { return flag("video_last_next_btn_enabled"); }
    public boolean isVideoListAutoPlayNextSettingEnabled() { return flag("video_list_auto_play_next_setting"); }
    public boolean isVideoOfflineToDownload() { return flag("video_offline_to_download"); }
    public boolean isVideoPlayIconShow() { return flag("video_play_icon_show"); }
    public boolean isWebViewHardwareDisabled() { return flag("webview_hardware_disabled"); }
    public boolean isLastReadRefresh() { return flag("last_read_refresh"); }
    public boolean isShowSwitchDomain() { return flag("show_switch_domain"); }
    public long getPushDisplayInterval() { return getVideoNotifyWithDelay(); }
    public int handleFrontierInit() { return intSetting("frontier_init"); }
    public int getDetailHeaderHeight() { return intSetting("detail_header_height"); }
    public boolean isLeftImageMode() { return flag("left_image_mode"); }
    public boolean isLockscreenPushEnabled() { return flag("lockscreen_push_enable"); }
    public void setLockscreenPushEnabled(boolean on) { setFlag("lockscreen_push_enable", on); }
    public int getLaunchShowCount() { return intSetting("launch_show_count"); }
    public int getShowIntroductionCount() { return prefs().getInt("introduction_shown_count", 0); }
    public void incrementShowIntroductionCount() { putIntSetting("introduction_shown_count", getShowIntroductionCount() + 1); }
    public int getShowLaunchLoginCount() { return prefs().getInt("launch_login_shown_count", 0); }
    public void incrementShowLaunchLoginCount() { putIntSetting("launch_login_shown_count", getShowLaunchLoginCount() + 1); }
    public String getVideoMineItems() { return getStringSetting("video_mine_items", ""); }
    public long getVideoMineItemsLastClick() { return prefs().getLong("video_mine_items_last_click", 0L); }
    public void setFavoriteTime(long time) { prefs().edit().putLong("video_mine_items_last_click", time).apply(); }
    public String getEventSenderHost() { return getStringSetting("event_sender_host", ""); }
    public void setEventSenderHost(String host) { putStringSetting("event_sender_host", host); }
    public void setEventSenderHostTime(long time) { prefs().edit().putLong("event_sender_host_time", time).apply(); }

    /** A debug event host counts for a day after it was set. */
    public boolean isEventSenderHostExpired() {
        return System.currentTimeMillis() - prefs().getLong("event_sender_host_time", 0L) > 24L * 60 * 60 * 1000;
    }

    public int getOfflineStatus() { return prefs().getInt("offline_status", 0); }
    public void setOfflineStatus(int status) { putIntSetting("offline_status", status); }
    public void setVolume(int volume) { putIntSetting("volume", volume); }
    public boolean isFirstVisitNewFollow() { return prefs().getBoolean("first_visit_new_follow", true); }
    public void markFirstVisitNotNew() { prefs().edit().putBoolean("first_visit_new_follow", false).apply(); }
    public boolean isFirstToMineTab() { return prefs().getBoolean("first_to_mine_tab", true); }
    public void markFirstToMineTabDone() { prefs().edit().putBoolean("first_to_mine_tab", false).apply(); }
    public boolean isVideoRedspotShown() { return prefs().getInt("video_redspot_version", 0) < mVersionCode; }
    public void updateRedspotVersion() { putIntSetting("video_redspot_version", mVersionCode); }
    public int getFontSizeMode() { return prefs().getInt("font_size", 0); }
    public int getFontSize() { return getFontSizeMode(); }
    public int getLoadImageMode() { return prefs().getInt("load_image", 0); }
    public int getLoadImagePref() { return getLoadImageMode(); }
    public int getImageQualityPref() { return prefs().getInt("image_quality", 0); }
    public int getImageSizePref() { return prefs().getInt("image_size", 0); }
    public boolean isNightMode() { return prefs().getBoolean("night_mode", false); }
    public boolean isNightModeToggled() { return isNightMode(); }
    public String getLocalCityName() { return prefs().getString("local_city_name", ""); }
    public String getCurrentCityName() { return prefs().getString("current_city_name", getLocalCityName()); }
    public long getNoneLong() { return prefs().getLong("subscribe_refresh_time", 0L); }

    // ---- one session's state ----

    public AppInfo getApp() {
        return getAppContext();
    }

    public CategoryManager getCategoryManager() {
        return CategoryManager.getInstance(mContext);
    }

    public LastReadDataManager getPresenterInstance() {
        return LastReadDataManager.getInstance(getSharedPreferences(mContext, 1));
    }

    public void clearPresenterCache() {
        mListStates.clear();
    }

    public void setActivity(ArticleMainActivity activity) {
        mMainActivity = new WeakReference<ArticleMainActivity>(activity);
    }

    public String getMethods() {
        return mLastCategory;
    }

    public boolean hasPendingGroup() {
        return mCurrentArticle != null;
    }

    public boolean hasPendingItem() {
        return mCurrentCell != null;
    }

    public void syncSettingFlags() {
        appFlag = prefs().getInt("app_flag", 0);
    }

    public void updateGuideState(int state) {
        mGuideState = state;
    }

    public void incrementRefreshFlashCount() {
        putIntSetting("refresh_flash_count", prefs().getInt("refresh_flash_count", 0) + 1);
    }

    /** The refresh button flashes for the first few launches only. */
    public boolean shouldShowRefreshFlash() {
        return prefs().getInt("refresh_flash_count", 0) < 3;
    }

    public void setResumeFlag(boolean flag) {
        mTrafficCoverShown = flag;
    }

    public void onWelcomeShown(Activity activity) {
        prefs().edit().putBoolean("welcome_shown", true).apply();
    }

    public void onAllCategoryQueried() {
        mAllCategoryQueried = true;
    }

    public void setBT(long time) {
        mBT = time;
    }

    public void setLastActionTime(long time) {
        lastActionTime = time;
    }

    public void setShowCommentHint(boolean show) {
        mShowCommentHint = show;
    }

    public void saveReadState() {
        saveSettings(mContext);
    }

    public void setLastCategory(String category) {
        mLastCategory = category;
    }

    public void setCategoryKey(String category, String key) {
        mCurrentCategory = category;
        Article article = key != null ? mArticleCache.get(key) : null;
        if (article != null) {
            mCurrentArticle = article;
        }
    }

    public void setCurrentArticle(Article article) {
        mCurrentArticle = article;
    }

    public void setCurrentCell(CellRef cell) {
        mCurrentCell = cell;
    }

    public CellRef getCurrentCell() {
        return mCurrentCell;
    }

    public long getDataVersion() {
        return mDataVersion;
    }

    public void setDataVersion(long version) {
        mDataVersion = version;
    }

    public boolean isMobilePlayAllowed() {
        return mMobilePlayAllowed;
    }

    public void setMobilePlayAllowed(boolean allowed) {
        mMobilePlayAllowed = allowed;
        mTrafficCoverShown = true;
    }

    public boolean isTrafficCoverShown() {
        return mTrafficCoverShown;
    }

    public void getUgcPluginDownloadSuccess(boolean clear) {
        if (clear) {
            mUgcPluginDownloadSuccess = false;
        }
    }

    public void setUgcPluginDownloadSuccessFlag(boolean success) {
        mUgcPluginDownloadSuccess = success;
    }

    public int getService() {
        return prefs().getInt("comment_offset", 0);
    }

    public void notifyUiCallback(int offset) {
        putIntSetting("comment_offset", offset);
    }

    /** A list that shows panels: told when a panel's page disliked or refreshed it. */
    public interface ActionListener {
        void onPanelDisliked(long panelId, boolean pgc);

        void onPanelUpdated(long panelId);
    }

    public void addActionListener(ActionListener listener) {
        if (!mActionListeners.contains(listener)) {
            mActionListeners.add(listener);
        }
    }

    public void onArticleImpression(long subjectId, long groupId, long itemId, int aggrType) {
        Article article = findItemByGroupId(groupId);
        if (article != null) {
            article.readTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Tells the lists of a panel's dislike or close (remove) or of its refresh, and drops a removed
     * panel from the kept list state of its category.
     */
    public void refreshPanel(long id, String category, boolean remove, boolean dislike) {
        for (ActionListener listener : new ArrayList<ActionListener>(mActionListeners)) {
            if (remove) {
                listener.onPanelDisliked(id, dislike);
            } else {
                listener.onPanelUpdated(id);
            }
        }
        FeedListState state = mListStates.get(1 + "_" + category);
        if (state == null || state.cellRefs == null) {
            return;
        }
        for (Iterator<CellRef> it = state.cellRefs.iterator(); it.hasNext(); ) {
            CellRef ref = it.next();
            if (ref != null && ref.id == id) {
                if (remove) {
                    it.remove();
                }
                break;
            }
        }
    }

    // ---- dialogs and intents ----

    public SSAlertDialog.Builder createDialogBuilder(Context context) {
        return new SSAlertDialog.Builder(context);
    }

    public SSAlertDialog.Builder newAlertDialogBuilder(Context context) {
        return createDialogBuilder(context);
    }

    public SSAlertDialog.Builder getDialogBuilder(Context context) {
        return createDialogBuilder(context);
    }

    public Intent getProfileIntent(Context context, long userId, String name, String avatarUrl, String source) {
        return UgcActivity.createIntentById(context, userId, source);
    }

    /** A user's page, as the follow lists open it (the base has none). */
    @Override
    public Intent buildMainIntent(Context context, long userId, String name, String avatarUrl, String source) {
        return getProfileIntent(context, userId, name, avatarUrl, source);
    }

    public void openUserProfile(Activity activity, long userId, String name, String avatarUrl, String source,
            boolean fromDetail) {
        if (activity != null && userId > 0) {
            activity.startActivity(getProfileIntent(activity, userId, name, avatarUrl, source));
        }
    }

    /** The app's own links (sslocal and its snssdk scheme) open in this screen. */
    @Override
    public Class<? extends AdsAppBaseActivity> getNotificationClass() {
        return AdsAppActivity.class;
    }

    public String getCustomUserAgent(Context context, WebView webView) {
        return buildUserAgent(context, webView);
    }

    public boolean interceptUrl(String url) {
        return isInterceptUrl(url);
    }

    // ---- articles shared by the pages ----

    public void addCellRefCache(Article article) {
        if (article != null) {
            mArticleCache.put(article.buildKey(), article);
        }
    }

    public void addCellRefCache(CellRef ref) {
        if (ref != null) {
            addCellRefCache(ref.article);
        }
    }

    public void removeCellRefCache(Article article) {
        if (article != null) {
            mArticleCache.remove(article.buildKey());
        }
    }

    public void removeCellRefByKey(String key) {
        mArticleCache.remove(key);
    }

    public Article getCellRefByKey(String key) {
        return key != null ? mArticleCache.get(key) : null;
    }

    public boolean hasCellRefCache() {
        return !mArticleCache.isEmpty();
    }

    public Article findItemByGroupId(long groupId) {
        for (Article article : mArticleCache.values()) {
            if (article.groupId == groupId) {
                return article;
            }
        }
        return null;
    }

    /**
     * Puts the cells' articles in the shared cache, so that the pages that show an article all
     * hold the same instance: an article already cached replaces the new copy in its cell.
     */
    public List<CellRef> filterCellRefs(List<CellRef> refs) {
        List<CellRef> result = new ArrayList<CellRef>();
        if (refs == null) {
            return result;
        }
        for (CellRef ref : refs) {
            if (ref == null) {
                continue;
            }
            if (ref.article != null) {
                String key = ref.article.buildKey();
                Article cached = mArticleCache.get(key);
                if (cached != null) {
                    ref.article = cached;
                } else {
                    mArticleCache.put(key, ref.article);
                }
            }
            result.add(ref);
        }
        return result;
    }

    public List<CellRef> parseCellRefs(List<CellRef> refs) {
        return filterCellRefs(refs);
    }

    public void removeRecentItem(Article article) {
        if (article != null) {
            mRecentItems.remove(article.buildKey());
        }
    }

    public void clearRecentItems() {
        mRecentItems.clear();
    }

    // ---- list states a detail page pages through (list type; the feed's, 1, per category) ----

    public void saveFeedListState(FeedListState state, int listType, String category) {
        mListStates.put(listType + "_" + (listType == 1 ? category : null), state != null ? new FeedListState(state) : null);
    }

    public void setFeedListState(FeedListState state, int listType, String category) {
        saveFeedListState(state, listType, category);
    }

    public void saveListState(FeedListState state, int listType, String category) {
        saveFeedListState(state, listType, category);
    }

    public FeedListState getFeedListState(int listType, String category) {
        return mListStates.get(listType + "_" + (listType == 1 ? category : null));
    }

    public FeedListState getListState(int listType, String category) {
        return getFeedListState(listType, category);
    }
}
