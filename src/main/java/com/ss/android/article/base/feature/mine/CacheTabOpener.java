/*
 * Runs on the main thread after a successful login started from the offline-cache row. It logs the
 * cache-tab entry and opens the record screen whose class offlineService returns.
 * LoginAssistCallback posts it and reaches the fragment through that callback's field.
 */
package com.ss.android.article.base.feature.mine;

import android.content.Intent;
import com.ss.android.common.event.EventLogger;
import android.support.v4.app.FragmentActivity;


class CacheTabOpener implements Runnable {
     final LoginAssistCallback callback;

     CacheTabOpener(LoginAssistCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        EventLogger.logEvent(callback.fragment.activity, "cache_tab", "enter");
        FragmentActivity context = callback.fragment.getActivity();
        // getActivity is null once the fragment is detached, so the intent is built only while the
        // fragment is attached.
        if (context != null) {
            Intent intent = new Intent(context, callback.fragment.offlineService.getRecordClass());
            callback.fragment.startActivity(intent);
        }
    }
}
