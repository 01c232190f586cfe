/*
 * Builds QQ or Qzone share requests from an article or a subscription entry and hands them to the
 * account-level QqShareHelper. Each public share method checks its inputs and QQ support, then
 * picks a share URL, title, description and optional thumbnail. It then calls sendShare, which
 * tags the URL with the target and dispatches. Article shares also report an action through the
 * optional listener, using the id set by setActionId. Nothing is shared when the activity, the
 * item or the app settings are missing.
 */
package com.ss.android.article.base.feature.action.qq;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.sso.QqShareHelper;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.image.model.ImageInfo;

public class QQShareHelper {

    public static String TAG = "QQShareHelper";
    private Activity activity;
    private AppData appData;

    private ActionListener listener;
    /**
     * Sent with every article share report; stays 0 until setActionId is called.
     */
    private long actionId = 0;

    private String appName = "";
    private boolean includeAuthInfo = false;

    public QQShareHelper(Activity activity) {
        this.activity = activity;
        appData = AppData.getInstance();
        if (this.activity != null) {
            // Without an activity appName stays empty, though the share methods then return early
            // anyway.
            appName = activity.getString(R.string.app_name);
        }
    }

    public void shareArticle(Article article, boolean qzone) {
        if (activity == null || article == null || appData == null) {
            Logger.w(TAG, "parameters is null for shareQQ");
            return;
        }

        if (!QqShareHelper.isQqSupported(activity)) {
            UIUtils.showToast(activity, 0, R.string.toast_qq_not_install);
            return;
        }

        // The report code differs by target: 17 for Qzone, 15 for QQ.
        int actionTypeReport = qzone ? 17 : 15;
        if (listener != null) {
            listener.sendAction(actionTypeReport, article, actionId);
        }

        String shareUrl = article.shareUrl;
        // The app name becomes the title and the article headline the description.
        String title = appName;
        String description = article.title;
        String comment = appName + QqShareHelper.getAppId();

        String thumbUrl = null;
        // A thumbnail is only attached when this setting is positive; otherwise thumbUrl stays
        // null and the share goes out without an image.
        if (appData.getUseImageQqShare() > 0) {
            thumbUrl = getArticleImageUrl(article);
            if (StringUtils.isEmpty(thumbUrl)) {
                // Falls back to a fixed image when the article yields no usable URL.
                thumbUrl = "http://p3.images.example/large/e5d000440b6f3e48040";
            }
        }
        sendShare(qzone, shareUrl, title, description, thumbUrl);
    }

    public void shareEntry(EntryItem item, boolean qzone) {
        if (activity == null || item == null || appData == null) {
            Logger.w(TAG, "parameters is null for shareQQ");
            return;
        }

        if (!QqShareHelper.isQqSupported(activity)) {
            UIUtils.showToast(activity, 0, R.string.toast_qq_not_install);
            return;
        }

        String shareUrl = item.mShareUrl;
        // The title comes from a format string filled with the entry's name.
        String title = activity.getString(R.string.pgc_share_title_recommend_fmt, item.mName);
        String description = buildShareContent(item, includeAuthInfo);

        String thumbUrl = null;
        // The icon URL must also be non-empty; the same fixed fallback as for articles applies if
        // no URL can be derived from it.
        if (appData.getUseImageQqShare() > 0 && !StringUtils.isEmpty(item.mIconUrl)) {
            ImageInfo imageInfo = new ImageInfo(item.mIconUrl, null);
            thumbUrl = ImageInfo.getUrlFromImageInfo(imageInfo, true);
            if (StringUtils.isEmpty(thumbUrl)) {
                thumbUrl = "http://p3.images.example/large/e5d000440b6f3e48040";
            }
        }
        sendShare(qzone, shareUrl, title, description, thumbUrl);
    }

    private void sendShare(boolean qzone,
                           String shareUrl, String title, String description, String thumbUrl) {
        // Tags the URL with the target, qzone or qq, before dispatching.
        shareUrl = VideoActionHelper.buildShareUrl(shareUrl, qzone ? "qzone" : "qq");
        if (qzone) {
            QqShareHelper.shareToQzone(activity, shareUrl, title, description, thumbUrl, null, appName);
        } else {
            QqShareHelper.shareToQq(activity, shareUrl, title, description, thumbUrl, null, appName);
        }
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setIncludeAuthInfo(boolean enable) {
        includeAuthInfo = enable;
    }

    /**
     * Search order is the middle image, then the first image-list entry giving a non-empty URL,
     * then the large image; it may still return null or empty if none yields one.
     */
    private String getArticleImageUrl(Article article) {
        ImageInfo imageInfo = null;
        String thumbUrl = null;
        if (article == null) {
            return thumbUrl;
        }
        imageInfo = article.middleImage;
        thumbUrl = ImageInfo.getUrlFromImageInfo(imageInfo, false);
        if (StringUtils.isEmpty(thumbUrl) && article.imageList != null
                && article.imageList.size() > 0) {
            for (ImageInfo info : article.imageList) {
                thumbUrl = ImageInfo.getUrlFromImageInfo(info, false);
                if (!StringUtils.isEmpty(thumbUrl)) {
                    break;
                }
            }
        }
        if (StringUtils.isEmpty(thumbUrl)) {
            imageInfo = article.largeImage;
            thumbUrl = ImageInfo.getUrlFromImageInfo(imageInfo, false);
        }
        return thumbUrl;
    }

    private String buildShareContent(EntryItem item, boolean includeAuthInfo) {
        if (item == null) {
            return "";
        }

        // A separator character is appended only when auth text is present, so the separator never
        // appears on its own.
        final String authInfo = DeviceUtils.firstNonEmpty(item.mUserAuthInfo != null && !TextUtils.isEmpty(item.mUserAuthInfo.authInfo) ? item.mUserAuthInfo.authInfo + "\uff0c" : "", "");
        final String description = DeviceUtils.firstNonEmpty(item.mDescription, "");
        // Both parts are filled into one format string, auth info first.
        return String.format(activity.getString(R.string.pgc_share_other_content_fmt),
                authInfo,
                description);
    }
}
