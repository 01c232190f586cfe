/*
 * Keeps app-wide settings and activity lifecycle work for the media app, on top of MediaAppData.
 * Resume and pause callbacks fan out to the download helper, account manager, splash ad manager,
 * push settings and activity monitor, but only for activities that track their lifecycle. Server
 * settings arrive in applyServerSettings as raw JSON strings, are saved and reloaded through
 * loadSettings and saveSettingsToEditor, and are parsed lazily into cached lists that are set to
 * null whenever their string changes. Daily notification counters, push mute windows, a background
 * cache-size count and update hints with a growing delay are kept alongside, mostly in the
 * "app_setting" preferences.
 */
package com.ss.android.newmedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.bytedance.common.utility.ui.StatusBarUtils;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.module.container.ServiceManager;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.AccountSettingsFragment;
import com.ss.android.account.listener.UsernameInputFilter;
import com.ss.android.account.listener.StateListener;
import com.ss.android.account.utils.ExtraTagProvider;
import com.ss.android.action.impression.ImpressionManager;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.common.AppInfo;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppHooks;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.AssetProperties;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadConfig;
import com.ss.android.account.session.AccountSession;
import com.ss.android.downloadhelper.DownloadHelper;
import com.ss.android.downloadhelper.DownloadHelperService;
import com.ss.android.lifecycle.AppActiveManager;
import com.ss.android.model.ItemType;
import com.ss.android.module.activity.LifecycleAwareActivity;
import com.ss.android.module.update.UpdateChecker;
import com.ss.android.module.update.UpdateHelper;
import com.ss.android.module.update.UpdateService;
import com.ss.android.newmedia.activity.model.TagItem;
import com.ss.android.newmedia.activity.report.ReportOption;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.jsbridge.ActivityMonitor;
import com.ss.android.newmedia.jsbridge.WebJsBridge;
import com.ss.android.newmedia.message.MessageAppManager;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.pushmanager.setting.PushSettingManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Many hooks here return null, false or do nothing; they are override points for subclasses.
 */
public class BaseAppData extends MediaAppData implements
    StateListener,
    AppHooks.StateHook,
    AppLog.SessionHook,
    UpdateHelper.UpdateListener,
    PluginInstaller.PluginInstallListener {

  /**
   * Event keys posted through CallbackCenter; each is identified by the string it is built with.
   */
  public static final CallbackCenter.ThemeEventType TYPE_FEED_ARTICLE_UMENG        = new CallbackCenter.ThemeEventType("TYPE_FEED_ARTICLE_UMENG");
  public static final CallbackCenter.ThemeEventType TYPE_GET_REFRESH_BUTTON_SETTING    = new CallbackCenter.ThemeEventType("TYPE_GET_REFRESH_BUTTON_SETTING");

  public static final CallbackCenter.ThemeEventType TYPE_COMMENT_EXTRA_INFO_CHANGED     = new CallbackCenter.ThemeEventType("TYPE_COMMENT_EXTRA_INFO_CHANGED");

  public static final CallbackCenter.ThemeEventType TYPE_SUBSCRIBE_PGC_ADD_OR_DELETE     = new CallbackCenter.ThemeEventType("TYPE_SUBSCRIBE_PGC_ADD_OR_DELTE");
  public static final CallbackCenter.ThemeEventType TYPE_SUBSCRIBE_PGC_UPDATE         = new CallbackCenter.ThemeEventType("TYPE_SUBSCRIBE_PGC_UPDATE");
  public static final CallbackCenter.ThemeEventType TYPE_ACCOUNT_REFRESH         = new CallbackCenter.ThemeEventType("TYPE_ACCOUNT_REFRESH");
  public static final CallbackCenter.ThemeEventType TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE    = new CallbackCenter.ThemeEventType("TYPE_ADD_ARTICLE_COMMENT_FROM_UPDATE");
  public static final CallbackCenter.ThemeEventType TYPE_NOTIFY_APP_ENTER_BACKGROUND     = new CallbackCenter.ThemeEventType("TYPE_NOTIFY_APP_ENTER_BACKGROUND");
  public static final CallbackCenter.ThemeEventType TYPE_PULL_TO_REFRESH_GUIDE_SETTING = new CallbackCenter.ThemeEventType("TYPE_PULL_TO_REFRESH_GUIDE_SETTING");
  public static final CallbackCenter.ThemeEventType TYPE_FEED_SHOW                   = new CallbackCenter.ThemeEventType("TYPE_FEED_SHOW");
  /**
   * These two use their own ThemeEventType subclasses rather than the plain type.
   */
  public static final CallbackCenter.ThemeEventType TYPE_SPIPE_ITEM_STATE_CHANGED     = new SpipeItemStateType("TYPE_SPIPE_ITEM_STATE_CHANGED");
  public static final CallbackCenter.ThemeEventType TYPE_USER_STATE_CHANGED     = new UserStateChangedType("TYPE_USER_STATE_CHANGED");
  public static final CallbackCenter.ThemeEventType TYPE_SEND_NEW_LIST_EVENT     = new CallbackCenter.ThemeEventType("TYPE_SEND_NEW_LIST_EVENT");

  public static final CallbackCenter.ThemeEventType TYPE_FEED_REFRESH_TEST = new CallbackCenter.ThemeEventType("TYPE_FEED_REFRESH_TEST");

  /**
   * Static, so it is shared across instances: 0 while no CacheSizeThread runs, otherwise the
   * request number that started the running thread.
   */
  public final static AtomicLong sCacheSizeCalculating = new AtomicLong();
  /**
   * Message code that onItemSynced posts to mHandler; handleMessage turns it into a call to
   * onRefreshRequested.
   */
  public final static int REFRESH_LIST_EVENT = 103;

  /**
   * Message code that onPluginInstalled posts; the switch in handleMessage has no case for it, so
   * only super.handleMessage sees it.
   */
  private final static int PUSH_CONFIRMED = 105;
  /**
   * Lazy caches of the "confirm_push" and "select_checkbox" preferences: -1 means not read yet,
   * then 0 or 1. They are only touched inside static synchronized methods, so the class lock
   * guards them.
   */
  private static int pushConfirmState = -1;
  private static int selectCheckboxState = -1;

  /**
   * Stamps "notification_show_date" with the day only, so isShownToday can compare calendar days.
   */
  @SuppressLint("SimpleDateFormat")
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

  protected final String mSourceName;
  protected String mChannel;
  /**
   * Parsed forms of the option strings below; null means not parsed yet. applyServerSettings sets
   * a list to null when its string changes, so the next getter parses it again.
   */
  protected List<ReportOption> reportOptionList;
  protected List<ReportOption> userReportOptionList;
  protected List<ReportOption> videoReportOptionList;
  protected List<ReportOption> videoAdvancedReportOptionList;
  protected List<ReportOption> adReportOptionList;
  protected List<ReportOption> commentReportOptionList;
  protected List<TagItem> hashtagList;
  protected DownloadHelper mDownloadHelper;

  /**
   * Raw JSON array strings as they come from preferences or the server; these, not the parsed
   * lists, are what saveSettingsToEditor writes.
   */
  protected String reportOptions;
  protected String userReportOptions;
  protected String reportCommentOptions;
  protected String videoReportOptions;
  protected String videoAdvancedReportOptions;
  protected String reportAdOptions;
  protected String videoHashtagList;

  /**
   * Written by onItemSynced; volatile because it may be written and read on different threads.
   */
  private volatile long mSyncTime;

  protected long mLaunchTime = 0;
  /**
   * Overwritten on every applyServerSettings call (-1 when the key is missing) and never saved
   * here, so it falls back to -1 on each start until settings arrive.
   */
  protected int mLoadThirdpartyLib = -1;

  protected boolean mIsDisplayed;

  protected String mDefaultText = "";

  protected long mTimestamp = 0;
  protected long mTimeOffset = 0;
  /**
   * -1 means leave the status bar colour alone; any other value is applied on each tracked resume.
   */
  protected int mStatusBarColor = -1;

  /**
   * Guards mCacheSizeRequestCount and mCacheSizeStartCount in requestCacheSize.
   */
  private final Object mCacheSizeLock = new Object();
  private int mCacheSizeRequestCount = 0;
  private int mCacheSizeStartCount = 0;
  /**
   * Only meaningful once mCacheSizeCalculated is true; CacheSizeThread writes it.
   */
  final AtomicLong mCacheSize = new AtomicLong(0);
  volatile boolean mCacheSizeCalculated = false;
  private boolean mUpdateHintShown = false;
  private boolean mIsUpdateChecking = false;
  private int splashLianboShow = 0;
  private int splashBrandShow = 0;
  /**
   * Selects the update checker: -1 or 0 means the default checker, 1 enables updates and 2 loads a
   * checker class by name. The starting value depends on sFlagAh.
   */
  private int updateSdk = (sFlagAh ? 2 : -1);
  private int useSysNotificationStyle = 0;
  /**
   * The int flags from here down are stored as received from the server; the getters treat values
   * above 0 as on.
   */
  private int lockscreenNotificationEnabled;
  private long videoNotifyWithDelay;
  private int videoSystemChannelMaxShowCount;
  private int videoNonsystemChannelMaxShowCount;
  private int notificationBigImageEnabled = 1;

  /**
   * An inner (non-static) thread, so it writes into the fields of the BaseAppData that started it.
   */
  class CacheSizeThread extends Thread {
    public CacheSizeThread() {
      super("CacheSizeThread");
    }

    @Override
    public void run() {
      long t = System.currentTimeMillis();
      long totalSize = 0;
      try {
        // Any failure, such as a missing external cache path, is swallowed: totalSize stays 0, but
        // the thread still marks the size as calculated.
        File cacheDir = new File(StorageEnvironment.getExternalCachePath(AppContext.getAppContext()));
        totalSize = PackageUtils.getFileSize(cacheDir, false);
      } catch (Throwable e) {}

      Logger.d("BaseAppData", "calculate cache size time: " + (System.currentTimeMillis() - t));
      // The size is stored before the flag is set, so a reader that checks mCacheSizeCalculated
      // first sees the new mCacheSize value.
      mCacheSize.set(totalSize);
      mCacheSizeCalculated = true;
      // Clearing the marker lets the next requestCacheSize call start a new thread. It is set
      // outside mCacheSizeLock; requestCacheSize reads it inside the lock.
      sCacheSizeCalculating.set(0);
    }
  }

  /**
   * Throws unless the shared instance is a BaseAppData. Use getInstanceOrNull for a null instead.
   */
  public static BaseAppData getInstance(){
    // sInstance is the shared instance kept by the superclass; it may be some other MediaAppData,
    // in which case this throws.
    if (sInstance instanceof BaseAppData) {
      return (BaseAppData) sInstance;
    } else {
      throw new IllegalStateException("BaseAppData not init");
    }
  }

  public static BaseAppData getInstanceOrNull(){
    // Same check as getInstance, but returns null instead of throwing.
    return sInstance instanceof BaseAppData ? (BaseAppData) sInstance : null;
  }

  protected BaseAppData(AppInfo t, String source, String channel) {
    super(t);
    mSourceName = source;
    mChannel = channel;
  }

  @Override
  protected void initSettings(Context context) {
    // Superclass settings are loaded first, then account settings, then the splash ad manager is
    // initialised.
    super.initSettings(context);
    AccountManager.getInstance().loadSettings(context);
    SplashAdManager.getInstance(context).init();
  }

  @Override
  public void saveSettings(Context context) {
    super.saveSettings(context);
    AccountManager.getInstance().saveSettings(context);
  }

  @Override
  public void initialize(Context context) {
    // MessageAppManager is set up before the superclass initialises; afterwards the launch time is
    // stamped and onSettingsApplied posts the PUSH_CONFIRMED message.
    MessageAppManager.getInstance().init(context);
    super.initialize(context);
    mLaunchTime = System.currentTimeMillis();

    onSettingsApplied();
  }


  @Override
  protected boolean shouldRefreshLocation(Activity activity) {
    // A LifecycleAwareActivity decides for itself through shouldTrackLifecycle; any other activity
    // always counts.
    boolean bShouldRefreshLocation = false;
    if (activity instanceof LifecycleAwareActivity) {
      bShouldRefreshLocation = ((LifecycleAwareActivity) activity).shouldTrackLifecycle();
    } else {
      bShouldRefreshLocation = true;
    }

    return bShouldRefreshLocation;
  }

  @Override
  public void refreshLocationIfNeeded(Activity resumedActivity) {
    // The superclass runs first. The fan-out below, including the status bar colour and the
    // app-active resume, happens only for activities that shouldRefreshLocation accepts.
    super.refreshLocationIfNeeded(resumedActivity);
    if (shouldRefreshLocation(resumedActivity)) {
      DownloadHelper downloadHelper = getDownloadHelper();
      if (downloadHelper != null) {
        downloadHelper.onActivityResumed(resumedActivity);
      }
      AccountManager.getInstance().onActivityResumed(resumedActivity);
      SplashAdManager.getInstance(mContext).tryFetch();
      ActivityMonitor.onActivityResumed(resumedActivity);
      applyStatusBarColor(resumedActivity);
      AppActiveManager.getInstance().onResume();
    }
  }

  /**
   * Required by AppHooks.StateHook; nothing is done on a state change here.
   */
  @Override
  public void onAppStateChanged(boolean state) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
    super.onActivityPaused(activity);
    // The download helper hears of every pause, while push settings below only hear of activities
    // that track their lifecycle. On resume, by contrast, the download helper is called only for
    // tracked activities.
    DownloadHelper downloadHelper = getDownloadHelper();
    if (downloadHelper != null) {
      downloadHelper.onActivityPaused(activity);
    }

    // Same rule as shouldRefreshLocation, written inline.
    boolean shouldRefreshLocation = true;
    if (activity instanceof LifecycleAwareActivity) {
      LifecycleAwareActivity updateActivity = (LifecycleAwareActivity) activity;
      if (!updateActivity.shouldTrackLifecycle()) {
        shouldRefreshLocation = false;
      }
    }

    if (shouldRefreshLocation) {
      PushSettingManager.getInstance().onActivityPaused(activity);
    }
  }

  @Override
  public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // This request code is consumed here: it returns true and is never passed to the superclass.
    if (requestCode == 32973) {
      return true;
    }

    return super.onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch(msg.what) {
      // Runs the ActivityMonitor check only while an activity is resumed or shortly after the last
      // pause. Example: with no resumed activity and mPauseTime 15 000 ms ago, 15 000 < 20 000, so
      // the check runs; at 25 000 ms it does not.
      case 102:
        boolean stop = false;
        if (mResumedActivity != null && mResumedActivity.get() != null) {
          stop = true;
        } else {
          // treat a recent pause (within 20 seconds) like a resumed activity
          stop = (System.currentTimeMillis() - mPauseTime) < 20L * 1000L;
        }

        if (stop) {
          ActivityMonitor.getInstance(mContext).check();
        }
        break;
      case REFRESH_LIST_EVENT:
        onRefreshRequested();
        break;
      default:
        break;
    }
  }

  @Override
  public void reportEvent(long pos, String tag, JSONObject extra) {
    // Impressions are packed against the item table for a null item type.
    ImpressionManager.getInstance().packImpressions(pos, tag, extra, getItemTable((ItemType) null));
  }

  @Override
  public void onItemSynced(long type) {
    // Posting the message means onRefreshRequested runs later on mHandler's thread, not inside
    // this call. The same value also becomes the impression session id and mSyncTime.
    mHandler.sendEmptyMessage(REFRESH_LIST_EVENT);
    ImpressionManager.getInstance().setSessionId(type);
    mSyncTime = type;
  }

  /**
   * Hooks for subclasses; the base class ignores these events.
   */
  public void onLogEvent(Context context, long adId, String tag, String label, String value, boolean enable_download) {
    // default nothing
  }

  @Override
  public void onEvent(long pos, String tag, JSONObject extra) {
    // default nothing
  }

  @Override
  protected void onSettingsApplied() {
    // The only effect here is posting PUSH_CONFIRMED through onPluginInstalled.
    onPluginInstalled();
  }

  private void applyStatusBarColor(Context context) {
    // Skipped when no colour is configured (-1) or when the context is not an Activity.
    if (mStatusBarColor != -1 && context instanceof Activity) {
      StatusBarUtils.setStatusBarColor((Activity)context, mStatusBarColor);
    }
  }

  /**
   * 获取确认推送设置信息
   */
  public synchronized static boolean isPushConfirmed(final Context context) {
    // The preference is read once and cached. When sFlagAj is off, push counts as confirmed (1)
    // without reading preferences. If an exception is thrown, true is returned and nothing is
    // cached, so the next call tries again. Example: a stored 0 gives false, and
    // shouldShowPushGuide then returns true.
    try {
      if(pushConfirmState == -1) {
        if (sFlagAj) {
          pushConfirmState = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("confirm_push", 0);
        } else {
          pushConfirmState = 1;
        }
      }

      return pushConfirmState > 0;
    } catch (Exception e) {
      return true;
    }
  }

  /**
   * 设置确认推送的状态
   */
  public synchronized static void setPushConfirmed(final Context context, final boolean checked) {
    try {
      final int state = checked ? 1 : 0;
      // Preferences are written, and push enabled or disabled, only when the state really changes.
      // If the cache was never read (-1), any call counts as a change.
      if(pushConfirmState != state) {
        pushConfirmState = state;
        SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
        editor.putInt("confirm_push", pushConfirmState);
        PreferencesUtils.apply(editor);

        //设置打开推送
        PushSettingManager.getInstance().setPushEnabled(context, pushConfirmState > 0);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Whether the welcome (first start) screen has been shown on this device.
   */
  public static boolean isWelcomeShown(final Context context) {
    // False until setWelcomeShown(context, true) has been applied.
    return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean("welcome_shown", false);
  }

  public static void setWelcomeShown(final Context context, final boolean shown) {
    SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
    editor.putBoolean("welcome_shown", shown);
    PreferencesUtils.apply(editor);
  }

  /**
   * Whether the prompt to turn notifications on in the system settings has been shown (once per
   * device).
   */
  public boolean isNotifyPromptDone() {
    // Same "app_setting" file as the static flags, but through this instance's mContext.
    return mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean("notify_prompt_done", false);
  }

  public void markNotifyPromptShown(boolean shown) {
    SharedPreferences.Editor editor = mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
    editor.putBoolean("notify_prompt_done", shown);
    PreferencesUtils.apply(editor);
  }

  /**
   * The splash is the first screen of a start: the data starts with it (as from any activity).
   */
  public void onSplashShown(Activity activity) {
    initialize(activity);
  }

  /**
   * The push guide (the prompt to turn push on) is shown while push is not confirmed.
   */
  public static boolean shouldShowPushGuide(final Context context) {
    return !isPushConfirmed(context);
  }

  /**
   * 获取选择复选框设置信息
   */
  public synchronized static boolean isCheckboxSelected(final Context context) {
    // Same lazy pattern as isPushConfirmed. The default used when "select_checkbox" was never
    // stored depends on sFlagAn, and with sFlagAl off the box always counts as selected.
    try {
      if (selectCheckboxState == -1) {
        if (sFlagAl) {
          selectCheckboxState = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getInt("select_checkbox", sFlagAn ? 1 : 0);
        } else {
          selectCheckboxState = 1;
        }
      }

      return selectCheckboxState > 0;
    } catch (Exception e) {
      return true;
    }
  }

  /**
   * 设置选择复选框状态
   */
  public synchronized static void setCheckboxSelected(final Context context, final boolean checked) {
    // Unlike setPushConfirmed, changing this state has no side effect beyond the preference write.
    final int state = checked ? 1 : 0;
    try {
      if (selectCheckboxState != state) {
        selectCheckboxState = state;
        SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
        editor.putInt("select_checkbox", selectCheckboxState);
        PreferencesUtils.apply(editor);
      }
    } catch (Exception e) {
    }
  }

  public long getTimeOffset() {
    return mTimeOffset;
  }

  public void setTimeOffset(long offset) {
    mTimeOffset = offset;
  }


  public String buildUserAgent(Context context, WebView webView) {
    // A null user agent becomes "", and only a non-empty one gets the suffix. Example: "UA"
    // becomes "UA JsSdk/2", while null stays "".
    String userAgent = AdUtils.getUserAgent(context, webView);
    if (userAgent == null) {
      userAgent = "";
    }
    if (!StringUtils.isEmpty(userAgent)){
      userAgent = userAgent + " JsSdk/2";
    }
    return userAgent;
  }

  public void applyUserAgent(WebView webView) {
    // A null WebView or an empty agent leaves the WebView's own user agent unchanged.
    if (webView != null) {
      String userAgent = buildUserAgent(webView.getContext(), webView);
      if (!StringUtils.isEmpty(userAgent)) {
        webView.getSettings().setUserAgentString(userAgent);
      }
    }
  }

  public DownloadHelper getDownloadHelper() {
    // Fetched lazily from the service. If the service returns null, the next call asks again,
    // which is why every caller here checks for null.
    if (mDownloadHelper == null) {
      mDownloadHelper = ServiceManager.get(DownloadHelperService.class).getDownloadHelper(mContext);
    }
    return mDownloadHelper;
  }

  /**
   * The intent of a user's profile page; the app's data (AppData) knows the page and overrides
   * this, so the base has none.
   */
  public Intent getProfileIntent(Context context, long userId, String name, String avatarUrl, String source) {
    return null;
  }

  /**
   * The cache is filled once, even with an empty list when videoHashtagList is null or invalid
   * JSON, until applyServerSettings resets it.
   */
  public List<TagItem> getHashtagList() {
    if (hashtagList != null) {
      return hashtagList;
    }

    hashtagList = new ArrayList<TagItem>();
    parseHashtags(videoHashtagList, hashtagList);
    return hashtagList;
  }

  public List<ReportOption> getVideoReportOptionList() {
    // The advanced list is used only when the debug switch is on. An empty advanced result is not
    // taken as cached: it is parsed again on each call, and the basic video list is returned
    // instead.
    if (DebugSettings.getInstance().getBoolean("key_use_video_advanced_report", false)) {
      if (videoAdvancedReportOptionList != null && !videoAdvancedReportOptionList.isEmpty()) {
        return videoAdvancedReportOptionList;
      }

      videoAdvancedReportOptionList = new ArrayList<ReportOption>();
      parseReportOptions(videoAdvancedReportOptions, videoAdvancedReportOptionList);
      if (!videoAdvancedReportOptionList.isEmpty()) {
        return videoAdvancedReportOptionList;
      }
    }

    // The basic list is cached even when empty, because only null triggers a parse.
    if (videoReportOptionList != null) {
      return videoReportOptionList;
    }

    videoReportOptionList = new ArrayList<ReportOption>();
    parseReportOptions(videoReportOptions, videoReportOptionList);
    return videoReportOptionList;
  }

  public List<ReportOption> getUserReportOptionList() {
    if (userReportOptionList != null) {
      return userReportOptionList;
    }

    userReportOptionList = new ArrayList<ReportOption>();
    parseReportOptions(userReportOptions, userReportOptionList);
    return userReportOptionList;
  }

  public List<ReportOption> getAdReportOptionList() {
    if (adReportOptionList != null) {
      return adReportOptionList;
    }

    adReportOptionList = new ArrayList<ReportOption>();
    parseReportOptions(reportAdOptions, adReportOptionList);
    return adReportOptionList;
  }

  protected void parseReportOptions(String optionsString, List<ReportOption> optionList) {
    // Each array element must be an object with an int "type" and a string "text". Elements
    // failing ReportOption.isValid are skipped. A malformed element throws, which ends parsing but
    // keeps the options already added. An empty or null string adds nothing.
    if (!StringUtils.isEmpty(optionsString)) {
      try {
        JSONArray jsonArray = new JSONArray(optionsString);
        final int length = jsonArray.length();
        JSONObject jsonObject;
        ReportOption option;
        for (int i = 0; i < length; i++) {
          jsonObject = jsonArray.getJSONObject(i);
          option = new ReportOption();
          option.id = jsonObject.getInt("type");
          option.name = jsonObject.getString("text");
          if (option.isValid()) {
            optionList.add(option);
          }
        }
      } catch (Exception e) {
      }
    }
  }

  protected void parseHashtags(String hashtagList, List<TagItem> list) {
    // Each element is taken as a tag name string; TagItem.isValid filters them, and a parse error
    // keeps the tags added so far.
    if (!StringUtils.isEmpty(hashtagList)) {
      try {
        JSONArray jsonArray = new JSONArray(hashtagList);
        final int length = jsonArray.length();
        TagItem hashtag;
        for (int i = 0; i < length; i++) {
          hashtag = new TagItem();
          hashtag.tagName = jsonArray.getString(i);
          if (hashtag.isValid()) {
            list.add(hashtag);
          }
        }
      } catch (Exception e) {
      }
    }
  }

  public String getVersionText() {
    StringBuilder sb = new StringBuilder();
    String version = mAppContext.getPackageVersionName();
    // A null version name falls back to "1.0". Example: version "6.5" and release_build "abc" give
    // "v6.5 Build abc"; a missing release_build leaves the text ending in "Build ".
    sb.append("v").append(version != null ? version : "1.0").append(" Build ");
    String build = AssetProperties.getInstance(mContext).getString("release_build", "");
    sb.append(build);
    return sb.toString();
  }

  public void setDisplayed(boolean displayed) {
    mIsDisplayed = displayed;
  }

  /**
   * The server's clock (seconds) as the last alert answer gave it, and the time of the last alert
   * shown on that clock; FeedbackAlertManager times queued alerts from them.
   */
  public volatile long serverTime;

  /**
   * Written and read across threads; this class only holds the value.
   */
  public volatile long lastAlertTime;

  public boolean isDisplayed() {
    return mIsDisplayed;
  }

  /**
   * The base class always reports a release build; subclasses may override this.
   */
  public boolean isDebugBuild() {
    return false;
  }

  public int getSourceId() {
    // The source id is the app's version code.
    return mVersionCode;
  }

  public void refreshAccount() {
    // Refreshes the download helper if it is available and makes the splash ad manager forget its
    // last fetch time.
    DownloadHelper downloadHelper = getDownloadHelper();
    if (downloadHelper != null) {
      downloadHelper.refresh();
    }

    SplashAdManager.getInstance(mContext).resetFetchTime();
  }

  public long getLastAdTime() {
    // Returns mPauseTime, the time of the last activity pause, under this name.
    return mPauseTime;
  }

  public void sendMessageToHandler(Message msg) {
    mHandler.sendMessage(msg);
  }


  @Override
  protected void updateUserAgent() {
    // With mUnifyApiUseragent set, network requests use getUserAgent(); otherwise the user agent
    // is reset to null.
    if (mUnifyApiUseragent != 0) {
      NetworkParams.setUserAgent(getUserAgent());
    } else {
      NetworkParams.setUserAgent((String) null);
    }
  }

  @Override
  protected void loadSettings(SharedPreferences settings) {
    // Defaults apply only when a key was never stored. User, video, advanced video, comment and ad
    // options have built-in JSON arrays of {"text","type"} objects, while report_options and the
    // hashtag list default to null and so parse to empty lists.
    super.loadSettings(settings);
    reportOptions = settings.getString("report_options", null);
    userReportOptions = settings.getString("user_report_options", "[{\"text\":\"淫秽色情\",\"type\":1},{\"text\":\"营销广告\",\"type\":2},{\"text\":\"恶意攻击谩骂\",\"type\":3},{\"text\":\"我有话要说\",\"type\":0}]");
    videoReportOptions = settings.getString("video_report_options", "[{\"text\":\"低俗\",\"type\":4},{\"text\":\"标题夸张\",\"type\":3},{\"text\":\"封面令人反感\",\"type\":13},{\"text\":\"内容质量差\",\"type\":9},{\"text\":\"含有广告\",\"type\":1},{\"text\":\"播放问题\",\"type\":11},{\"text\":\"疑似抄袭\",\"type\":12},{\"text\":\"我有话要说\",\"type\":0}]");
    videoAdvancedReportOptions = settings.getString("video_advanced_report_options", "[{\"text\":\"低俗\",\"type\":4},{\"text\":\"标题夸张\",\"type\":3},{\"text\":\"封面令人反感\",\"type\":13},{\"text\":\"内容质量差\",\"type\":9},{\"text\":\"含有广告\",\"type\":1},{\"text\":\"播放问题\",\"type\":11},{\"text\":\"疑似抄袭\",\"type\":12},{\"text\":\"我有话要说\",\"type\":0}]");
    reportCommentOptions = settings.getString("report_comment_options", "[{\"text\":\"淫秽色情\",\"type\":1},{\"text\":\"营销广告\",\"type\":2},{\"text\":\"恶意攻击谩骂\",\"type\":3},{\"text\":\"我有话要说\",\"type\":0}]");
    reportAdOptions = settings.getString("report_ad_options", "[{\"text\":\"标题夸张\",\"type\":15},{\"text\":\"与事实不符\",\"type\":17},{\"text\":\"内容低俗\",\"type\":7},{\"text\":\"冒充官网\",\"type\":26},{\"text\":\"骚扰电话\",\"type\":27},{\"text\":\"涉嫌赌博\",\"type\":28},{\"text\":\"虚假欺诈\",\"type\":29},{\"text\":\"广告过期\",\"type\":30}]");
    videoHashtagList =  settings.getString("video_hashtag_list", null);
    // When the key is missing this defaults to 2 or -1 depending on sFlagAh; applyServerSettings
    // uses 2 or 1 instead.
    updateSdk = settings.getInt("update_sdk", sFlagAh ? 2 : -1);
    useSysNotificationStyle = settings.getInt("use_sys_notification_style", 0);
    notificationBigImageEnabled = settings.getInt("notification_big_image_enabled", 1);
    splashLianboShow = settings.getInt("splash_lianbo_show", 0);
    splashBrandShow = settings.getInt("splash_brand_show", 0);
    lockscreenNotificationEnabled = settings.getInt("tt_lockscreen_notification_enabled", 0);
    videoNotifyWithDelay = settings.getLong("video_notify_with_delay", 0);
    videoSystemChannelMaxShowCount = settings.getInt("video_system_channel_max_show_count", 0);
    videoNonsystemChannelMaxShowCount = settings.getInt("video_nonsystem_channel_max_show_count", 0);
    // These three fields are declared lower in the file but are loaded here with the rest.
    videoNotificationSoundMaxTimes = settings.getInt("video_notification_sound_max_times", 1);
    videoPushMuteMaxCount = settings.getInt("video_push_mute_max_count", 1);
    videoPushMuteTip = settings.getString("video_push_mute_tip", null);
    videoPushMuteTimeList = settings.getString("video_push_mute_time_list", null);
  }

  @Override
  protected void saveSettingsToEditor(SharedPreferences.Editor editor) {
    // Every key written here has to match the key loadSettings reads, or the value would drop back
    // to its default on the next start.
    super.saveSettingsToEditor(editor);
    editor.putString("report_options", reportOptions);
    editor.putString("user_report_options", userReportOptions);
    editor.putString("video_report_options", videoReportOptions);
    editor.putString("video_advanced_report_options", videoAdvancedReportOptions);
    editor.putString("report_comment_options", reportCommentOptions);
    editor.putString("report_ad_options", reportAdOptions);
    editor.putString("video_hashtag_list", videoHashtagList);
    editor.putInt("update_sdk", updateSdk);
    editor.putInt("use_sys_notification_style", useSysNotificationStyle);
    editor.putInt("notification_big_image_enabled", notificationBigImageEnabled);
    editor.putInt("splash_lianbo_show", splashLianboShow);
    editor.putInt("splash_brand_show", splashBrandShow);
    editor.putInt("tt_lockscreen_notification_enabled", lockscreenNotificationEnabled);
    editor.putLong("video_notify_with_delay", videoNotifyWithDelay);
    editor.putInt("video_system_channel_max_show_count", videoSystemChannelMaxShowCount);
    editor.putInt("video_nonsystem_channel_max_show_count", videoNonsystemChannelMaxShowCount);
    editor.putInt("video_notification_sound_max_times", videoNotificationSoundMaxTimes);
    editor.putInt("video_push_mute_max_count", videoPushMuteMaxCount);
    editor.putString("video_push_mute_tip", videoPushMuteTip);
    editor.putString("video_push_mute_time_list", videoPushMuteTimeList);
  }

  @Override
  protected boolean applyServerSettings(JSONObject data) {
    // Returns true if the superclass or any option here changed. Strings are compared as
    // serialized JSON, and a change drops the matching parsed cache.
    boolean changed = super.applyServerSettings(data);
    boolean optionChanged = false;
    // Single-element out parameter; updateOptionIfChanged clears it on every call, so each check
    // below sees only its own key.
    boolean[] changedOut = new boolean[1];
    int tmp;

    // Not counted as a change and not saved.
    mLoadThirdpartyLib = data.optInt("load_thirdparty_lib", -1);

    // A key that is missing from data, or is not an array, yields null. If the old value was not
    // null this counts as a change and clears the option, the built-in defaults included, so the
    // getter then returns an empty list.
    reportOptions = updateOptionIfChanged(changedOut, data, "report_options", reportOptions);
    if (changedOut[0]) {
      reportOptionList = null;
      optionChanged = true;
    }

    userReportOptions = updateOptionIfChanged(changedOut, data, "user_report_options", userReportOptions);
    if (changedOut[0]) {
      userReportOptionList = null;
      optionChanged = true;
    }

    videoReportOptions = updateOptionIfChanged(changedOut, data, "video_report_options", videoReportOptions);
    if (changedOut[0]) {
      videoReportOptionList = null;
      optionChanged = true;
    }

    videoAdvancedReportOptions = updateOptionIfChanged(changedOut, data, "video_advanced_report_options", videoAdvancedReportOptions);
    if (changedOut[0]) {
      videoAdvancedReportOptionList = null;
      optionChanged = true;
    }

    reportCommentOptions = updateOptionIfChanged(changedOut, data, "report_comment_options", reportCommentOptions);
    if (changedOut[0]) {
      commentReportOptionList = null;
      optionChanged = true;
    }

    reportAdOptions = updateOptionIfChanged(changedOut, data, "report_ad_options", reportAdOptions);
    if (changedOut[0]) {
      adReportOptionList = null;
      optionChanged = true;
    }

    videoHashtagList = updateOptionIfChanged(changedOut, data, "video_hashtag_list", videoHashtagList);
    if (changedOut[0]) {
      hashtagList = null;
      optionChanged = true;
    }

    // A missing key gives 2 or 1 depending on sFlagAh, so any answer without "update_sdk" moves a
    // stored -1 to one of those values.
    tmp = data.optInt("update_sdk", sFlagAh ? 2 : 1);
    if (tmp != updateSdk) {
      updateSdk = tmp;
      optionChanged = true;
    }

    // Negative results from getIntSetting are ignored, which keeps the current value; only a
    // non-negative value that differs is taken.
    tmp = getIntSetting(data, "use_sys_notification_style");
    if (tmp > -1 && tmp != useSysNotificationStyle) {
      useSysNotificationStyle = tmp;
      optionChanged = true;
    }

    tmp = getIntSetting(data, "notification_big_image_enabled");
    if (tmp > -1 && tmp != notificationBigImageEnabled) {
      notificationBigImageEnabled = tmp;
      optionChanged = true;
    }

    tmp = getIntSetting(data, "splash_lianbo_show");
    if (tmp > -1 && tmp != splashLianboShow) {
      splashLianboShow = tmp;
      optionChanged = true;
    }

    tmp = getIntSetting(data, "splash_brand_show");
    if (tmp > -1 && tmp != splashBrandShow) {
      splashBrandShow = tmp;
      optionChanged = true;
    }

    tmp = getIntSetting(data, "tt_lockscreen_notification_enabled");
    if (tmp > -1 && tmp != lockscreenNotificationEnabled) {
      lockscreenNotificationEnabled = tmp;
      optionChanged = true;
    }

    // Same rule for the long value: below 0 means keep the current delay.
    long delay = getLongSetting(data, "video_notify_with_delay");
    if (delay > -1 && delay != videoNotifyWithDelay) {
      videoNotifyWithDelay = delay;
      optionChanged = true;
    }

    tmp = getIntSetting(data, "video_system_channel_max_show_count");
    if (tmp > -1 && tmp != videoSystemChannelMaxShowCount) {
      videoSystemChannelMaxShowCount = tmp;
      optionChanged = true;
    }

    tmp = getIntSetting(data, "video_nonsystem_channel_max_show_count");
    if (tmp > -1 && tmp != videoNonsystemChannelMaxShowCount) {
      videoNonsystemChannelMaxShowCount = tmp;
      optionChanged = true;
    }

    tmp = getIntSetting(data, "video_notification_sound_max_times");
    if (tmp > -1 && tmp != videoNotificationSoundMaxTimes) {
      videoNotificationSoundMaxTimes = tmp;
      optionChanged = true;
    }

    tmp = getIntSetting(data, "video_push_mute_max_count");
    if (tmp > -1 && tmp != videoPushMuteMaxCount) {
      videoPushMuteMaxCount = tmp;
      optionChanged = true;
    }

    // Compared null-safely; whatever getStringSetting returns replaces the tip when it differs,
    // null included.
    String value = getStringSetting(data, "video_push_mute_tip");
    if (!TextUtils.equals(value, videoPushMuteTip)) {
      videoPushMuteTip = value;
      optionChanged = true;
    }

    value = getStringSetting(data, "video_push_mute_time_list");
    if (!TextUtils.equals(value, videoPushMuteTimeList)) {
      videoPushMuteTimeList = value;
      // Dropping the parsed ranges makes isInPushMuteTime parse the new list on its next call.
      pushMuteTimeRanges = null;
      optionChanged = true;
    }

    return changed || optionChanged;
  }

  @Override
  public String getExtraTag() {
    return ExtraTagProvider.getTag();
  }

  public boolean isLianboEnabled() {
    // Only the value 1 enables this; any other value, 2 included, counts as off.
    return splashLianboShow == 1;
  }

  public boolean isBrandEnabled() {
    return splashBrandShow == 1;
  }

  public boolean isSysNotificationStyle(){
    // Any positive value means on.
    return useSysNotificationStyle > 0;
  }

  public boolean isLockscreenNotificationEnabled() {
    return lockscreenNotificationEnabled > 0;
  }

  public void setLockscreenNotificationEnabled(boolean enabled) {
    // The field changes and settings are marked dirty only on a real change, so repeated calls
    // with the same value write nothing.
    if (isLockscreenNotificationEnabled() != enabled) {
      lockscreenNotificationEnabled = enabled ? 1 : 0;
      markSettingsDirty();
    }
  }

  public long getVideoNotifyWithDelay() {
    return videoNotifyWithDelay;
  }

  public void setVideoNotifyWithDelay(long delay) {
    if (videoNotifyWithDelay != delay) {
      videoNotifyWithDelay = delay;
      markSettingsDirty();
    }
  }

  public long getLastNotifyTime() {
    // These timestamps live directly in the preferences returned by getAppSettingPrefs and are
    // written right away with apply(), not through saveSettingsToEditor.
    return getAppSettingPrefs().getLong("last_notify_time", 0);
  }

  public void setLastNotifyTime(long time) {
    getAppSettingPrefs().edit().putLong("last_notify_time", time).apply();
  }

  public long getLastTryNotifyTime() {
    return getAppSettingPrefs().getLong("last_try_notify_time", 0);
  }

  public void setLastTryNotifyTime(long time) {
    getAppSettingPrefs().edit().putLong("last_try_notify_time", time).apply();
  }

  public int getVideoSystemChannelMaxShowCount() {
    return videoSystemChannelMaxShowCount;
  }

  public int getVideoNonsystemChannelMaxShowCount() {
    return videoNonsystemChannelMaxShowCount;
  }

  /**
   * Compares the stored yyyy-MM-dd stamp with today's year, month and day in the default time
   * zone. A missing or unparseable stamp counts as not shown today.
   */
  private boolean isShownToday() {
    String sDate = getAppSettingPrefs().getString("notification_show_date", null);
    if (!TextUtils.isEmpty(sDate)) {
      try {
        Date date = DATE_FORMAT.parse(sDate);
        if (date != null) {
          Date today = new Date();
          if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth() &&
              date.getDate() == today.getDate()) {
            return true;
          }
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  public int getNotificationShowCountToday() {
    // Counts from an earlier day are not cleared here; they read as 0 because the date check
    // fails.
    if (isShownToday()) {
      return getAppSettingPrefs().getInt("notification_show_count_today", 0);
    }
    return 0;
  }

  public void incrementNotificationShowCount() {
    SharedPreferences.Editor editor = getAppSettingPrefs().edit();
    // On the first increment of a new day, the sound and mute counters are zeroed along with it.
    if (!isShownToday()) {
      editor.putInt("notification_sound_times_today", 0)
          .putInt("push_mute_show_count_today", 0);
    }
    // getNotificationShowCountToday runs before the new date is written, so on a new day it
    // returns 0 and the count restarts at 1. Example: a stored count of 3 from yesterday, then one
    // call, leaves today's date and a count of 1.
    editor
        .putString("notification_show_date", DATE_FORMAT.format(new Date()))
        .putInt("notification_show_count_today", getNotificationShowCountToday() + 1)
        .apply();
  }

  /**
   * Loaded and saved with the other settings; defaults to 1.
   */
  private int videoNotificationSoundMaxTimes = 1;

  public int getVideoNotificationSoundMaxTimes() {
    return videoNotificationSoundMaxTimes;
  }

  public int getNotificationSoundTimesToday() {
    // Valid only after incrementNotificationShowCount has stamped today's date, because the sound
    // counter shares notification_show_date.
    if (isShownToday()) {
      return getAppSettingPrefs().getInt("notification_sound_times_today", 0);
    }
    return 0;
  }

  public void incrementNotificationSoundTimes() {
    // Reads through the date check but does not update notification_show_date.
    getAppSettingPrefs().edit()
        .putInt("notification_sound_times_today", getNotificationSoundTimesToday() + 1)
        .apply();
  }

  /**
   * videoPushMuteTimeList is a JSON array string of {"s","e"} objects, parsed on demand into
   * pushMuteTimeRanges.
   */
  private int videoPushMuteMaxCount = 1;
  private String videoPushMuteTimeList;
  private String videoPushMuteTip;

  public int getVideoPushMuteMaxCount() {
    return videoPushMuteMaxCount;
  }

  public int getPushMuteShowCountToday() {
    // Tied to the same daily date stamp as the show count.
    if (isShownToday()) {
      return getAppSettingPrefs().getInt("push_mute_show_count_today", 0);
    }
    return 0;
  }

  public void incrementPushMuteShowCount() {
    getAppSettingPrefs().edit()
        .putInt("push_mute_show_count_today", getPushMuteShowCountToday() + 1)
        .apply();
  }

  public String getVideoPushMuteTip() {
    return videoPushMuteTip;
  }

  /**
   * Parsed cache of videoPushMuteTimeList; null means not parsed yet. applyServerSettings resets
   * it.
   */
  private List<Pair<Integer, Integer>> pushMuteTimeRanges;

  public boolean isInPushMuteTime(Calendar calendar) {
    // Returns false for a null calendar or an empty list. Each range holds whole seconds since
    // midnight, with both ends inclusive and a missing "s" or "e" read as 0. A range whose start
    // is after its end matches no time.
    if (calendar != null && !TextUtils.isEmpty(videoPushMuteTimeList)) {
      if (pushMuteTimeRanges == null) {
        // If the JSONArray cannot be built, the cache stays null and parsing is tried on the next
        // call; a later failure keeps the ranges added so far. Elements that are not objects are
        // skipped.
        try {
          JSONArray array = new JSONArray(videoPushMuteTimeList);
          int len = array.length();
          pushMuteTimeRanges = new ArrayList<>(len);
          JSONObject object;
          for (int i = 0; i < len; i++) {
            object = array.optJSONObject(i);
            if (object != null) {
              pushMuteTimeRanges.add(
                  Pair.create(object.optInt("s"), object.optInt("e")));
            }
          }
        } catch (Throwable e) {
          // ignore
        }
      }
      if (pushMuteTimeRanges != null && !pushMuteTimeRanges.isEmpty()) {
        // seconds since midnight
        int seconds = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 +
            calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        // Example: {"s":3600,"e":7200} and a time of 01:30:00 give 3600 + 1800 = 5400, which lies
        // inside, so the result is true.
        for (Pair<Integer, Integer> pair : pushMuteTimeRanges) {
          if (pair != null && pair.first != null && pair.second != null &&
              pair.first <= seconds && seconds <= pair.second) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Turns data[key] into a string when it is a JSON array, otherwise null. It sets changedOut[0]
   * to show whether that differs from oldValue, and returns the new string on a change or oldValue
   * when they are equal.
   */
  private String updateOptionIfChanged(boolean[] changedOut, JSONObject data, String key, String oldValue) {
    changedOut[0] = false;
    String ret = null;
    try {
      JSONArray jsonArray = data.optJSONArray(key);
      if (jsonArray != null) {
        ret = jsonArray.toString();
      }
    } catch(Exception e) {
    }
    if (!StringUtils.equal(ret, oldValue)) {
      changedOut[0] = true;
      return ret;
    }
    return oldValue;
  }

  /**
   * Uses mCacheSizeLock and sCacheSizeCalculating so that only one CacheSizeThread runs at a time. Each
   * call bumps mCacheSizeRequestCount. A new thread starts only when sCacheSizeCalculating is 0,
   * that is when no earlier thread is still running; the thread clears it when done.
   * mCacheSizeStartCount records the request that started the last thread. The returned number
   * lets a caller tell its request apart from earlier ones.
   */
  public int requestCacheSize(){
    // Example: the first call makes the count 1, starts a thread and sets the marker to 1. A
    // second call while that thread runs makes the count 2, starts nothing and returns 2. Once the
    // thread clears the marker, the next call (3) starts a fresh one.
    Logger.d("BaseAppData", "requestCalcCacheSize " + mCacheSizeRequestCount);
    boolean calculating;
    synchronized (mCacheSizeLock) {
      // A nonzero value means a thread is still running.
      calculating = sCacheSizeCalculating.get() != 0;
      ++ mCacheSizeRequestCount;
      if (!calculating) {
        mCacheSizeStartCount = mCacheSizeRequestCount;
        sCacheSizeCalculating.set(mCacheSizeStartCount);
        new CacheSizeThread().start();
      }
      return mCacheSizeRequestCount;
    }
  }

  public void onSettingChanged(String key, boolean newValue) {
  }

  public Intent createIntent(Context context, int notifyType, int flags, JSONObject data, boolean finish) {
    return null;
  }

  @Override
  public void scheduleDelayedTask() {
    // Listeners are told first. ActivityResumeTask then runs after the update helper's hint delay,
    // or 1 second when there is no helper. Example: a hint delay of 3 posts it after 3 000 ms.
    notifyListeners();

    UpdateHelper config = ServiceManager.get(UpdateService.class).getUpdateHelper();
    int delay = config == null ? 1 : config.getHintDelaySeconds();
    mHandler.postDelayed(new ActivityResumeTask(this), delay * 1000);
  }

  void checkPreDownload(Activity activity) {
    // Does nothing if checkHintUpdate has already shown a hint since it last reset
    // mUpdateHintShown. Otherwise it records pre-download data for a new version, starts the
    // pre-download on Wi-Fi when no file exists, waits out the pre-download delay, then shows the
    // update dialog with a backoff.
    if (!mUpdateHintShown) {
      UpdateHelper config = ServiceManager.get(UpdateService.class).getUpdateHelper();
      if (config != null && config.hasUpdate()) {
        final long t = System.currentTimeMillis();
        int version = config.getLatestVersion();
        if (config.isPreDownloadEnabled()) {
          // The delay values and start time are re-read and saved only when the latest version
          // changes, so the delay is counted from the first time each version was seen.
          if (version != mPreDownloadVersion) {
            mPreDownloadVersion = version;
            mPreDownloadDelayDays = config.getPreDownloadDelayDays();
            mPreDownloadDelaySeconds = config.getPreDownloadDelaySeconds();
            mPreDownloadStartTime = t;
            SharedPreferences settings = getAppSettings(activity);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("pre_download_version", mPreDownloadVersion);
            editor.putInt("pre_download_delay_days", mPreDownloadDelayDays);
            editor.putLong("pre_download_delay_second", mPreDownloadDelaySeconds);
            editor.putLong("pre_download_start_time", mPreDownloadStartTime);
            PreferencesUtils.apply(editor);
          }

          if (Logger.debug()) {
            Logger.i("UpdateHelper", "need pre download, version " + mPreDownloadVersion + ", delay " + mPreDownloadDelayDays + ", delay s " + mPreDownloadDelaySeconds + ", start " + mPreDownloadStartTime);
          }

          if (config.getPreDownloadedFile() == null && NetworkUtils2.isWifi()) {
            config.startPreDownload();
            if (Logger.debug()) {
              Logger.i("UpdateHelper", "begin pre download");
            }
          }
        }

        // -1 means no delay in seconds is configured, and the delay in days applies instead.
        // Example: 3 days is 3 × 24 × 3600 × 1000 = 259 200 000 ms after mPreDownloadStartTime.
        if (mPreDownloadDelaySeconds != -1) {
          if (config.isPreDownloadEnabled() && t - mPreDownloadStartTime < mPreDownloadDelaySeconds * 1000L) {
            if (Logger.debug()) {
              Logger.i("UpdateHelper", "in ore download delay second");
            }
            // in pre download delay
            return;
          }
        } else {
          if (config.isPreDownloadEnabled() && t - mPreDownloadStartTime < mPreDownloadDelayDays * 24 * 3600 * 1000L) {
            if (Logger.debug()) {
              Logger.i("UpdateHelper", "in pre download delay");
            }
            // in pre download delay
            return;
          }
        }

        if (Logger.debug()) {
          Logger.i("UpdateHelper", "hint version " + mLastHintVersion
              + ", delay " + mHintVersionDelayDays + ", start " + mLastHintTime);
        }

        // A new version restarts the backoff, so its first hint can show at once.
        if (version != mLastHintVersion) {
          mHintVersionDelayDays = 0;
          mLastHintTime = 0;
        }

        long hintDelay = mHintVersionDelayDays * 24 * 3600 * 1000L;
        // The hint shows on Wi-Fi, or when the helper asks for it, once the backoff has passed.
        // The delay then goes 1, 2, 4, 8, 16 days and stays at 16. Example: a 2-day delay with the
        // last hint 3 days ago shows the dialog and saves 4.
        if (t - mLastHintTime >= hintDelay && (NetworkUtils2.isWifi() || config.shouldShowHint())) {
          // do hint for update, doubling the delay up to 16 days
          if (mHintVersionDelayDays <= 0) {
            mHintVersionDelayDays = 1;
          } else {
            mHintVersionDelayDays *= 2;
            if (mHintVersionDelayDays > 16) {
              mHintVersionDelayDays = 16;
            }
          }
          mLastHintVersion = version;
          mLastHintTime = t;
          SharedPreferences settings = getAppSettings(activity);
          SharedPreferences.Editor editor = settings.edit();
          editor.putInt("last_hint_version", mLastHintVersion);
          editor.putInt("hint_version_delay_days", mHintVersionDelayDays);
          editor.putLong("last_hint_time", mLastHintTime);
          PreferencesUtils.apply(editor);

          config.showUpdateDialog(activity, true);
        }
      }
    }
  }

  public void checkHintUpdate(Activity activity) {
    // Clears the flag first, so a later checkPreDownload runs unless this call shows the hint
    // itself.
    mUpdateHintShown = false;
    UpdateHelper config = ServiceManager.get(UpdateService.class).getUpdateHelper();
    if (config != null && config.hasUpdate()) {
      final long t = System.currentTimeMillis();
      int version = config.getLatestVersion();
      if (config.isPreDownloadEnabled()) {
        if (version != mPreDownloadVersion) {
          mPreDownloadVersion = version;
          mPreDownloadDelayDays = config.getPreDownloadDelayDays();
          mPreDownloadDelaySeconds = config.getPreDownloadDelaySeconds();
          mPreDownloadStartTime = t;
          SharedPreferences settings = getAppSettings(activity);
          SharedPreferences.Editor editor = settings.edit();
          editor.putInt("pre_download_version", mPreDownloadVersion);
          editor.putInt("pre_download_delay_days", mPreDownloadDelayDays);
          editor.putLong("pre_download_delay_second", mPreDownloadDelaySeconds);
          editor.putLong("pre_download_start_time", mPreDownloadStartTime);
          PreferencesUtils.apply(editor);
        }


        if (config.getPreDownloadedFile() == null && NetworkUtils2.isWifi()) {
          config.startPreDownload();
        }
      }

      boolean needShow;

      if (mPreDownloadDelaySeconds != -1) {
        // Without pre-download the hint may show at once; with it, the hint waits out the same
        // seconds-or-days delay as in checkPreDownload.
        needShow = !config.isPreDownloadEnabled() || t - mPreDownloadStartTime >= mPreDownloadDelaySeconds * 1000L;
      } else {
        needShow = !config.isPreDownloadEnabled() || t - mPreDownloadStartTime >= mPreDownloadDelayDays * 24 * 3600 * 1000L;
      }

      if (needShow && config.shouldShowHint()) {
        // hint for update
        mLastHintVersion = version;
        mLastHintTime = t;
        SharedPreferences settings = getAppSettings(activity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("last_hint_version", mLastHintVersion);
        editor.putLong("last_hint_time", mLastHintTime);
        PreferencesUtils.apply(editor);
        config.showUpdateDialog(activity, true);

        mUpdateHintShown = true;
      }
    }
  }

  public Intent getLaunchIntent(Context context) {
    return null;
  }

  public boolean isChannelBlocked() {
    // A channel found, ignoring case, in ServerUrlConfig.yidongModels is never blocked; for any
    // other channel the result is the opposite of sWeiboDisabled.
    String channel = mAppContext.getChannel();
    for (String s : ServerUrlConfig.yidongModels) {
      if (s.equalsIgnoreCase(channel)) {
        return false;
      }
    }
    return !sWeiboDisabled;
  }

  public Fragment createLoginFragment() {
    return new AccountSettingsFragment();
  }

  public boolean isUpdateEnabledForChannel() {
    String channel = mAppContext.getChannel();
    // Channels listed in this ServerUrlConfig array never get updates; for others, updates are
    // enabled only when updateSdk is exactly 1.
    for (String s : ServerUrlConfig.samsungChannels) {
      if (s.equalsIgnoreCase(channel)) {
        return false;
      }
    }
    return updateSdk == 1;
  }

  public boolean isUpdateAvailableForChannel() {
    // Looser than isUpdateEnabledForChannel: any updateSdk other than 0 and -1 counts, 2 included.
    String channel = mAppContext.getChannel();
    for (String s : ServerUrlConfig.samsungChannels) {
      if (s.equalsIgnoreCase(channel)) {
        return false;
      }
    }
    return updateSdk != 0 && updateSdk != -1;
  }

  public UpdateChecker getUpdateChecker() {
    // -1 and 0 give the default checker. For 2, the checker class is loaded and instantiated by
    // name, and any failure falls through to the service's checker, which 1 and every other value
    // also get.
    if (updateSdk == -1 || updateSdk == 0) {
      return UpdateChecker.DEFAULT;
    }
    if (updateSdk == 2) {
      try {
        Class<?> cls = Class.forName("com.ss.android.common.update.MMUpdateChecker");
        return  (UpdateChecker)cls.newInstance();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    return ServiceManager.get(UpdateService.class).getUpdateChecker();
  }

  public boolean isUpdateChecking() {
    return mIsUpdateChecking;
  }

  public void setUpdateChecking(boolean updateChecking) {
    mIsUpdateChecking = updateChecking;
  }

  public boolean isSupportedDevice() {
    // False for a listed channel, when sFlagAk is set, when the named system Build class loads, or
    // when the DeviceUtils check is true. Exceptions from the last two checks are ignored and the
    // device counts as supported.
    String channel = mAppContext.getChannel();
    for (String s : ServerUrlConfig.xiaomiModels) {
      if (s.equalsIgnoreCase(channel)) {
        return false;
      }
    }
    if (sFlagAk) return false;

    try {
      if (Class.forName("miui.os.Build") != null)
        return false;
    } catch (Exception e) {
    }

    try {
      if (DeviceUtils.isFlyme())
        return false;
    } catch (Exception e) {
    }
    return true;
  }

  public Class<? extends AdsAppBaseActivity> getNotificationClass() {
    return null;
  }

  @Override
  public void onFinish(boolean ret, int type) {
  }

  public boolean parseVideoPushConfig(String json) {
    return false;
  }

  public void onTimerTick(long clock) {
  }

  /**
   * The app id the app signs in and shares with through Weixin: the account key it was started
   * with.
   */
  public String getWeixinAppId() {
    return AccountSession.getAccountKey();
  }

  public WebJsBridge createDownloadHelper(Context context, DownloadConfig downloadConfig) {
    // The bridge is built around this instance together with the given context and download
    // config.
    return new WebJsBridge(this, context, downloadConfig);
  }

  /**
   * Reached from handleMessage for REFRESH_LIST_EVENT; empty in the base class.
   */
  protected void onRefreshRequested() {
  }

  /**
   * Limits input to 20 characters and then applies UsernameInputFilter.
   */
  public static InputFilter[] createInputFilters() {
    InputFilter[] filters = new InputFilter[] {new InputFilter.LengthFilter(20), new UsernameInputFilter()};
    return filters;
  }

  /**
   * The channel passed to the constructor; isChannelBlocked and the update checks read
   * mAppContext.getChannel() instead.
   */
  public String getChannel() {
    return mChannel;
  }

  /**
   * Plug-ins are fetched and installed only once the user has allowed the app the network.
   */
  public static boolean isPluginAllowed(Context context) {
    return isNetworkAllowed(context);
  }

  //插件安装后的处理
  @Override
  public void onPluginInstalled() {
    // Also called from onSettingsApplied, so each initialize() posts PUSH_CONFIRMED once.
    mHandler.obtainMessage(PUSH_CONFIRMED).sendToTarget();
  }

  public String getExtraString() {
    return null;
  }

  public String resolveUrl(String url) {
    // The base class returns the URL unchanged.
    return url;
  }

}
