/*
 * Callback handed to QQShareActivity for a single QQ or Qzone share. When the activity is ready,
 * onReady builds a QQShareHelper for it and shares the helper's current Article or Ugc content.
 * When the share ends, onComplete logs a share event named after the chosen Action with a _done or
 * _fail suffix. Both methods read actionInfo, displayMode and activity from VideoActionHelper at
 * call time, so those fields must still describe this share when the callbacks fire.
 */
package com.ss.android.article.base.feature.action;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.action.info.ActionInfo;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.feature.action.info.UgcActionInfo;
import com.ss.android.article.base.feature.action.qq.QQShareActivity;
import com.ss.android.article.base.feature.action.qq.QQShareHelper;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class QQShareListener implements QQShareActivity.ShareCallback {

    final VideoActionHelper helper;
    /**
     * True sends to Qzone, false to a QQ chat.
     */
    final boolean qzone;
    /**
     * True when the share started inside the dialog; it is logged as icon_seat "inside", otherwise
     * as "exposed".
     */
    final boolean inside;
    final VideoActionDialog.Action shareAction;

    QQShareListener(VideoActionHelper helper, boolean toQzone,
            boolean useCountForShare, VideoActionDialog.Action shareAction) {
        this.helper = helper;
        this.qzone = toQzone;
        this.inside = useCountForShare;
        this.shareAction = shareAction;
    }

    @Override
    public void onReady(Activity activity) {
        QQShareHelper qqShareHelper = new QQShareHelper(activity);
        // Ad info matches no case, so nothing is shared for it.
        switch (helper.actionInfo.actionType) {
        case Article:
            ArticleActionInfo articleActionInfo = (ArticleActionInfo) helper.actionInfo;
            // Only Article shares get an ActionListener and the item id; Ugc shares pass the
            // auth-info flag instead.
            qqShareHelper.setListener(new ActionListener(activity));
            qqShareHelper.setActionId(articleActionInfo.itemId);
            qqShareHelper.shareArticle(articleActionInfo.article, qzone);
            break;

        case Ugc:
            UgcActionInfo ugcActionInfo = (UgcActionInfo) helper.actionInfo;
            qqShareHelper.setIncludeAuthInfo(ugcActionInfo.checked);
            qqShareHelper.shareEntry(ugcActionInfo.entry, qzone);
        }
    }

    @Override
    public void onComplete(boolean success) {
        // For example, a successful QZONE share logs the QZONE label followed by _done.
        String suffix = success ? "_done" : "_fail";
        JSONObject extras = JsonUtils.newJsonObjectPair("position", helper.displayMode.position);
        if (!TextUtils.isEmpty(helper.displayMode.section)) {
            extras = JsonUtils.putPairs(extras, "section", helper.displayMode.section);
        }
        extras = JsonUtils.putPairs(extras, "icon_seat", inside ? "inside" : "exposed");

        // Ugc shares have no group id, so they log 0.
        long groupId = 0;
        if (ActionInfo.ActionType.Article == helper.actionInfo.actionType) {
            Article article = ((ArticleActionInfo) helper.actionInfo).article;
            groupId = article.groupId;
        }

        EventLogger.onEvent(helper.activity, "share",
                shareAction.label + suffix, groupId, 0, extras);
    }
}
