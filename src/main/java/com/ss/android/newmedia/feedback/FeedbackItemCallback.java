/*
 * Database callback that receives the newest stored feedback item and asks FeedbackActivity to
 * fetch items after it, using the context, app key and handler captured at construction.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;

import com.bytedance.common.utility.collection.CallbackHandler;
import com.alvabex.storage.database.DatabaseManager;

final class FeedbackItemCallback implements DatabaseManager.ResultCallback<FeedbackItem> {

    final Context context;

    final String key;

    final CallbackHandler handler;

    FeedbackItemCallback(Context c, final String appKey, CallbackHandler handler) {
        this.context = c;
        this.key = appKey;
        this.handler = handler;
    }

    @Override
    public void onResult(FeedbackItem item) {
        // With no stored item the id is 0, so the update starts from the very beginning.
        long max = item == null ? 0 : item.item_id;
        FeedbackActivity.updateItem(this.context, this.key, this.handler, max);
    }

}
