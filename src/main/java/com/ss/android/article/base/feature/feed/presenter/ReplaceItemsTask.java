/*
 * Replaces the owning manager's user list with newly fetched items, clears its requesting flag and
 * marks loading finished before firing TYPE_SUBSCRIBE_PGC_UPDATE, so callbacks already see the new
 * list and state.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.newmedia.BaseAppData;

import java.util.List;

class ReplaceItemsTask implements Runnable {
    final UserListManager.NetDataTask owner;
    final List newItems;

    ReplaceItemsTask(UserListManager.NetDataTask owner, List newItems) {
        this.owner = owner;
        this.newItems = newItems;
    }

    @Override
    public void run() {
        owner.manager.mUsers.clear();
        owner.manager.mUsers.addAll(newItems);
        owner.manager.mRequesting = false;
        owner.manager.mLoadFinished = true;
        CallbackCenter.notifyCallback(BaseAppData.TYPE_SUBSCRIBE_PGC_UPDATE);
    }
}
