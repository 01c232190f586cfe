/*
 * Answers the update-detail callbacks for an UpdateDetailPresenter, reading and changing its
 * fields directly. An image tap opens a thumbnail preview and logs an event, and a group tap opens
 * the group. Loading more replies opens a CommentDetailDialog sized to the space under the video.
 * A digg starts a send task, updates the local digg users or count, broadcasts the new counts
 * through CallbackCenter and the presenter's update listener, then refreshes. Most handlers return
 * early unless the presenter reports itself attached.
 */
package com.ss.android.article.base.feature.update.detail;

import android.app.Activity;
import com.ss.android.common.util.DeviceUtils;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.update.comment.SendCommentTask;
import com.ss.android.article.base.feature.update.comment.UpdateListener;
import com.ss.android.article.base.feature.update.model.GroupInfo;
import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.article.base.feature.update.model.UpdateUser;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.base.utils.UrlUtils;
import com.ss.android.article.common.ThumbPreviewActivity;
import com.ss.android.article.videp.R;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.event.EventLogger;
import com.ss.android.image.Image;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.BaseAppData;

import java.util.List;

class CommentActionDelegate implements UpdateListener {
    final UpdateDetailPresenter presenter;

    CommentActionDelegate(UpdateDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindAvatar(ImageView view, UpdateDetail detail, int position) {
        // Nothing opens unless the presenter is attached and has a context, and the detail carries
        // at least one large image.
        if (!presenter.isAttached() || detail == null || presenter.context == null)
            return;
        List<ImageInfo> largeImages = detail.largeImages;
        if (largeImages == null || largeImages.isEmpty())
            return;
        List<Image> images = ArticleImageUtils.toImageList(largeImages);
        List<Image> thumbnails = ArticleImageUtils.toImageList(detail.thumbImages);
        ThumbPreviewActivity.startFromView(view, thumbnails, images, position, "");
        // The label and id depend on itemSource: source 3 logs "enter_topic", and source 5 logs
        // against the group id instead of itemId, e.g. source 5 with group 42 logs "enter_update"
        // with id 42.
        String action = "enter_update";
        if (presenter.itemSource == 3)
            action = "enter_topic";
        long id = presenter.itemId;
        if (presenter.itemSource == 5)
            id = presenter.getGroupId();
        EventLogger.onEvent(presenter.context, "image", action, id, 0L, null);
    }

    @Override
    public void onItemUpdated(GroupInfo info) {
        if (presenter.isAttached() && info != null)
            GroupInfo.openGroup(presenter.context, info, "click_update_detail", false);
    }

    @Override
    public void onMoreLoaded(long updateId, com.ss.android.article.base.feature.update.model.UpdateHolder<com.ss.android.article.base.feature.update.model.UpdateDetail> holder, boolean flag) {
        // Only a true flag, a positive update id and a holder go further, and only from a
        // VideoDetailHost context, because the dialog height comes from its video height.
        if (!flag || !presenter.isAttached() || updateId <= 0 || holder == null)
            return;
        Context context = presenter.context;
        if (!(context instanceof VideoDetailHost))
            return;
        VideoDetailHost detailHost = (VideoDetailHost) context;
        int videoHeight = detailHost.getVideoHeight();
        int screenHeight = UIUtils.getScreenHeight(context);
        int statusBarHeight = UIUtils.getStatusBarHeight(context);
        // The dialog fills the screen below the video and the status bar, e.g. a 1920px screen, a
        // 608px video and a 72px status bar give 1240px.
        int dialogHeight = screenHeight - videoHeight - statusBarHeight;
        Activity activity = DeviceUtils.getActivity(context);
        if (activity != null) {
            // No dialog is built when no activity can be found behind the context; the dialog is
            // not kept after setupRootView.
            CommentDetailDialog dialog = new CommentDetailDialog(context, updateId, holder, presenter.itemType, false, dialogHeight, activity);
            dialog.setupRootView();
        }
    }

    @Override
    public void onReplyAction(UpdateEvent event) {
        // Detail and context must exist because the counts below are changed on presenter.detail.
        if (!presenter.isAttached() || event == null || presenter.detail == null || presenter.context == null)
            return ;
        // An event already marked read only shows the "digged" toast and sends nothing.
        if (event.read) {
            presenter.showToast(0, R.string.update_toast_digged);
            return ;
        }
        (new SendCommentTask(presenter.context, event)).start();
        // After SendCommentTask starts, a logged-in user is added to the detail's digg users from
        // account data, while a guest only raises diggCount by one.
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLogin()) {
            UpdateUser appUser = new UpdateUser(accountManager.getUserId());
            appUser.screenName = accountManager.getScreenName();
            appUser.avatarUrl = accountManager.getAvatarUrl();
            appUser.verified = accountManager.isVerified();
            presenter.detail.addDiggUser(appUser);
        } else {
            presenter.detail.diggCount++;
        }
        // Other screens hear of the new comment and digg counts only for a positive group id; the
        // trailing true sits in the same slot as userDigg in onUpdated.
        if (presenter.getGroupId() > 0)
            CallbackCenter.notifyCallback(BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, presenter.getGroupId(), Integer.valueOf(presenter.detail.commentCount), Integer.valueOf(presenter.detail.diggCount), true);
        if (presenter.updateListener != null)
            presenter.updateListener.onUpdated(presenter.detail.extra.id, presenter.detail.diggCount, true);
        presenter.refreshDetail();
    }

    @Override
    public void onUpdated(long id, int diggCount, boolean userDigg) {
        // The comment lists that show this comment (the video page's) take its new digg count and
        // digg flag; -1 leaves their reply count as it is.
        CallbackCenter.notifyCallback(BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, id, -1, diggCount, userDigg);
    }

    @Override
    public void onReplyFailed(UpdateEvent event) {
        int resID = 0;
        if (!presenter.isAttached() || presenter.accountManager == null || event == null)
            return;
        // Guests get an event logged by kind ("logoff_reply" when commentId is positive,
        // "logoff_comment" otherwise) and then the login dialog.
        if (!presenter.accountManager.isLogin()) {
            if (event.commentId > 0)
                presenter.logEvent("logoff_reply");
            else
                presenter.logEvent("logoff_comment");
            presenter.accountManager.showLoginDialog(presenter.context, AccountLoginDialog.Source.COMMENT, AccountLoginDialog.Position.DETAIL);
        } else if (presenter.accountManager.isLogin() && presenter.detail.user.isBlockedEither()) {
            if (presenter.detail.user.isBlocking())
                resID = R.string.user_toast_has_blocking;
            else if (presenter.detail.user.isBlocked())
                resID = R.string.user_toast_has_blocked;
            UIUtils.displayToast(presenter.context, 0, resID);
        } else {
            if (event.commentId > 0)
                presenter.logEvent("reply");
            else
                presenter.logEvent("comment");
            // Otherwise the event gets forward text built with no comment and the item as its
            // owner, and the comment dialog opens with false.
            event.title = presenter.buildForwardText(null);
            event.setOwnerId(presenter.itemId);
            presenter.commentDialog.showForComment(event, false);
        }
    }

    @Override
    public void onRefresh() {
        if (!presenter.isAttached())
            return;
        presenter.refreshDetail();
    }

    @Override
    public void onRetry() {
        presenter.retryLoad();
    }

    @Override
    public void onUserAction(UpdateUser user, String action) {
        if (!presenter.isAttached())
            return;
        if (user == null)
            return;
        // Profiles open only while avatar clicks are enabled in settings; an empty action skips
        // the log but still opens the profile.
        if (!presenter.appData.isCommentAvatarClickEnabled())
            return;
        if (!TextUtils.isEmpty(action))
            presenter.logEvent(action);
        presenter.appData.openUserProfile(presenter.activity, user.userId, user.screenName, user.avatarUrl, "comment", true);
    }

    @Override
    public void openLink(String url) {
        if (presenter.attached && !TextUtils.isEmpty(url))
            UrlUtils.openUrl(presenter.activity, url, true);
    }

    @Override
    public void onDiggUsersClick() {
        if (presenter.attached) {
            presenter.showDiggDialog();
        }
    }

    @Override
    public void onReportClick() {
        if (presenter.attached) {
            presenter.showReportDialog();
        }
    }
}
