/*
 * Runnable that shows the toast confirming a dislike, choosing the message by the account
 * manager's login state.
 */
package com.ss.android.article.base.feature.detail2;

import com.ss.android.account.AccountManager;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;

class DislikeToastTask implements Runnable {

    final VideoDetailPage detailPage;

    DislikeToastTask(final VideoDetailPage detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void run() {
        final int anonymousMessage = R.string.toast_dislike_success_anonymous;
        final AccountManager accountManager = AccountManager.getInstance();
        int messageId;
        // A missing AccountManager is treated like a logged-out user, so the anonymous message is
        // shown.
        if (accountManager != null && accountManager.isLogin()) {
            messageId = R.string.toast_dislike_success;
        } else {
            messageId = anonymousMessage;
        }
        ToastHelper.showToast(this.detailPage, messageId);
    }
}
