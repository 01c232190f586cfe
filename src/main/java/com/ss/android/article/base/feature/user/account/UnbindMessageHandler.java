/*
 * Handles an unbind result message, but only while the fragment's view is valid and it has an
 * activity. The account is refreshed whatever the outcome. Then what 10 shows unbind_success and
 * any other code shows ss_unbind_fail_unknown.
 */
package com.ss.android.article.base.feature.user.account;

import android.os.Message;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager;
import com.ss.android.article.videp.R;

class UnbindMessageHandler implements WeakHandler.IHandler {
    final AccountSettingFragment owner;

    UnbindMessageHandler(AccountSettingFragment accountSettingFragment) {
        this.owner = accountSettingFragment;
    }

    @Override
    public void handleMsg(Message msg) {
        if (this.owner.isViewValid() && this.owner.getActivity() != null) {
            // The refresh comes before the outcome check, so success and failure both reload the
            // account.
            AccountManager.getInstance().refreshAccount(this.owner.getActivity());
            if (msg.what == 10) {
                UIUtils.displayToast(this.owner.getActivity(), 0, R.string.unbind_success);
            } else {
                UIUtils.displayToast(this.owner.getActivity(), 0, R.string.ss_unbind_fail_unknown);
            }
        }
    }
}
