/*
 * Turns a schema uri into an Intent for an in-app screen and starts it, picking the screen by the
 * uri host and copying query parameters into extras. onFallback asks bindUrlParts for the target,
 * uses the app's launch intent when that returns null, adds notification extras, then combines
 * handleUri with isOtherAppTaskOnTop to choose the task flags and the stay_tt extra. The helpers
 * read the inherited uri, host, path and launch-state fields, so these must be filled before
 * onFallback runs.
 */
package com.ss.android.article.base.feature.app.schema;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.activity.AccountActivity2;
import com.ss.android.account.v2.AccountLoginService;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.category.activity.CategoryActivity;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.article.base.feature.mine.BaseSettingActivity;
import com.ss.android.article.base.feature.search.SearchActivity;
import com.ss.android.article.base.feature.search.SearchActivityAlias;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.settings.SingleAppData;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * Opens the in-app page described by a schema uri, e.g. from a notification or an outside link.
 */
public class AdsAppActivity extends AdsAppBaseActivity {

    private static final String TAG = "AdsAppActivity";


    /**
     * Gets the target from bindUrlParts, or the package launch intent when no host matched or
     * building failed. stay_tt is 0 when handleUri asks to stay in the caller's task, and 1 when a
     * new task is forced or the link came from this app. Any exception while adding extras or
     * starting is only logged, so a failing link starts nothing and does not crash.
     */
    @Override
    protected void onFallback() {
        if (Logger.debug()) {
            Logger.d(TAG, "startAppActivity start");
        }
        Intent intent = bindUrlParts();
        if (intent == null) {
            intent = PackageUtils.getLaunchIntent(this,
                    getPackageName());
        }
        try {

            // Notification launches set launchFrom to 2 and pass the source, message object and
            // mute setting on to the target screen.
            if (fromNotification) {
                intent.putExtra("from_notification", true);
                if (!StringUtils.isEmpty(notificationSource)) {
                    intent.putExtra("notification_source", notificationSource);
                }
                intent.putExtra("message_obj", messageObj);
                AppLog.launchFrom = 2;
                // switch of sound in this PUSH message
                intent.putExtra("message_mute", muted);
            }

            // Computed before the branching because both outside-app paths depend on it; for
            // example, a detail uri with gd_label "toutiao_yy" returns true.
            boolean stayOriginTask = handleUri(uri);

            // Links from this app get stay_tt 1 and no extra task flags, and launchFrom keeps
            // whatever value was set above.
            if (fromSelf) {
                intent.putExtra("stay_tt", 1);
            } else {
                //from outside app. start from third app.
                AppLog.launchFrom = 5;
                // Both outcomes treat stayOriginTask the same way: stay means stay_tt 0 with no
                // new task, otherwise FLAG_ACTIVITY_NEW_TASK and stay_tt 1. Only when no other
                // app's task is on top and the target stays does the code also record the task
                // below.
                boolean isActivityInThirdAppTask = isOtherAppTaskOnTop();
                if (isActivityInThirdAppTask) {
                    if (Logger.debug()) {
                        Logger.d(TAG, "isActivityInThirdAppTask = " + String.valueOf(true));
                    }
                    if (stayOriginTask) {
                        if (Logger.debug()) {
                            Logger.d(TAG, "stayOriginTask = " + String.valueOf(true));
                        }
                        intent.putExtra("stay_tt", 0);
                    } else {
                        if (Logger.debug()) {
                            Logger.d(TAG, "stayOriginTask = " + String.valueOf(false));
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("stay_tt", 1);
                    }
                } else {
                    if (Logger.debug()) {
                        Logger.d(TAG, "isActivityInThirdAppTask = " + String.valueOf(false));
                    }
                    if (stayOriginTask) {
                        if (Logger.debug()) {
                            Logger.d(TAG, "stayOriginTask = " + String.valueOf(true));
                        }
                        intent.putExtra("stay_tt", 0);
                        try {
                            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            // Asks for at most two recent tasks; index 0 is treated as the current
                            // one and index 1 as the task beneath, whose id and base intent (as an
                            // intent: uri string) go into extras. Any exception here is swallowed,
                            // so the launch goes ahead without these two extras.
                            List<ActivityManager.RecentTaskInfo> taskList = am.getRecentTasks(2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

                            ActivityManager.RecentTaskInfo taskBelow = null;
                            if (taskList != null && taskList.size() > 1) {
                                taskBelow = taskList.get(1);
                            }

                            if (taskBelow != null && taskBelow.baseIntent != null) {
                                intent.putExtra("previous_task_id", taskBelow.id);
                                intent.putExtra("previous_task_intent", taskBelow.baseIntent.toUri(Intent.URI_INTENT_SCHEME));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        if (Logger.debug()) {
                            Logger.d(TAG, "stayOriginTask = " + String.valueOf(false));
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("stay_tt", 1);
                    }
                }
            }
            startActivity(intent);
            if (Logger.debug()) {
                Logger.d(TAG, "startAppActivity end");
            }
        } catch (Exception e) {
            Logger.e("ads app activity", "start error" + e.toString());
        }
    }

    /**
     * Each host value has its own if block. The values are distinct, so at most one block runs,
     * and an unknown host leaves the intent null. Extras shared by all hosts are added at the end,
     * only to a non-null intent.
     */
    private Intent bindUrlParts() {
        if (Logger.debug()) {
            Logger.d(TAG, "getAppIntent start");
        }
        Intent intent = null;
        try {
            if ("home".equals(host)) {
                intent = startCommonActivity();
            }
            // Yields null unless uid is positive, and in that case the trailing shared extras are
            // skipped too.
            if ("profile".equals(host)) {
                intent = resolveTargetIntent();
                if (intent != null) {
                    intent.putExtra("gd_ext_json", uri.getQueryParameter("gd_ext_json"));
                }
            }
            // Every detail parameter is read first, but an intent is built only when groupid
            // parses to a positive value; otherwise the result stays null and onFallback falls
            // back to the launch intent.
            if ("detail".equals(host)) {
                if (Logger.debug()) {
                    Logger.d(TAG, "detail start");
                }
                int groupFlags = getIntParam("group_flags", 0);
                int articleType = getIntParam("article_type", -1);
                long flags = getLongParam("flags", 0);

                long groupId = getLongQuery("groupid");
                long itemId = getLongParam("item_id", 0);
                int aggrType = getIntParam("aggr_type", 0);
                long adId = getLongQuery("ad_id");
                long fromGdid = getLongQuery("from_gid");
                // A null uri gives false for both flags instead of throwing.
                boolean showComment = uri == null ? false : parseBoolFlag(uri.getQueryParameter("showcomment"));
                boolean noHw = uri == null ? false : parseBoolFlag(uri.getQueryParameter("no_hw"));

                if (groupId > 0) {
                    String detailSource = getStringQuery("gd_label");

                    String articleUrl = getStringQuery("article_url");
                    Intent detailIntent = new Intent();
                    detailIntent.putExtra("view_single_id", true);
                    detailIntent.putExtra("group_id", groupId); // article id
                    detailIntent.putExtra("item_id", itemId); // article item id
                    detailIntent.putExtra("aggr_type", aggrType);
                    detailIntent.putExtra("group_flags", groupFlags);
                    detailIntent.putExtra("article_type", articleType);
                    detailIntent.putExtra("flags", flags);
                    detailIntent.putExtra("enter_from", getStringQuery("enter_from"));
                    detailIntent.putExtra("from_gid", fromGdid);
                    // An explicit gd_label wins. Otherwise, for notification launches, msgFrom 1
                    // gives "click_news_notify" and 2 gives "click_news_alert"; any other value
                    // leaves detail_source unset.
                    if (!StringUtils.isEmpty(detailSource)) {
                        detailIntent.putExtra("detail_source", detailSource);
                    } else if (fromNotification) {
                        switch (msgFrom) {
                            case 1:
                                detailIntent.putExtra("detail_source", "click_news_notify");
                                break;
                            case 2:
                                detailIntent.putExtra("detail_source", "click_news_alert");
                                break;
                            default:
                                break;
                        }
                    }
                    // article_url and the download log extra only matter for ads, so they are
                    // copied only when ad_id is positive.
                    if (adId > 0) {
                        detailIntent.putExtra("ad_id", adId); // ad id
                        if (!StringUtils.isEmpty(articleUrl)) {
                            detailIntent.putExtra("article_url", articleUrl); // article url
                        }
                        if (!StringUtils.isEmpty(downloadAppLogExtra)) {
                            detailIntent.putExtra("bundle_download_app_extra", downloadAppLogExtra);
                        }
                    }
                    if (noHw) {
                        detailIntent.putExtra("bundle_no_hw_acceleration", noHw);
                    }
                    if (showComment) {
                        detailIntent.putExtra("is_jump_comment", showComment);
                    }
                    if (Logger.debug()) {
                        Logger.d(TAG, "detail end");
                    }
                    // The throwaway detailIntent only gathers a Bundle. The spipe flag is checked
                    // in both flags and group_flags, and if either has it the bundle goes to
                    // createIntentFromBundle instead of createIntent.
                    if (CellRefMerger.hasSpipeFlag(flags) || CellRefMerger.hasSpipeFlag(groupFlags)) {
                        intent = ServiceManager.get(DetailRouter.class)
                                .createIntentFromBundle(this, detailIntent.getExtras());
                    } else {
                        intent = ServiceManager.get(DetailRouter.class)
                                .createIntent(this, detailIntent.getExtras());
                    }
                }
            }
            // Null when the uri is null.
            if ("search".equals(host)) {
                intent = openOrFallback();
            }
            if ("more".equals(host)) {
                intent = new Intent(this, BaseSettingActivity.class);
                intent.putExtra("tag", "news");
            }
            // No intent unless category is non-empty; type and name are optional titles added only
            // when present.
            if ("category_feed".equals(host)) {
                String category = getStringQuery("category");
                String type = getStringQuery("type");
                String name = getStringQuery("name");

                if (!StringUtils.isEmpty(category)) {
                    intent = SingleAppData.getSingleInstance().createLaunchIntent();
                    applyTaskFlags(intent);
                    intent.putExtra("open_category_name", category);
                    if (!StringUtils.isEmpty(type)) {
                        intent.putExtra("open_category_type", type);
                    }
                    if (!StringUtils.isEmpty(name)) {
                        intent.putExtra("open_category_title", name);
                    }
                }
            }

            // The id passed to UgcActivity follows this precedence: user_id, then entry_id, then
            // media_id (or mediaid when media_id gives -1). For example user_id 0, entry_id 5,
            // media_id 9 gives bundle_ugc_id 5. If none is positive, no id extra is set.
            if ("media_account".equals(host) || "pgcprofile".equals(host)) {
                intent = new Intent(this, UgcActivity.class);

                long entryId = getLongQuery("entry_id");
                long mediaId = getLongQuery("media_id");
                long userId = getLongQuery("user_id");
                String extJson = getStringQuery("gd_ext_json");
                mediaId = mediaId != -1 ? mediaId : getLongQuery("mediaid");
                if (userId > 0) {
                    intent.putExtra("bundle_ugc_id", userId);
                } else if (entryId > 0) {
                    intent.putExtra("bundle_ugc_id", entryId);
                } else if (mediaId > 0) {
                    intent.putExtra("bundle_ugc_id", mediaId);
                }
                if (!StringUtils.isEmpty(extJson)) {
                    intent.putExtra("gd_ext_json", extJson);
                }

                String pageTypeStr = uri.getQueryParameter("page_type");
                int pageType = -1;
                if (!StringUtils.isEmpty(pageTypeStr)) {
                    pageType = getIntQuery("page_type");
                }
                if (pageType > -1) {
                }

                intent.putExtra("use_swipe", true);

                JSONObject followObj = new JSONObject();
                JSONObject paramsObjThree = new JSONObject();

                // Only media_account logs the two entry events, with mediaId as the value. A JSON
                // failure is printed and the intent is still returned.
                try {
                    if ("media_account".equals(host)) {
                        followObj.put("position", "follow_tab");
                        paramsObjThree.put("source", "follow_tab");
                        com.ss.android.common.event.EventLogger.onEvent(this, "enter_pgc", "click_follow", mediaId, 0, followObj);
                        com.ss.android.common.event.EventLogger.onEvent(this, "pgc_profile", "enter", mediaId, 0, paramsObjThree);
                    } else if ("pgcprofile".equals(host)) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // hashtag uses the fixed category "subv_hashtag" plus its id and type, and feed takes
            // category from the uri. type and flag are copied only when getIntQuery returns at
            // least 0, and support_subscribe is true only for show_subscribe equal to 1.
            if ("feed".equals(host) || "hashtag".equals(host)) {
                intent = new Intent(this, CategoryActivity.class);
                if ("hashtag".equals(host)) {
                    intent.putExtra("category", "subv_hashtag");
                    intent.putExtra("hashtag_id", getLongQuery("hashtag_id"));
                    intent.putExtra("hashtag_type", getIntQuery("hashtag_type"));
                } else {
                    intent.putExtra("category", getStringQuery("category"));
                }
                intent.putExtra("name", getStringQuery("name"));
                if (getIntQuery("type") >= 0) {
                    intent.putExtra("type", getIntQuery("type"));
                }
                intent.putExtra("web_url", getStringQuery("web_url"));
                if (getIntQuery("flag") >= 0) {
                    intent.putExtra("flag", getIntQuery("flag"));
                }
                if (!StringUtils.isEmpty(getStringQuery("extra"))) {
                    intent.putExtra("extra", getStringQuery("extra"));
                }
                intent.putExtra("support_subscribe", getIntQuery("show_subscribe") == 1);

                intent.putExtra("enter_from", getStringQuery("enter_from"));

                intent.putExtra("gd_ext_json", getStringQuery("gd_ext_json"));

                intent.putExtra("gd_label", getStringQuery("gd_label"));
            }
            // Chosen by the platform and register parameters in buildProfileIntent.
            if ("login".equals(host)) {
                intent = buildProfileIntent();
            }

            // Common extras for every resolved target. gd_ext_json is overwritten only by a
            // non-empty value, list_type is skipped when it reads -1, and swipe_mode is always 2.
            if (intent != null) {
                String from = uri.getQueryParameter("growth_from");
                if (!TextUtils.isEmpty(from)) {
                    intent.putExtra("growth_from", from);
                }
                String category_id = getStringQuery("category_id");
                if (!StringUtils.isEmpty(category_id)) {
                    intent.putExtra("category_id", category_id);
                }
                String causeFrom = getStringQuery("from_category");
                if (!StringUtils.isEmpty(causeFrom)) {
                    intent.putExtra("from_category", causeFrom);
                }
                String extJson = getStringQuery("gd_ext_json");
                if (!StringUtils.isEmpty(extJson)) {
                    intent.putExtra("gd_ext_json", extJson);
                }
                int listExpand = getIntQuery("list_type");
                if (listExpand != -1) {
                    intent.putExtra("list_type", listExpand);
                }
                intent.putExtra("swipe_mode", 2);
            }

        } catch (Exception e) {
            // Any failure discards a partly built intent, so onFallback uses the launch intent.
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }

    /**
     * Picks SearchActivityAlias when this activity is its task's root and SearchActivity
     * otherwise. keyword, from and enter_from are copied even when absent, as null extras.
     */
    private Intent openOrFallback() {
        Intent intent = null;
        if (uri != null) {
            if (isTaskRoot()) {
                intent = new Intent(this, SearchActivityAlias.class);
            } else {
                intent = new Intent(this, SearchActivity.class);
            }
            intent.putExtra("keyword", uri.getQueryParameter("keyword"));
            intent.putExtra("from", uri.getQueryParameter("from"));
            intent.putExtra("enter_from", uri.getQueryParameter("enter_from"));
        }
        return intent;
    }


    /**
     * Account page when logged in, otherwise the register page.
     */
    @Override
    protected Intent createIntent(Intent oldIntent) {
        // oldIntent is not read; only the current login state decides the result.
        return accountManager.isLogin() ?
                new Intent(this, AccountActivity2.class) :
                ServiceManager.get(AccountLoginService.class).getRegisterIntent(this);
    }

    /**
     * Each of /news, /activity and /category gives the launch intent with one marker extra; any
     * other path gives null, which applyTaskFlags ignores. The growth_from launch event is logged
     * even when no intent was built.
     */
    private Intent startCommonActivity() {
        Intent intent = null;
        if ("/news".equals(path)) {
            // open home.
            intent = SingleAppData.getSingleInstance().createLaunchIntent();
            intent.putExtra("open_category_name", "__all__");
        }
        if ("/activity".equals(path)) {
            intent = SingleAppData.getSingleInstance().createLaunchIntent();
            intent.putExtra("view_update", true);
        }
        if ("/category".equals(path)) {
            intent = SingleAppData.getSingleInstance().createLaunchIntent();
            intent.putExtra("view_category", true);
        }

        applyTaskFlags(intent);

        // A null uri gives an empty string, so no event is logged.
        String gf = uri == null ? "" : uri.getQueryParameter("growth_from");

        if (!StringUtils.isEmpty(gf)) {
            EventLogger.onEvent(this, "launch", gf);
        }

        return intent;
    }

    /**
     * Adds CLEAR_TOP and SINGLE_TOP, and CLEAR_TASK only on Honeycomb or later where that flag
     * exists; a null intent is left alone.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyTaskFlags(Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
    }

    /**
     * Null unless uid is positive; the profile is opened with the source "ads".
     */
    private Intent resolveTargetIntent() {
        Intent intent = null;
        long ugcId = getLongQuery("uid");
        if (ugcId > 0) {
            intent = UgcActivity.createIntentById(this, ugcId, "ads");
        }
        return intent;
    }

    /**
     * register defaults to 1. mobile opens the login page only for register=0, otherwise the
     * register page. weixin, sina_weibo and qzone_sns open the login page for that platform, so
     * platform=qq becomes qzone_sns first. Any other or missing platform gives the account or
     * register page with use_swipe.
     */
    private Intent buildProfileIntent() {
        int registerFlag = getIntParam("register", 1);
        String platform = getStringQuery("platform");
        final String normedPlatform = normalizePlatform(platform);
        AccountLoginService accountService = ServiceManager.get(AccountLoginService.class);

        Intent intent;
        if ("mobile".equals(normedPlatform)) {
            if (registerFlag == 0) {
                intent = accountService.getLoginIntent(AdsAppActivity.this,
                        normedPlatform);
            } else {
                intent = accountService.getRegisterIntent(this);
            }
        } else if ("weixin".equals(normedPlatform)
                || "sina_weibo".equals(normedPlatform)
                || "qzone_sns".equals(normedPlatform)) {
            intent = accountService.getLoginIntent(AdsAppActivity.this, normedPlatform);
        } else {
            intent = accountManager.isLogin() ?
                    new Intent(this, AccountActivity2.class) :
                    accountService.getRegisterIntent(this);
            intent.putExtra("use_swipe", true);
        }
        return intent;
    }


    /**
     * Only "qq" is changed, to "qzone_sns". Every other value, including null and empty, comes
     * back unchanged, so "sina_weibo" still matches in buildProfileIntent.
     */
    private String normalizePlatform(final String platform) {
        String normedPlatform = platform;
        if (!TextUtils.isEmpty(platform)) {
            switch (platform) {
                case "mobile":
                    normedPlatform = "mobile";
                    break;
                case "qq":
                    normedPlatform = "qzone_sns";
                    break;
                case "weixin":
                    normedPlatform = "weixin";
                    break;
            }
        }
        return normedPlatform;
    }

    /**
     * True only for a detail host whose gd_label is "baidu_inapp" or "toutiao_yy", or, for other
     * labels, whose stay_tt is "0". It reads the host from the given uri, not from the host field.
     */
    @Override
    protected boolean handleUri(Uri uri) {
        boolean shouldStayOriginTask = false;
        if (uri != null) {
            String gdLabel = uri.getQueryParameter("gd_label");
            if ("detail".equals(uri.getHost())) {
                if ("baidu_inapp".equals(gdLabel)) {
                    shouldStayOriginTask = true;
                } else if ("toutiao_yy".equals(gdLabel)) {
                    shouldStayOriginTask = true;
                } else {
                    try {
                        String stayTt = uri.getQueryParameter("stay_tt");
                        if ("0".equals(stayTt)) {
                            shouldStayOriginTask = true;
                        }
                    } catch (Exception e) {
                    }

                }
            }
        }
        return shouldStayOriginTask;
    }

}
