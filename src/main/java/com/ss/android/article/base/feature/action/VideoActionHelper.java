/*
 * Holds the state of one action session and carries out its actions. showDialog stores the
 * ActionInfo, DisplayMode, button position and callback in fields and opens a VideoActionDialog,
 * whose listener calls back into the package-private share, copy, follow, download and report
 * methods; all of these read the same fields. shareToPlatform sets the info and mode and shares
 * directly, without a dialog. Each action switches on the Article, Ugc or Ad type and casts the
 * info to the matching subclass. QQ shares and offline downloads finish later through
 * QQShareListener and ShareFinishCallback, which read this helper's fields at that point.
 */
package com.ss.android.article.base.feature.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.clipboard.ClipboardCompat;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.sso.QqShareHelper;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.action.info.ActionInfo;
import com.ss.android.article.base.feature.action.info.AdActionInfo;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.feature.action.info.UgcActionInfo;
import com.ss.android.article.base.feature.action.download.DownloadClarityController;
import com.ss.android.article.base.feature.action.qq.QQShareActivity;
import com.ss.android.article.base.feature.action.report.ReportDialog;
import com.ss.android.article.base.feature.action.weibo.WeiboShareActivity;
import com.ss.android.article.base.feature.action.weixin.WeixinShareHelper;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.offlinecache.OfflineCacheService;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.utils.FollowReporter;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

/**
 * 视频操作的顶层帮助类
 * 负责管理对VideoActionDialog的调用，分享的执行等功能
 */
public class VideoActionHelper {

    /**
     * Used for every dialog, intent, string lookup and toast; showDialog returns at once while it
     * is null.
     */
    Activity activity;
    /**
     * The content being acted on; it is replaced by each showDialog or shareToPlatform call and
     * read by every action method.
     */
    ActionInfo actionInfo;
    /**
     * Supplies position and section to logged events and is handed on to the share helpers.
     */
    VideoActionDialog.DisplayMode displayMode;
    /**
     * Button position given to showDialog; when it is empty, follow and report events fall back to
     * displayMode.position.
     */
    String positionOverride;
    /**
     * Optional; each use checks it for null first.
     */
    ShareCallback callback;

    public VideoActionHelper(Activity activity) {
        this.activity = activity;
    }

    public void showActionDialog(ActionInfo actionInfo,
            VideoActionDialog.DisplayMode displayMode) {
        // Opens the dialog with no button position and no callback.
        showDialog(actionInfo, displayMode, null, null);
    }

    public void showDialog(ActionInfo actionInfo,
            VideoActionDialog.DisplayMode displayMode,
            String buttonAction, ShareCallback callback) {
        // When the info has no content, the fields keep the values from the previous call.
        if (activity == null || !hasActionData(actionInfo)) {
            return;
        }
        this.actionInfo = actionInfo;
        this.displayMode = displayMode;
        this.positionOverride = buttonAction;
        this.callback = callback;

        switch (this.actionInfo.actionType) {
        case Article:
            Article article = ((ArticleActionInfo) this.actionInfo).article;
            // The item id is passed to the dialog in its behotTime slot.
            long behotTime = ((ArticleActionInfo) this.actionInfo).itemId;

            OfflineCacheService offline = ServiceManager.get(OfflineCacheService.class);
            // The offline item starts in its done state when the video id is already cached, and a
            // missing service counts as not cached.
            boolean isOffline = (offline != null) && offline.isCached(article.videoId);
            boolean isSubscribed = (article.userInfo != null) && article.userInfo.isSubscribed();

            new VideoActionDialog(activity, dialogListener, displayMode, buttonAction,
                    article.groupId, behotTime, isOffline, isSubscribed).show();
            break;

        case Ugc:
            // Ugc content gets the short constructor, with no ids and no offline or follow state.
            new VideoActionDialog(
                    activity, dialogListener, displayMode).show();
            break;

        case Ad:
            VideoAppAd ad = ((AdActionInfo) this.actionInfo).ad;
            // Ads pass their adId and 0, with offline and follow both off.
            new VideoActionDialog(activity, dialogListener, displayMode, buttonAction,
                    ad.adId, 0, false, false).show();
            break;
        }
    }

    public void shareToPlatform(
            ActionInfo actionInfo,
            VideoActionDialog.DisplayMode displayMode, int shareIcon) {
        // positionOverride and callback are not touched here, so they keep whatever the last
        // showDialog call set.
        this.actionInfo = actionInfo;
        this.displayMode = displayMode;
        // shareIcon picks the target: 1 moments, 2 Weixin, 3 QQ, 4 Qzone, 5 Weibo, and 0 skips
        // everything. Weibo and any other value still log an event, with an empty tag.
        if (0 != shareIcon) {
            String shareTag = "";
            if (1 == shareIcon) {
                shareTag = "share_weixin_moments";
                shareToWeixin(1, false);
            } else if (2 == shareIcon) {
                shareTag = "share_weixin";
                shareToWeixin(0, false);
            } else if (3 == shareIcon) {
                shareTag = "share_qq";
                shareToQQ(VideoActionDialog.Action.QQ, false, false);
            } else if (4 == shareIcon) {
                shareTag = "share_qzone";
                shareToQQ(VideoActionDialog.Action.QZONE, true, false);
            } else if (5 == shareIcon) {
                try {
                    shareToWeibo("exposed");
                } catch (Throwable t) {
                }
            }
            // The event is logged with the article's group id when the info is an Article, and
            // with 0 otherwise.
            Article article = ActionInfo.ActionType.Article == this.actionInfo.actionType
                    ? ((ArticleActionInfo) this.actionInfo).article : null;

            JSONObject extras = JsonUtils.newJsonObjectPair("position", this.displayMode.position);

            if (!TextUtils.isEmpty(this.displayMode.section)) {
                extras = JsonUtils.putPairs(extras, "section", this.displayMode.section);
            }

            // This uses the same rule as the dialog's onActionSelected: only a moments share of a
            // shareable Article is logged as picture_with_text.
            if (1 == shareIcon && ActionInfo.ActionType.Article == this.actionInfo.actionType &&
                WeixinShareHelper.isWeixinShareAvailable(article)) {
                extras = JsonUtils.putPairs(extras, "format", "picture_with_text");
            }
            // Direct shares are logged as exposed, while shares from the dialog pass true and are
            // logged as inside.
            extras = JsonUtils.putPairs(extras, "icon_seat", "exposed");

            EventLogger.onEvent(activity, "share", shareTag,
                    article != null ? article.groupId : 0, 0, extras);
        }
    }

    /**
     * toTimeline is 1 for moments and 0 for a chat, as mapped by callers. Ad info shares nothing,
     * and any exception is only logged at debug level.
     */
    void shareToWeixin(int toTimeline, boolean useCountForShare) {
        try {
            WeixinShareHelper weixinShareHelper = new WeixinShareHelper(activity);

            switch (this.actionInfo.actionType) {
            case Article:
                ArticleActionInfo articleActionInfo = (ArticleActionInfo) actionInfo;
                // For Articles, the item id is what is passed as the ad id.
                weixinShareHelper.setAdId(articleActionInfo.itemId);
                weixinShareHelper.setDisplayMode(displayMode);
                weixinShareHelper.share(articleActionInfo.article, toTimeline,
                        new ActionListener(activity), useCountForShare);
                break;

            case Ugc:
                UgcActionInfo ugcActionInfo = (UgcActionInfo) actionInfo;
                weixinShareHelper.setChannelFlag(ugcActionInfo.checked);
                weixinShareHelper.setDisplayMode(displayMode);
                // Ugc shares pass the entry timestamp and use the checked flag as the channel
                // flag, without a listener.
                weixinShareHelper.shareMediaAccountEntry(ugcActionInfo.entry, toTimeline,
                        ugcActionInfo.timestamp);
                break;
            }
        } catch (Exception e) {
            Logger.d("VideoActionHelper", "weixin share exception: " + e.toString());
        }
    }

    void shareToQQ(VideoActionDialog.Action shareAction, boolean toQzone, boolean useCountForShare) {
        // Without QQ only a toast is shown; no QQShareListener is created, so no completion event
        // is logged from here.
        if (!QqShareHelper.isQqSupported(activity)) {
            UIUtils.displayToastWithIcon(activity, 0, R.string.toast_qq_not_install);
            return;
        }

        // Passes 1 for Qzone and 0 for QQ, plus the listener that performs the share and logs its
        // result.
        QQShareActivity.start(activity, toQzone ? 1 : 0,
                new QQShareListener(this, toQzone, useCountForShare, shareAction));
    }

    /**
     * countKey is "inside" from the dialog and "exposed" from shareToPlatform, and only the
     * Article path passes it on. Ad info shares nothing.
     */
    void shareToWeibo(String countKey) {
        switch (actionInfo.actionType) {
        case Article:
            ArticleActionInfo articleActionInfo = (ArticleActionInfo) actionInfo;
            WeiboShareActivity.shareArticle(activity,
                    articleActionInfo.article, displayMode,
                    articleActionInfo.itemId, countKey);
            break;

        case Ugc:
            UgcActionInfo ugcActionInfo = (UgcActionInfo) actionInfo;
            // Ugc shares post the built text with the entry's share url and icon, and pass zeros
            // and an empty string in place of ids and a count key.
            WeiboShareActivity.startShareActivity(activity, buildShareText(ugcActionInfo, "weibo"),
                    ugcActionInfo.entry.mShareUrl, ugcActionInfo.entry.mIconUrl,
                    displayMode, 0, 0, "");
            break;
        }
    }

    /**
     * Article and Ugc links are tagged as copy_link by buildShareUrl, while the ad url is copied
     * unchanged. Every branch shows the same success toast, through the app context for Articles
     * and through the activity otherwise.
     */
    void copyLink() {
        switch (actionInfo.actionType) {
        case Article:
            ArticleActionInfo articleActionInfo = (ArticleActionInfo) actionInfo;
            if (articleActionInfo.article != null) {
                // 复制链接到剪贴板
                ClipboardCompat.setText(activity, "",
                        buildShareUrl(articleActionInfo.article.shareUrl, "copy_link"));
            }
            UIUtils.displayToast(AppContext.getAppContext(), R.string.clip_sucess);
            break;

        case Ugc:
            UgcActionInfo ugcActionInfo = (UgcActionInfo) actionInfo;
            if (ugcActionInfo.entry != null) {
                // 复制链接到剪贴板
                ClipboardCompat.setText(activity, "",
                        buildShareUrl(ugcActionInfo.entry.mShareUrl, "copy_link"));
            }
            UIUtils.displayToast(activity, R.string.clip_sucess);
            break;

        case Ad:
            AdActionInfo adActionInfo = (AdActionInfo) actionInfo;
            ClipboardCompat.setText(activity, "", adActionInfo.ad.adUrl);
            UIUtils.displayToast(activity, R.string.clip_sucess);
            break;
        }
    }

    void shareToSystem() {
        // Article and Ad fill system_share_fmt with a title or app name, a url and the app
        // download link, and fill share_subject_fmt with the same title or name.
        String systemShare = activity.getString(R.string.system_share_fmt);
        String shareSubject = activity.getString(R.string.share_subject_fmt);
        String appDownloadUrl = activity.getString(R.string.app_download_link);
        switch (actionInfo.actionType) {
        case Article:
            ArticleActionInfo articleActionInfo = (ArticleActionInfo) actionInfo;
            // A null article opens no share sheet.
            if (articleActionInfo.article != null) {
                String sysShareUrl = buildShareUrl(articleActionInfo.article.shareUrl,
                        "native_share");
                startSystemShare(
                        String.format(systemShare,
                                articleActionInfo.article.title, sysShareUrl,
                                appDownloadUrl),
                        String.format(shareSubject, articleActionInfo.article.title));
            }
            break;

        case Ugc:
            UgcActionInfo ugcActionInfo = (UgcActionInfo) actionInfo;
            String shareText = buildShareText(ugcActionInfo, "native_share");
            // The tagged url is appended after a space only when the entry has a share url;
            // otherwise the text goes out alone.
            String sysShareUrl = "";
            if (ugcActionInfo != null && ugcActionInfo.entry != null
                    && !TextUtils.isEmpty(ugcActionInfo.entry.mShareUrl)) {
                sysShareUrl = buildShareUrl(ugcActionInfo.entry.mShareUrl, "native_share");
                shareText += (" " + sysShareUrl);
            }

            // For Ugc the subject is simply the app name.
            startSystemShare(shareText, activity.getString(R.string.app_name));
            break;

        case Ad:
            AdActionInfo adActionInfo = (AdActionInfo) actionInfo;
            // Ad urls are shared without tracking parameters.
            String adUrl = adActionInfo.ad.adUrl;
            startSystemShare(
                    String.format(systemShare, adActionInfo.ad.appName,
                            adUrl, appDownloadUrl),
                    String.format(shareSubject, adActionInfo.ad.appName));
            break;
        }
    }

    /**
     * Wraps the text in a text/plain ACTION_SEND intent and opens it through a chooser titled
     * action_system_share. Any exception from building or starting it is logged at debug level.
     */
    private void startSystemShare(String shareText, String shareSubject) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    shareSubject);
            intent.setType("text/plain");
            Intent chooser = Intent.createChooser(intent,
                    activity.getString(R.string.action_system_share));
            // createChooser returns a new intent, so it needs its own NEW_TASK flag.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(chooser);
        } catch (Exception e) {
            Logger.d("VideoActionHelper", "system share exception: " + e.toString());
        }
    }

    /**
     * Flips the follow state of the article's author, and only Articles apply. It needs a network,
     * and following, unlike unfollowing, also needs checkLoginBeforeFollow to pass. It then
     * updates SubscribeManager and the local followed-user list, logs subscribe_pgc or
     * unsubscribe_pgc, and passes the new state to the callback.
     */
    void toggleFollow() {
        if (actionInfo.actionType != ActionInfo.ActionType.Article) {
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastHelper.showToast(activity,
                    activity.getString(R.string.network_unavailable));
            return;
        }
        Article article = ((ArticleActionInfo) actionInfo).article;
        // Without author entry data there is nothing to follow, so it returns quietly.
        if (article == null || article.userInfo == null || article.userInfo.entry == null) {
            return;
        }
        boolean isSubscribed = article.userInfo.entry.isSubscribed();
        // Because of ||, an unfollow skips the login check entirely.
        if (isSubscribed || SubscribedVideoPgcManager.checkLoginBeforeFollow(activity,
                AccountLoginDialog.Position.OTHERS)) {
            // For example, isSubscribed false sets the entry to subscribed, adds the user and
            // reports the follow; true does the reverse and shows the unfollow toast.
            SubscribeManager.getInstance().setEntrySubscribed(article.userInfo.entry,
                    !isSubscribed);
            if (!isSubscribed) {
                SubscribedVideoPgcManager.getInstance(activity).addUser(article.userInfo);
                FollowReporter.reportFollow(activity, article.userInfo.name,
                        article.userInfo.avatarUrl,
                        article.userInfo.userAuthInfo);
            } else {
                SubscribedVideoPgcManager.getInstance(activity).removeUser(article.userInfo);
                ToastHelper.showToast(activity,
                        activity.getString(R.string.unfollow_success_tips));
            }
            JSONObject extras = JsonUtils.newJsonObjectPair("user_uid",
                    String.valueOf(article.userInfo.userId));
            extras = JsonUtils.putPairs(extras, "position", displayMode.position);

            String buttonAction;
            // An empty override gives the label click_ plus displayMode.position; otherwise it is
            // click_ plus the override.
            if (TextUtils.isEmpty(positionOverride)) {
                buttonAction = displayMode.position;
            } else {
                buttonAction = positionOverride;
            }

            if (!isSubscribed) {
                // mediaId and groupId go into the event's two numeric value slots.
                EventLogger.onEvent(activity, "subscribe_pgc",
                        "click_" + buttonAction,
                        article.userInfo.mediaId, article.groupId, extras);
            } else {
                EventLogger.onEvent(activity, "unsubscribe_pgc",
                        "click_" + buttonAction,
                        article.userInfo.mediaId, article.groupId, extras);
            }
            if (callback != null) {
                // Passes the new state, which is the opposite of the one read above.
                callback.onFollowChanged(!isSubscribed);
            }
        }
    }

    /**
     * Only Articles with both an article and an offline record start a download.
     * DownloadClarityController checks login before downloading, and ShareFinishCallback runs when
     * it is done.
     */
    void offlineDownload() {
        if (actionInfo.actionType == ActionInfo.ActionType.Article) {
            Article article = ((ArticleActionInfo) actionInfo).article;
            OfflineVideoRecord record = ((ArticleActionInfo) actionInfo).extra;
            if (article != null && record != null) {
                DownloadClarityController controller = new DownloadClarityController(activity,
                        article, record, new ShareFinishCallback(this));
                controller.checkLoginThenDownload();
            }
        }
    }

    /**
     * The label comes from the override or displayMode.position, as in toggleFollow, and Ugc info
     * opens no report dialog.
     */
    void reportContent() {
        String buttonAction;
        if (TextUtils.isEmpty(positionOverride)) {
            buttonAction = displayMode.position;
        } else {
            buttonAction = positionOverride;
        }
        switch (actionInfo.actionType) {
        case Article:
            ArticleActionInfo articleActionInfo = (ArticleActionInfo) actionInfo;
            int from;
            if (displayMode == VideoActionDialog.DisplayMode.FEED_AD_MORE) {
                from = 5;// report channel type 5 - video ad more
            } else {
                from = 3;// report channel type 3 - video more
            }
            new ReportDialog(activity, articleActionInfo.article, 1, from,
                    "click_" + buttonAction)
                            .show();
            break;

        case Ad:
            AdActionInfo adActionInfo = (AdActionInfo) actionInfo;
            new ReportDialog(activity, adActionInfo.ad, 1,
                    "click_" + buttonAction)
                            .show();
            break;
        }
    }


    /**
     * Builds the recommendation text from the entry name, then appends pgc_share_other_content_fmt
     * filled with the auth info plus a full-width comma, or nothing, and the description, or an
     * empty string. A null info or entry gives an empty string.
     */
    private String buildShareText(UgcActionInfo actionInfo, String tag) {
        String shareText = "";
        if (actionInfo != null && actionInfo.entry != null) {
            shareText = activity.getString(R.string.pgc_share_title_recommend_fmt, actionInfo.entry.mName);
            String suffix = actionInfo.entry.mUserAuthInfo == null
                    || TextUtils.isEmpty(actionInfo.entry.mUserAuthInfo.authInfo)
                            ? "" : (actionInfo.entry.mUserAuthInfo.authInfo + "，");
            shareText += String.format(activity.getString(R.string.pgc_share_other_content_fmt),
                    DeviceUtils.firstNonEmpty(suffix, ""),
                    DeviceUtils.firstNonEmpty(actionInfo.entry.mDescription, ""));
        }
        return shareText;
    }

    /**
     * Tells whether the info carries content for its type. Null info or an unknown type gives
     * false, which makes showDialog return early.
     */
    private boolean hasActionData(ActionInfo actionInfo) {
        if (actionInfo == null) {
            return false;
        }
        switch (actionInfo.actionType) {
        case Article:
            return ((ArticleActionInfo) actionInfo).article != null;

        case Ugc:
            return ((UgcActionInfo) actionInfo).entry != null;

        case Ad:
            return ((AdActionInfo) actionInfo).ad != null;

        default:
            return false;
        }
    }

    /**
     * Adds tracking parameters to a share url, and empty input gives an empty string. For example,
     * shareType "weixin" adds wxshare_count=1, utm_source=weixin, utm_medium=android and
     * utm_campaign=client_share; an empty shareType adds only the last two.
     */
    public static String buildShareUrl(String originalUrl, String shareType) {
        String shareUrl;
        if (StringUtils.isEmpty(originalUrl)) {
            shareUrl = "";
        } else {
            UrlBuilder urlBuilder = new UrlBuilder(originalUrl);
            if (!StringUtils.isEmpty(shareType)
                    && ("weixin".equals(shareType)
                            || "weixin_moments".equals(shareType))) {
                urlBuilder.addParam("wxshare_count",
                        1);
            }
            if (!StringUtils.isEmpty(shareType)) {
                urlBuilder.addParam("utm_source", shareType);
            }
            urlBuilder.addParam("utm_medium", "android");
            urlBuilder.addParam("utm_campaign", "client_share");
            shareUrl = urlBuilder.build();
            if (Logger.debug()) {
                Logger.d("VideoActionHelper", "buildShareUrlWithParams: finalShareUrl = " + shareUrl);
            }
        }
        return shareUrl;
    }

    /**
     * Built once with this helper and reused by every dialog it opens, so clicks act on the fields
     * from the most recent showDialog call.
     */
    private VideoActionDialog.Listener dialogListener = new ActionDialogListener(this);

    /**
     * Implemented by the caller of showDialog. onDismiss runs after an offline download finishes,
     * onDislike on the dislike item, and onFollowChanged with the new state after a follow toggle.
     */
    public static interface ShareCallback {

        public void onDismiss();

        public void onDislike();

        public void onFollowChanged(boolean followed);
    }

}
