/*
 * Drives the comment input dialog on a detail screen. createCommentView builds the CommentDialog;
 * the show methods look up the current FeedItem and ad id from an AdItemProvider, configure the
 * dialog and open it. createCommentView must run before showReplyTo, showCommentPanel or
 * showPendingCommentPanel, since all three dereference commentView. The pending fields hold values
 * for reopening the dialog through showPendingCommentPanel. handleMessage turns two message codes
 * into report toasts.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.action.ActionListener;
import com.ss.android.action.ActionManager;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.action.comment.CommentDialog.OnItemSentListener;
import com.ss.android.article.base.feature.detail.view.CommentDialog;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.model.FeedItem;
import com.ss.android.model.ItemType;

public class CommentInputPresenter {

    private final BaseActivity host;
    private final Context context;
    private final AdItemProvider adProvider;
    private long adId;

    protected CommentDialog commentView;

    ActionListener actionHandler;
    String groupId;
    private AppData appConfig;
    private AccountManager accountManager;
    private ItemType itemType;
    int commentCount = -1;
    private String source;

    /*belows are cache field used to resume last commenting*/
    protected String pendingText;

    protected long pendingStayTime = 0;
    protected long pendingAdId = 0;

    public interface AdItemProvider {
        long getCurrentAdId();
        FeedItem getCurrentItem();
    }

    public CommentInputPresenter(BaseActivity host, Context context, AdItemProvider adProvider, ItemType itemType,
                                 Handler messageHandler, ActionListener actionHandler, String eventFlag) {
        this.host = host;
        this.context = context;
        this.itemType = itemType;
        this.actionHandler = actionHandler;
        this.appConfig = AppData.getInstance();
        this.accountManager = AccountManager.getInstance();
        this.source = eventFlag;
        // Provider precedence: the explicit argument first, then the context, then the host, if
        // either implements AdItemProvider. With none, every show path finds no item and shows
        // nothing.
        if (adProvider != null) {
            this.adProvider = adProvider;
        } else if (context instanceof AdItemProvider) {
            this.adProvider = (AdItemProvider) context;
        } else if (host instanceof AdItemProvider) {
            this.adProvider = (AdItemProvider) host;
        } else {
            this.adProvider = null;
        }
        if (itemType == ItemType.ARTICLE) {
            this.commentCount = appConfig.getDetailReportType();
            this.groupId = appConfig.getDetailReportText();
        }
        // Applies to every item type: if groupId is still empty here, commentCount is reset to -1
        // even when settings supplied a value.
        if (StringUtils.isEmpty(groupId)) {
            this.commentCount = -1;
        }
    }

    public CommentInputPresenter(BaseActivity activity, ItemType type, Handler messageHandler,
                                 ActionListener actionHandler, String eventFlag) {
        this(activity, activity, null, type, messageHandler, actionHandler, eventFlag);
    }

    public void createCommentView() {
        commentView = new CommentDialog(host, true);
        // The send listener is attached only when the context implements OnItemSentListener.
        if (context instanceof OnItemSentListener) {
            commentView.setSendListener((OnItemSentListener) context);
        }
    }

    /**
     * A repost goes out forwarded to the user's fans.
     */
    public void setRepost(boolean repost) {
        if (commentView != null) {
            commentView.setRecommendToFans(repost);
        }
    }

    public void setCommentViewVisible(boolean visible) {
        if (commentView != null) {
            commentView.setVisible(visible);
        }
    }

    public void showReplyTo(CommentModel comment) {
        if (comment != null) {
            // A reply passes an empty forward text and the comment's id in the mediaId slot, and
            // opens in mode 2. If no current item exists the panel stays closed, but the pending
            // action and hint are still set on the dialog.
            showCommentPanelInternal("", comment.id, false);
            commentView.setPendingAction(comment);
            commentView.setHintText(host.getString(R.string.reply_comment_to, comment.userName));
        }
    }

    public void showCommentPanel(String forwardInfo, long groupId, boolean fromSendButton) {
        showCommentPanelInternal(forwardInfo, groupId, fromSendButton);
        // Clears any reply target left by an earlier showReplyTo, so this panel sends a plain
        // post.
        commentView.setPendingAction(null);

        // The repost hint from the server settings is shown, and the default reply hint is used
        // only when there is none.
        String hintText = ActionManager.getInstance().getRepostInputHint();
        if (StringUtils.isEmpty(hintText)) {
            hintText = host.getString(R.string.reply_post_hint);
        }
        commentView.setHintText(hintText);
    }

    private void showCommentPanelInternal(String forwardInfo, long mediaId, boolean fromSendButton) {

        // Pending values are cleared on every open, even when no item is found and the method
        // returns before showing anything.
        pendingText = null;
        pendingStayTime = 0;
        pendingAdId = 0;

        long adId = resolveCurrentAdId();

        FeedItem item = resolveCurrentItem();

        if (item == null) {
            return;
        }
        // Only a VideoDetailHost context supplies read percentage and stay time. Values below zero
        // leave the dialog's sourceType and sourceId unchanged.
        if (context instanceof VideoDetailHost) {
            VideoDetailHost videoCallback = (VideoDetailHost) context;
            int mReportPct = videoCallback.getReadPct();
            long mStayTime = videoCallback.getStayTime();
            if (mReportPct > -1) {
                commentView.sourceType = mReportPct;
            }
            if (mStayTime > -1) {
                commentView.sourceId = mStayTime;
            }
        }
        // Mode 1 when opened from the send button, 2 otherwise, which includes replies.
        commentView.setMode(fromSendButton ? 1 : 2);
        commentView.show(item, adId, forwardInfo, mediaId);
    }

    /*resume last commenting... */
    public boolean showPendingCommentPanel() {
        // Returns false only when there is no current item. With an item it returns true even if
        // nothing is shown: the dialog opens only for a logged-in user while it is not already
        // showing, and only then are the pending values reset.
        FeedItem item = resolveCurrentItem();
        if (item == null) {
            return false;
        } else if (accountManager.isLoggedIn() && !commentView.isShowing()) {
            // The pending values fill the adId, forwardInfo and mediaId slots, the same slots
            // showCommentPanelInternal uses.
            commentView.show(item, pendingAdId, pendingText, pendingStayTime);
            pendingText = null;
            pendingStayTime = 0;
            pendingAdId = 0;
        }
        return true;
    }

    private FeedItem resolveCurrentItem() {
        // With no provider the item is null, which every show path treats as "cannot show".
        return adProvider != null ? adProvider.getCurrentItem() : null;
    }

    private long resolveCurrentAdId() {
        // Falls back to 0 when there is no provider.
        return adProvider != null ? adProvider.getCurrentAdId() : 0;
    }

    public boolean handleMessage(Message msg) {
        // Returns true after showing a toast for either report outcome code, and false for any
        // other message so the caller can handle it.
        switch (msg.what) {
            case 1034:
                ToastHelper.show(context, R.string.toast_report_ok);
                return true;
            case 1035:
                ToastHelper.show(context, R.string.toast_report_fail);
                return true;
        }
        return false;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

}
