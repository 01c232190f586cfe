/*
 * Runnable posted to the main thread. It passes the recommended users to the owning thread's
 * callback with code 1 and "success".
 */
package com.ss.android.article.base.feature.subscribe.list;

import java.util.List;

class RecommendUsersTask implements Runnable {
    final EntryActionThread owner;
    final List users;

    RecommendUsersTask(EntryActionThread owner, List users) {
        this.owner = owner;
        this.users = users;
    }

    @Override
    public void run() {
        // The owner only posts this task when recommendCallback is non-null.
        owner.recommendCallback.onResult(1, "success", users);
    }
}
