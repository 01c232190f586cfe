/*
 * Deletes every header row matching one key; HeaderStore queues it on its single worker, so it
 * runs after any insert for that key queued earlier.
 */
package com.ralvotix.proxyserver.header;

import android.database.sqlite.SQLiteDatabase;

class DeleteHeaderTask implements Runnable {

    final HeaderStore store;
    final String key;

    DeleteHeaderTask(HeaderStore store, String key) {
        this.store = store;
        this.key = key;
    }

    @Override
    public void run() {
        SQLiteDatabase db = this.store.dbHelper.getWritableDatabase();
        db.delete("video_http_header_t", "key=?", new String[]{this.key});
    }
}
