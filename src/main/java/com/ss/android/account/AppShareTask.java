/*
 * Task that, when run, sends the share text captured at construction through
 * NetworkUtils2.executeRequest. Any exception is logged as a warning under the snssdk tag and not
 * rethrown, so a failed share is dropped without notice to the caller.
 */
package com.ss.android.account;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.common.DetailEventUtils;

class AppShareTask extends DetailEventUtils {

    final String shareText;
    final AccountManager owner;

    AppShareTask(AccountManager owner, String name, IRequest.Priority priority, String shareText) {
        super(name, priority);
        this.owner = owner;
        this.shareText = shareText;
    }

    @Override
    public void run() {
        try {
            NetworkUtils2.executeRequest(8192, this.shareText);
        } catch (Throwable e) {
            Logger.w("snssdk", "app_share exception:" + e);
        }
    }
}
