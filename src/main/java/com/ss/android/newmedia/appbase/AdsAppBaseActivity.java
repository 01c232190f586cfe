/*
 * Forwards deep links and notification taps: onCreate takes a URI from the launching intent, logs
 * push-click statistics for notification launches, copies the URI's host and path, turns the host
 * into a target intent, starts it, calls the subclass's onFallback when nothing started, and
 * finishes itself. uri, host and path are filled in that order and read by the intent builders and
 * query helpers. The static openUrl helpers route a URL to the in-app browser, an in-app activity,
 * another app or a package launch; their alternate-action path passes the URL in the "open_url"
 * extra that onCreate reads. Subclasses supply createIntent and onFallback.
 */
package com.ss.android.newmedia.appbase;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.account.config.AccountConfig;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.FullScreenBrowserActivity;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.message.MessageManager;
import com.ss.android.newmedia.message.NotificationBuilder;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

/**
 * app的Activity基类, 处理外部url跳转, 推送提醒等. <br>
 */
public abstract class AdsAppBaseActivity extends TransitionActivity{
    protected AccountManager accountManager;
    /**
     * Set once in onCreate, from the "open_url" extra or the intent data; the query helpers below
     * read it and return their defaults if it is still null.
     */
    protected Uri uri;
    /**
     * host and path are copied from uri by bindUrlParts; resolveTargetIntent switches on host and
     * buildProfileIntent on path.
     */
    protected String host;
    protected String path;
    /**
     * Comes from the "bundle_download_app_log_extra" extra, the same key openUrlWithExtras fills
     * from its extraJson argument.
     */
    protected String downloadAppLogExtra;
    /**
     * True when the launcher set "is_from_self", as the app-scheme branch of openUrlWithExtras
     * does; startCommonActivity then starts the target without FLAG_ACTIVITY_NEW_TASK.
     */
    protected boolean fromSelf = false;
    /**
     * Gates the push statistics in onCreate and makes startCommonActivity pass "from_notification"
     * on to the target.
     */
    protected boolean fromNotification = false;
    /**
     * Read from the URI's "source" query parameter, so it is null when the parameter is absent;
     * forwarded as "notification_source" only when non-empty.
     */
    protected String notificationSource = null;

    // 推送相关的统计上报
    protected int msgFrom = -1;    // 推送的来源
    protected int msgId = -1;  // 推送到来的id
    protected String messageObj;
    protected boolean muted; // 是否静音

    /**
     * Fetched in onCreate and used by buildProfileIntent to build the profile intent.
     */
    private BaseAppData appContext;

    /**
     * Builds the app's own scheme from its id: an id of 35 gives "snssdk35".
     */
    public static String getSnssdkScheme() {
        return "snssdk" + AccountConfig.getAppId();
    }

    public static String replaceLocalScheme(final String url){
        if (!StringUtils.isEmpty(url)){
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String dstScheme = "snssdk" + AccountConfig.getAppId();
                if ("sslocal".equals(scheme) || "localsdk".equals(scheme)){
                    return dstScheme + url.substring(scheme.length());
                }
            }catch (Exception e){
                return url;
            }
        }
        return url;
    }

    /**
     * Same as openUrlWithExtras with no log-extra JSON.
     */
    public static boolean openUrl(Context context, String url, String appPackage) {
        return openUrlWithExtras(context, url, appPackage, null);
    }

    /**
     * Tries routes in order and returns whether one was taken: http URLs, the app scheme with host
     * "webview", other app-scheme hosts, any ACTION_VIEW handler, a "com.ss.android.sdk."-prefixed
     * action, and finally launching appPackage. The flag is set before each start call, so a start
     * that throws is caught below and still reports true. A null context, or an empty URL with no
     * installed appPackage, gives false.
     */
    public static boolean openUrlWithExtras(Context context, String url, String appPackage, String extraJson) {
        boolean internalOpenSucc = false;
        if (context == null)
            return internalOpenSucc;
        try {
            if (!StringUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = null;
                // http links open directly in BrowserActivity with swipe mode 2; extraJson and
                // appPackage ride along as extras only when non-empty.
                if (TtUtils.isHttpUrl(url)) {
                    internalOpenSucc = true;
                    intent = new Intent(context, BrowserActivity.class);
                    intent.setData(uri);
                    intent.putExtra("swipe_mode", 2);
                    if (!StringUtils.isEmpty(extraJson)) {
                        intent.putExtra("bundle_download_app_log_extra", extraJson);
                    }
                    if (!StringUtils.isEmpty(appPackage)) {
                        intent.putExtra("bundle_app_package_name", appPackage);
                    }
                    context.startActivity(intent);
                    return internalOpenSucc;
                } else {
                    String scheme = uri.getScheme();
                    boolean isSnssdkScheme = isSnssdkScheme(scheme);
                    String host = uri.getHost();
                    // A webview link carries the page in its "url" parameter; buildBrowserIntent
                    // returns null when that is missing or unreadable, and the method then reports
                    // false.
                    if (isSnssdkScheme && "webview".equals(host)) {
                        internalOpenSucc = true;
                        // webview
                        intent = buildBrowserIntent(context, uri);
                        if (intent == null) {
                            return false;
                        }
                        if (!StringUtils.isEmpty(extraJson)) {
                            intent.putExtra("bundle_download_app_log_extra", extraJson);
                        }
                        // An explicit swipe_mode parameter overrides the default: "swipe_mode=1"
                        // puts 1, while "swipe_mode=x" fails to parse and leaves the 2 that
                        // buildBrowserIntent already set.
                        String swipeMode = uri.getQueryParameter("swipe_mode");
                        if (swipeMode != null) {
                            try {
                                intent.putExtra("swipe_mode", Integer.valueOf(uri.getQueryParameter("swipe_mode")).intValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            intent.putExtra("swipe_mode", 2);
                        }
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                        return internalOpenSucc;
                    } else if (isSnssdkScheme) {
                        internalOpenSucc = true;
                        final Class notificationActivity = BaseAppData.getInstance().getNotificationClass();
                        if (notificationActivity != null) {
                            intent = new Intent(context, notificationActivity);
                            intent.setData(uri);
                            intent.putExtra("is_from_self", true);
                            if (!StringUtils.isEmpty(extraJson)) {
                                intent.putExtra("bundle_download_app_log_extra", extraJson);
                            }
                            context.startActivity(intent);
                        }
                        return internalOpenSucc;
                    } else {
                        // Foreign schemes go to whichever app handles ACTION_VIEW, with the URL
                        // also passed as "open_url".
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (!PackageUtils.isIntentAvailable(context, intent)) {
                            // With no handler, an snssdk-prefixed scheme is retried as the action
                            // "com.ss.android.sdk." plus the scheme, the action and "open_url"
                            // pair that onCreate accepts; if that has no handler either, control
                            // falls through to the package launch.
                            if (scheme != null && scheme.startsWith("snssdk")) {
                                Intent altIntent = new Intent("com.ss.android.sdk." + scheme);
                                if (PackageUtils.isIntentAvailable(context, altIntent)) {
                                    internalOpenSucc = true;
                                    altIntent.putExtra("open_url", url);
                                    context.startActivity(altIntent);
                                    return internalOpenSucc;
                                }
                            }
                        } else {
                            internalOpenSucc = true;
                            intent.putExtra("open_url", url);
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                            return internalOpenSucc;
                        }
                    }
                }
            }
            // 无法通过url打开时, 尝试启动指定包名的应用
            if(StringUtils.isEmpty(appPackage)){
                // Also reached for an empty URL or an unhandled foreign scheme; without a package
                // name, or when it is not installed, the result stays false.
                return internalOpenSucc;
            }else if(!PackageUtils.isInstalledApp(context, appPackage)){
                return internalOpenSucc;
            }
            internalOpenSucc = true;
            context.startActivity(PackageUtils.getLaunchIntent(context, appPackage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return internalOpenSucc;
    }

    /**
     * Matches only "sslocal" or exactly the app scheme: with id 35, "snssdk35" matches while
     * "snssdk350" and "http" do not; null or empty gives false.
     */
    public static boolean isSnssdkScheme(String scheme){
        boolean isSnssdkScheme = false;
        if (!StringUtils.isEmpty(scheme)) {
            if ("sslocal".equals(scheme)) {
                isSnssdkScheme = true;
            }else {
                String snssdkScheme = getSnssdkScheme();
                if (!StringUtils.isEmpty(snssdkScheme) && snssdkScheme.equals(scheme)) {
                    isSnssdkScheme = true;
                }
            }
        }
        return isSnssdkScheme;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onNewIntent start task_id = " + getTaskId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        transitionType = 1;
        super.onCreate(savedInstanceState);
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onCreate start task_id = " + getTaskId());
        }
        accountManager = AccountManager.getInstance();
        appContext = BaseAppData.getInstance();
        final Intent mIntent = getIntent();
        if (mIntent == null) {
            if (!this.isFinishing()) {
                finish();
            }
            return;
        }
        String action = mIntent.getAction();
        fromSelf = mIntent.getBooleanExtra("is_from_self", false);
        if (!StringUtils.isEmpty(action)){
            // An action starting with "com.ss.android.sdk." marks the alternate launch from
            // openUrlWithExtras, whose URL is in "open_url"; that URL wins, and the intent data is
            // only read when it is absent.
            if (action.indexOf("com.ss.android.sdk.") == 0) {
                String openUrl = mIntent.getStringExtra("open_url");
                if (!StringUtils.isEmpty(openUrl)) {
                    uri = Uri.parse(openUrl);
                }
            }
        }
        if (uri == null){
            uri = mIntent.getData();
        }
        // Without a URI there is nothing to route, so the activity finishes before any logging.
        if (uri == null) {
            if (!this.isFinishing()) {
                finish();
            }
            return;
        }

        downloadAppLogExtra = mIntent.getStringExtra("bundle_download_app_log_extra");
        fromNotification = mIntent.getBooleanExtra("from_notification", false);

        if (fromNotification) {
            notificationSource = getStringQuery("source");
            messageObj = mIntent.getStringExtra("message_obj");
            // Everything in this block is best effort: any exception skips the remaining
            // statistics and the push click handler, but onCreate carries on to route the URI.
            try {
                msgFrom = mIntent.getIntExtra("msg_from", -1);
                msgId = mIntent.getIntExtra("msg_id", -1);
                int from = mIntent.getIntExtra("message_from", -1);
                String extra = mIntent.getStringExtra("message_extra");
                muted = mIntent.getBooleanExtra("message_mute", false);
                MessageManager.getInstance(this).onMessageClicked(msgId);
                boolean stickTop = mIntent.getBooleanExtra("message_stick_top", false);
                boolean animPush = mIntent.getBooleanExtra("message_anim_push", false);
                // msg_from 1 logs "news_notify_view", adding a JSON of the mute, stick_top and
                // anim_push flags only when at least one is set; 2 logs "news_alert_view"; any
                // other value, including the default -1, logs no view event.
                switch (msgFrom) {
                    case 1:
                        if (!muted && !stickTop && !animPush){
                            NotificationBuilder.logNotificationEvent(this, "news_notify_view", msgId, from);
                        }else{
                            JSONObject jObj = new JSONObject();
                            if (muted) {
                                jObj.put("mute", true);
                            }
                            if (stickTop) {
                                jObj.put("stick_top", true);
                            }
                            if (animPush){
                                jObj.put("anim_push", true);
                            }
                            NotificationBuilder.logNotificationEventWithExtra(this, "news_notify_view", msgId, from, jObj);
                        }
                        break;
                    case 2:
                        NotificationBuilder.logNotificationEvent(this, "news_alert_view", msgId, from);
                        break;
                }
                // Image type 1 is reported as "big_picture", 2 as "small_picture", and 0 or any
                // other value as "normal".
                int imageType = mIntent.getIntExtra("notification_image_type", 0);
                String imageTypeStr = "normal";
                switch (imageType){
                    case 1:
                        imageTypeStr = "big_picture";
                        break;
                    case 2:
                        imageTypeStr = "small_picture";
                        break;
                }
                // 记录通知被击信息
                JSONObject jsonObj = new JSONObject();
                try{
                    jsonObj.put("push_type", imageTypeStr);
                    if (muted) {
                        jsonObj.put("mute", true);
                    }
                    if (stickTop) {
                        jsonObj.put("stick_top", true);
                    }
                } catch (Exception e){}
                // Only the codes 101, 102 and 103 add a "from" label to the click event; other
                // codes, such as -1 when the extra is missing, leave it out.
                if (103 == from){
                    try{
                        jsonObj.put("from", "mobile_network_push");
                    } catch (Exception e){}
                } else if (102 == from){
                    try{
                        jsonObj.put("from", "push_cache");
                    } catch (Exception e){}
                } else if (101 == from){
                    try{
                        jsonObj.put("from", "local_push");
                    } catch (Exception e){}
                }
                EventLogger.onEventWithExtra(this, "push", "click", 0, 0, jsonObj);

                // The push click handler is only told when both a source code and the
                // "message_extra" payload are present.
                if (from != -1 && !StringUtils.isEmpty(extra)) {
                    com.ss.android.pushmanager.app.PushClickHandler.getInstance()
                            .onNotificationClick(this.getApplicationContext(), from, extra);
                }
            } catch (Exception e) {
            }
        }

        // Must run after uri is final and before openOrFallback, because resolveTargetIntent and
        // buildProfileIntent read host and path.
        bindUrlParts();

        // A "gd_label" parameter is logged as an app_start event before routing.
        String gdLabel = getStringQuery("gd_label");
        if(!TextUtils.isEmpty(gdLabel)){
            EventLogger.onEvent(this, "app_start", gdLabel);
        }

        openOrFallback();

        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onCreate end");
        }

        // The activity only forwards, so it finishes whether the target started or onFallback ran.
        finish();
    }

    /**
     * Looks through the two most recent tasks for the one with this activity's task id and returns
     * true when that task's base intent belongs to another package; it returns false when the task
     * is not among them, its base intent or component is missing, or getRecentTasks throws.
     */
    protected boolean isOtherAppTaskOnTop(){
        try{
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            if (recentTasks != null){
                for (final ActivityManager.RecentTaskInfo recentTaskInfo : recentTasks) {
                    if (recentTaskInfo.id == getTaskId()){
                        if (recentTaskInfo != null){
                            if (recentTaskInfo.baseIntent != null){
                                if (recentTaskInfo.baseIntent.getComponent() != null){
                                    return !getPackageName().equals(recentTaskInfo.baseIntent.getComponent().getPackageName());
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * Default hook that declines every URI; subclasses may override it.
     */
    protected boolean handleUri(Uri theUri) {
        return false;
    }

    /**
     * Called by openOrFallback when no target intent could be resolved or started.
     */
    protected abstract void onFallback();

    private void bindUrlParts() {
        host = uri.getHost();
        path = uri.getPath();
    }

    private void openOrFallback() {
        boolean success = startCommonActivity();
        if (!success) {
            onFallback();
        }
    }

    /**
     * Returns true only when resolveTargetIntent gave an intent and startActivity did not throw;
     * launches not started by the app itself get FLAG_ACTIVITY_NEW_TASK.
     */
    private boolean startCommonActivity() {
        boolean success = false;
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "startCommonActivity start");
        }
        Intent intent = resolveTargetIntent();
        if (intent != null) {
            // Forwards the notification marker and, when known, its source to the target.
            if (fromNotification){
                intent.putExtra("from_notification", true);
                if (!StringUtils.isEmpty(notificationSource)){
                    intent.putExtra("notification_source", notificationSource);
                }
            }
            try {
                if (!fromSelf) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                success = true;
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * Maps the host to a target: an empty host gives the app's own launch intent, "profile" goes
     * to buildProfileIntent, "profile_manager" and "account_manager" to the subclass's
     * createIntent, and "feedback" to the feedback service. Any other host yields null, which
     * leads to onFallback. For the account hosts the intent passed to createIntent is still null,
     * since the profile branch cannot also match.
     */
    private Intent resolveTargetIntent() {
        Intent intent = null;
        if (StringUtils.isEmpty(host)) {
            intent = PackageUtils.getLaunchIntent(this, this.getPackageName());
        } else {
            if ("profile".equals(host)) {
                intent = buildProfileIntent();
            }
            if ("profile_manager".equals(host) ||
                    "account_manager".equals(host)) {
                intent = createIntent(intent);
            }
            if ("feedback".equals(host)){
                intent = ServiceManager.get(com.ss.android.service.FeedbackService.class).createIntent(this);
            }
        }
        return intent;
    }

    /**
     * Builds the in-app browser intent from a webview link, or returns null when uri is null, the
     * "url" parameter is missing or empty, or anything throws, such as a malformed escape during
     * decoding. Flags count only when equal to "1". The url is decoded again after
     * getQueryParameter's own decoding, resolved through BaseAppData, and given common parameters
     * when add_common is 1.
     */
    public static Intent buildBrowserIntent(Context mContext, Uri uri) {
        Intent intent = null;
        if (uri!=null){
            try {
                intent = new Intent(mContext, BrowserActivity.class);
                String url = uri.getQueryParameter("url");
                if (!StringUtils.isEmpty(url)) {
                    boolean rotate = uri == null ? false : parseBoolFlag(uri.getQueryParameter("rotate"));
                    boolean no_hw = uri == null ? false : parseBoolFlag(uri.getQueryParameter("no_hw"));
                    boolean hideMore = uri == null ? false : parseBoolFlag(uri.getQueryParameter("hide_more"));
                    boolean hideBar = uri == null ? false : parseBoolFlag(uri.getQueryParameter("hide_bar"));
                    boolean addCommon = uri == null ? false : parseBoolFlag(uri.getQueryParameter("add_common"));

                    // hide_bar swaps the target to FullScreenBrowserActivity before any extra is
                    // put, because a fresh Intent would drop extras set earlier.
                    if (hideBar) {
                        intent = new Intent(mContext, FullScreenBrowserActivity.class);
                    }
                    // A non-numeric ad_id is ignored rather than failing the whole intent.
                    String ad_id = uri.getQueryParameter("ad_id");
                    if (!StringUtils.isEmpty(ad_id)) {
                        try {
                            intent.putExtra("ad_id", Long.parseLong(ad_id));
                        } catch (Exception e) {
                        }
                    }
                    url = URLDecoder.decode(url, "UTF-8");
                    url = BaseAppData.getInstance().resolveUrl(url);
                    if (addCommon) {
                        url = NetworkParams.addCommonParams(url, false);
                    }
                    intent.setData(Uri.parse(url));
                    intent.putExtra("swipe_mode", 2);
                    intent.putExtra("show_toolbar", true);
                    if (rotate) {
                        intent.putExtra("orientation", 0);
                    }
                    if (no_hw) {
                        intent.putExtra("bundle_no_hw_acceleration", no_hw);
                    }
                    if (hideMore) {
                        intent.putExtra("hide_more", hideMore);
                    }
                    // The remaining parameters are copied through only when non-empty.
                    String title = uri.getQueryParameter("title");
                    if (!StringUtils.isEmpty(title)) {
                        intent.putExtra("title", title);
                    }
                    String gdLabel = uri.getQueryParameter("gd_label");
                    if (!StringUtils.isEmpty(gdLabel)) {
                        intent.putExtra("gd_label", gdLabel);
                    }
                    String gdExtJson = uri.getQueryParameter("gd_ext_json");
                    if (!StringUtils.isEmpty(gdExtJson)) {
                        intent.putExtra("gd_ext_json", gdExtJson);
                    }
                    String webViewTrackKey = uri.getQueryParameter("webview_track_key");
                    if (!StringUtils.isEmpty(webViewTrackKey)) {
                        intent.putExtra("webview_track_key", webViewTrackKey);
                    }
                    String headers = uri.getQueryParameter("wap_headers");
                    if (!StringUtils.isEmpty(headers)) {
                        intent.putExtra("wap_headers", headers);
                    }
                }else{
                    // should not be here
                    intent = null;
                }
            } catch (Exception e) {
                intent = null;
            }
        }
        return intent;
    }

    /**
     * Returns a profile intent only when "uid" is positive and not the logged-in user's own id;
     * paths "/activity", "/repin", "/comments" and an empty path give the same intent with empty
     * source, category and log strings, any other path gives null. For example uid=42 while logged
     * in as user 42 gives null, so onFallback runs.
     */
    private Intent buildProfileIntent() {
        Intent intent = null;
        if(uri != null){
            long id = getLongQuery("uid");
            if (id > 0) {
                String followSource = "";
                String categoryName = "";
                String logPbStr = "";
                if (!accountManager.isLoggedIn() || id != accountManager.getUserId()) {
                    if ("/activity".equals(path) || StringUtils.isEmpty(path)) {
                        intent = appContext.getProfileIntent(this, id, followSource, categoryName, logPbStr);
                    }
                    if ("/repin".equals(path)) {
                        intent = appContext.getProfileIntent(this, id, followSource, categoryName, logPbStr);
                    }

                    if ("/comments".equals(path)) {
                        intent = appContext.getProfileIntent(this, id, followSource, categoryName, logPbStr);
                    }
                }
            }
            if(intent != null){
                // gd_ext_json is copied even when absent, in which case the extra holds null.
                intent.putExtra("gd_ext_json", uri.getQueryParameter("gd_ext_json"));
            }
        }
        return intent;
    }

    /**
     * getLongQuery's -1 means missing or unparseable, so the default replaces it; a real value of
     * -1 is replaced too, e.g. "x=-1" with default 5 gives 5.
     */
    protected long getLongParam(String key, long defaultValue) {
        long value = getLongQuery(key);
        return (value != -1) ? value : defaultValue;
    }

    /**
     * A missing key gives null, which Long.valueOf rejects; that and any non-numeric text end in
     * -1.
     */
    protected long getLongQuery(String key) {
        long value = -1;
        try {
            value = Long.valueOf(uri.getQueryParameter(key));
        } catch(Exception e) {
        }
        return value;
    }

    /**
     * Same -1 rule as getLongParam, for int values.
     */
    protected int getIntParam(String key, int defaultValue) {
        int value = getIntQuery(key);
        return (value != -1) ? value : defaultValue;
    }

    /**
     * Values beyond the int range also fail to parse and give -1.
     */
    protected int getIntQuery(String key) {
        int value = -1;
        try {
            value = Integer.valueOf(uri.getQueryParameter(key));
        } catch(Exception e) {
        }
        return value;
    }

    /**
     * Returns null for a missing key; the empty default only survives when the lookup throws, such
     * as when uri is null or opaque.
     */
    protected String getStringQuery(String key) {
        String value = "";
        try {
            value = uri.getQueryParameter(key);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Only exactly "1" counts as true: "true", "0" and "2" all give false.
     */
    protected static boolean parseBoolFlag(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        return "1".equals(value);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Logger.debug()) {
            Logger.d("AdsAppBaseActivity", "onPause start task_id = " + getTaskId());
        }
    }

    /**
     * 创建要启动的目标Activity的Intent
     */
    protected abstract Intent createIntent(Intent intent);
}
