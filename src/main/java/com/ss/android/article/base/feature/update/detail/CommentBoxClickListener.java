/*
 * Click handler for the comment input box of an update detail that works only while the presenter
 * is attached. A logged-in user who blocks or is blocked by the author gets a toast; otherwise the
 * presenter's action data opens in the comment dialog after a "comment_box" log.
 */
package com.ss.android.article.base.feature.update.detail;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.article.videp.R;

class CommentBoxClickListener implements View.OnClickListener {
    final UpdateDetailPresenter presenter;

    CommentBoxClickListener(UpdateDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        if (!presenter.attached)
            return;
        // Each link is null-checked, so with no account manager, detail or author the block check
        // is skipped and the box opens.
        if (presenter.accountManager != null && presenter.accountManager.isLogin() && presenter.detail != null && presenter.detail.user != null && presenter.detail.user.isBlockedEither()) {
            int textId = 0;
            if (presenter.detail.user.isBlocking())
                textId = R.string.user_toast_has_blocking;
            else if (presenter.detail.user.isBlocked())
                textId = R.string.user_toast_has_blocked;
            UIUtils.displayToast(presenter.context, 0, textId);
            return;
        }
        UpdateEvent event = presenter.getUpdateActionData();
        presenter.logEvent("comment_box");
        if (presenter.commentDialog != null)
            presenter.commentDialog.showForComment(event, true);
    }
}
