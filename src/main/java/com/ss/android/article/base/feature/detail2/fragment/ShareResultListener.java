/*
 * Share result listener that ignores success and cancel and, on error, shows a toast with the
 * share error text.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.sso.QqShareHelper;
import com.ss.android.article.videp.R;

class ShareResultListener implements QqShareHelper.ShareListener {
    final ArticleDetailFragment fragment;

    ShareResultListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String msg, String response) {
        String baseMsg = this.fragment.getString(R.string.toast_qq_share_error);
        // A non-empty response is appended after a colon, so a message of failed and a response of
        // timeout give failed: timeout; the code and msg arguments are not used in the toast.
        if (!StringUtils.isEmpty(response)) {
            baseMsg = new StringBuilder(String.valueOf(baseMsg)).append(": ").append(response).toString();
        }
        UIUtils.displayToast(this.fragment.getDetailActivity(), 0, baseMsg);
    }

    @Override
    public void onCancel() {
    }
}
