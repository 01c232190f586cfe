/*
 * Writes one header row through a compiled INSERT statement that is created on first use and kept
 * on the HeaderStore for reuse.
 */
package com.ralvotix.proxyserver.header;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

class InsertHeaderTask implements Runnable {

    final HeaderStore store;
    final CacheHeader header;

    InsertHeaderTask(HeaderStore store, CacheHeader header) {
        this.store = store;
        this.header = header;
    }

    @Override
    public void run() {
        if (this.store.insertStatement == null) {
            SQLiteDatabase database = this.store.dbHelper.getWritableDatabase();
            this.store.insertStatement = database.compileStatement("INSERT INTO video_http_header_t (key,mime,contentLength) VALUES(?,?,?)");
        } else {
            // Earlier bindings are cleared before the reused statement is bound again.
            this.store.insertStatement.clearBindings();
        }
        this.store.insertStatement.bindString(1, this.header.key);
        this.store.insertStatement.bindString(2, this.header.mime);
        this.store.insertStatement.bindLong(3, this.header.contentLength);
        try {
            this.store.insertStatement.executeInsert();
        } catch (SQLiteFullException e) {
            // Database is full: drop all stored headers.
            try {
                // This header is not retried, HeaderStore's in-memory entries are kept, and a
                // failure of this delete is ignored.
                this.store.dbHelper.getWritableDatabase().delete("video_http_header_t", null, null);
            } catch (Throwable ignored) {
            }
        }
    }
}
