/*
 * Handles taps inside the comment list of an update detail on behalf of an UpdateDetailPresenter.
 * Avatar and name taps log an event and open the replier's profile. A digg asks the presenter
 * first and then updates the comment and its digg view in place. A report tap opens a ReportDialog
 * with the detail's group and update ids. A tap on the comment body goes through login, block and
 * ownership checks before the reply dialog opens, and canDelete shows a copy-only options dialog.
 */
package com.ss.android.article.base.feature.update.detail;

import android.view.View;
import com.ss.android.common.dialog.SSAlertDialog;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.article.base.feature.update.activity.UserNameSpan.SpanTouchMovementMethod;
import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.article.base.feature.update.model.UpdateUser;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;

class CommentActionListener implements com.ss.android.article.base.feature.update.comment.CommentViewHolder.CommentActionListener {
    final UpdateDetailPresenter presenter;

    CommentActionListener(UpdateDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemDetail(Comment comment) {
        // Both the event and the profile jump depend on avatar clicks being enabled in settings;
        // while disabled, taps do nothing.
        if (presenter.appData.isCommentAvatarClickEnabled()) {
            presenter.logEvent("click_replier_avatar");
            if (comment != null && comment.user != null) {
                UpdateUser user = comment.user;
                presenter.appData.openUserProfile(presenter.activity, user.userId, user.screenName, user.avatarUrl, "comment", true);
            }
        }
    }

    @Override
    public void onNameClick(Comment comment) {
        // Name taps follow the same settings gate and profile jump as avatar taps, with their own
        // event name.
        if (presenter.appData.isCommentAvatarClickEnabled()) {
            presenter.logEvent("click_replier_name");
            if (comment != null && comment.user != null) {
                UpdateUser user = comment.user;
                presenter.appData.openUserProfile(presenter.activity, user.userId, user.screenName, user.avatarUrl, "comment", true);
            }
        }
    }

    @Override
    public void onItemAction(com.ss.android.article.base.feature.update.comment.CommentViewHolder holder, com.ss.android.article.base.feature.update.model.Comment comment) {
        // diggComment is asked only after the comment, user, holder and digg layout all exist, so
        // a refused digg changes nothing on screen; an accepted one turns a count of 7 into 8 and
        // shows the formatted 8.
        if (comment != null && comment.user != null && holder != null && holder.diggLayout != null && presenter.diggComment(comment)) {
            presenter.logEvent("replier_digg_click");
            holder.diggLayout.digg();
            comment.diggCount++;
            comment.userDigg = true;
            holder.diggLayout.setSelected(true);
            holder.diggLayout.setText(ViewUtils.formatCount(comment.diggCount));
        }
    }

    @Override
    public void onItemClick(long itemId, long userId) {
        // Zero goes to the report dialog for the group or update id when the detail or its group
        // is missing or the id is not positive.
        long groupId = 0L;
        long updateId = 0L;
        if (presenter.detail != null) {
            com.ss.android.article.base.feature.update.model.GroupInfo group = presenter.detail.group;
            if (group != null && group.groupId > 0)
                groupId = group.groupId;
            if (presenter.detail.id > 0)
                updateId = presenter.detail.id;
        }
        (new com.ss.android.article.base.feature.action.report.ReportDialog(presenter.activity, itemId, userId, groupId, updateId)).show();
    }

    @Override
    public void onViewClick(View view, com.ss.android.article.base.feature.update.model.Comment comment) {
        TextView text;
        if (comment == null || comment.user == null)
            return;
        // A tap that a pressed user-name span inside the text is already handling is left to the
        // span, so it does not also open a reply.
        if ((view instanceof TextView) && (text = (TextView)view).getMovementMethod() instanceof SpanTouchMovementMethod) {
            SpanTouchMovementMethod method = (SpanTouchMovementMethod)text.getMovementMethod();
            if (method != null && method.isPressed())
                return;
        }
        // Without an account manager the login, block and ownership checks are all skipped and the
        // reply dialog opens directly.
        if (presenter.accountManager != null) {
            if (!presenter.accountManager.isLogin()) {
                presenter.accountManager.showLoginDialog(presenter.context, AccountLoginDialog.Source.COMMENT, AccountLoginDialog.Position.DETAIL);
                return;
            }
            if (presenter.accountManager.isLogin() && comment.user.isBlockedEither()) {
                // textId stays 0 unless isBlocking or isBlocked matches.
                int textId = 0;
                if (comment.user.isBlocking())
                    textId = R.string.user_toast_has_blocking;
                else if (comment.user.isBlocked())
                    textId = R.string.user_toast_has_blocked;
                UIUtils.displayToast(presenter.context, 0, textId);
                return;
            }
            // A tap on one's own comment asks whether to delete it rather than opening a reply.
            if (presenter.accountManager.isLogin() && presenter.accountManager.getUserId() == comment.user.userId && presenter.itemMgr != null) {
                presenter.itemMgr.confirmDelete(presenter.context, presenter.detail, comment, presenter.itemType);
                return;
            }
        }
        presenter.logEvent("reply");
        // The reply event targets the tapped comment and its author, with empty text and 0, and is
        // owned by the current item.
        UpdateEvent event = new UpdateEvent(presenter.itemId, comment.user, comment, "", 0);
        event.setOwnerId(presenter.itemId);
        event.title = presenter.buildForwardText(comment);
        // With no comment dialog, the event is still built and "reply" logged, but nothing opens.
        if (presenter.commentDialog != null)
            presenter.commentDialog.showForComment(event, true);
    }

    @Override
    public boolean canDelete(Comment comment) {
        // Instead of deleting, this shows a cancelable dialog with a single copy item and returns
        // false at once, before any choice is made.
        SSAlertDialog.Builder builder = presenter.appData.createDialogBuilder(presenter.context);
        builder.setTitle(R.string.comment_dlg_op_title);
        builder.setItems(new String[] {
            presenter.context.getString(R.string.comment_dlg_op_cppy)
        }, new CopyCommentDialogListener(this, comment));
        builder.setCancelable(true);
        builder.show();
        return false;
    }

    @Override
    public CharSequence formatContent(UpdateUser user, String content) {
        return presenter.buildReplySpan(user, content);
    }
}
