/*
 * Task that, when run, calls the owner's updateAccountState with the enabled flag captured at
 * construction, while the name and priority go to the superclass.
 */
package com.ss.android.account;

import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.common.DetailEventUtils;

class AccountStateTask extends DetailEventUtils {

    final boolean enabled;
    final AccountManager owner;

    AccountStateTask(AccountManager owner, String name, IRequest.Priority priority, boolean enabled) {
        super(name, priority);
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        this.owner.updateAccountState(this.enabled);
    }
}
