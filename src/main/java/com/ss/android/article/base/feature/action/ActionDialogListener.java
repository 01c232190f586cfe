/*
 * Routes clicks from the video action dialog to VideoActionHelper. Each clicked view carries its
 * Action as a tag, and onItemClick maps that action to the matching share, copy, download, follow,
 * report or dislike method on the shared helper. Those methods act on the helper's actionInfo,
 * displayMode and callback, which were stored when the dialog was shown. onActionSelected only
 * adds a format field to the JSON object of a moments share event.
 */
package com.ss.android.article.base.feature.action;

import android.view.View;

import com.ss.android.article.base.feature.action.info.ActionInfo;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.feature.action.weixin.WeixinShareHelper;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class ActionDialogListener implements VideoActionDialog.Listener {

    final VideoActionHelper helper;

    ActionDialogListener(VideoActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onItemClick(View v) {
        // A view without an Action tag yields null and the click is ignored, while a tag of
        // another type makes this cast throw.
        VideoActionDialog.Action action = (VideoActionDialog.Action) v.getTag();
        if (action != null) {
            switch (action) {
                case WX_MOMENTS:
                    // The first argument is 1 for the moments timeline and 0 for a single chat,
                    // and true marks the share as coming from inside the dialog.
                    helper.shareToWeixin(1, true);
                    break;

                case WECHAT:
                    helper.shareToWeixin(0, true);
                    break;

                case QQ:
                    // The first boolean picks Qzone over a QQ chat, and the second marks the share
                    // as started from inside the dialog.
                    helper.shareToQQ(action, false, true);
                    break;

                case QZONE:
                    helper.shareToQQ(action, true, true);
                    break;

                case WEIBO:
                    try {
                        // The countKey "inside" goes into the Article share, and anything thrown
                        // by the Weibo share ends here.
                        helper.shareToWeibo("inside");
                    } catch (Throwable t) {
                    }
                    break;

                case COPY_URL:
                    helper.copyLink();
                    break;

                case SYSTEM_SHARE:
                    helper.shareToSystem();
                    break;

                case DISLIKE:
                    if (helper.callback != null) {
                        helper.callback.onDislike();
                    }
                    break;

                case OFFLINE:
                // Both the cached and the not-yet-cached states start the same download flow.
                case OFFLINE_DONE:
                    helper.offlineDownload();
                    break;

                case FOLLOW:
                // Both states call toggleFollow, which reads the current subscription itself and
                // flips it.
                case FOLLOWED:
                    helper.toggleFollow();
                    break;

                case REPORT:
                    helper.reportContent();
                    break;
            }
        }
    }

    @Override
    public void onActionSelected(VideoActionDialog.Action action, JSONObject object) {
        // The picture_with_text format is added only for a moments share of an Article whose
        // content passes isWeixinShareAvailable. Every other action, and a null object, leaves the
        // event unchanged.
        if (object != null && VideoActionDialog.Action.WX_MOMENTS == action &&
            helper.actionInfo != null && ActionInfo.ActionType.Article == helper.actionInfo.actionType &&
            WeixinShareHelper.isWeixinShareAvailable(((ArticleActionInfo) helper.actionInfo).article)) {
            JsonUtils.putPairs(object, "format", "picture_with_text");
        }
    }
}
