/*
 * Parses the text from the comment-offset edit box as an int and passes it to
 * AppData.notifyUiCallback, confirming with a toast.
 */
package com.ss.android.article.base.feature.developer;

import com.ss.android.account.validation.ToastHelper;

/**
 * 评论跳转取值回调.
 */
class CommentOffsetListener implements DeveloperFragment.HostInputCallback {

    final DeveloperFragment owner;

    CommentOffsetListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(String text) {
        try {
            // Empty, non-numeric or out-of-range text throws here and is swallowed below, so
            // nothing is passed on and no toast appears.
            int offset = Integer.parseInt(text);
            owner.settings.notifyUiCallback(offset);
            ToastHelper.show(owner.activity, "设置评论跳转offset为：" + text);
        } catch (Throwable e) {
            // do nothing
        }
    }
}
