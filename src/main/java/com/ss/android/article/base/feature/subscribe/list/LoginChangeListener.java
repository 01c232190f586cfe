/*
 * Account state listener that resets subscription data when the login state has really changed.
 * Only SDK-driven finishes are considered. When the stored loggedIn flag differs from the account
 * manager, the subscribe flag of every entry is cleared, the flag is updated, and the controller
 * is reset, which also marks a new load.
 */
package com.ss.android.article.base.feature.subscribe.list;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.listener.StateListener;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;

class LoginChangeListener implements StateListener {
    final SubscribeManager manager;

    LoginChangeListener(SubscribeManager owner) {
        manager = owner;
    }

    @Override
    public void onFinish(boolean viaSdk, int platform) {
        if (viaSdk && manager.loggedIn != manager.accountManager.isLogin()) {
            if (Logger.debug()) {
                Logger.d("SubscribeManager", "login changed: " + manager.accountManager.isLogin());
            }
            EntryItem.clearAllSubscribeFlag();
            manager.loggedIn = manager.accountManager.isLogin();
            manager.controller.reset();
        }
    }

}
