/*
 * Keeps cached response headers in a SQLite table behind an in-memory map, as one process-wide
 * instance. Reads check memory first, then the database, and cache what they find; writes update
 * memory at once and queue the database insert or delete on one worker thread that runs tasks in
 * submission order. While a delete for a key is still queued, findHeader skips the database so the
 * row about to be removed is not read back into memory.
 */
package com.ralvotix.proxyserver.header;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeaderStore {

    private static volatile HeaderStore instance;

    /**
     * Read cache for headers; a miss falls through to the database.
     */
    private final ConcurrentHashMap<String, CacheHeader> entries = new ConcurrentHashMap<>();
    /**
     * Keys whose queued database delete has not run yet; the value identifies the latest delete.
     */
    private final ConcurrentHashMap<String, Object> pendingDeletes = new ConcurrentHashMap<>();
    /**
     * One thread with an unbounded queue: no task is rejected, and inserts and deletes reach the
     * database in call order.
     */
    private final Executor executor = new ThreadPoolExecutor(0, 1,
            60, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>());

    final HeaderDbHelper dbHelper;
    /**
     * Compiled lazily by InsertHeaderTask and reused for later inserts.
     */
    volatile SQLiteStatement insertStatement;

    private HeaderStore(Context context) {
        // The application context is kept, so the instance holds no Activity.
        this.dbHelper = new HeaderDbHelper(context.getApplicationContext());
    }

    public static HeaderStore getInstance(Context context) {
        // Double-checked locking on the volatile field creates a single instance; the context of
        // the first caller is the one used.
        if (instance == null) {
            synchronized (HeaderStore.class) {
                if (instance == null) {
                    instance = new HeaderStore(context);
                }
            }
        }
        return instance;
    }


    public CacheHeader findHeader(String key) {
        CacheHeader result = null;
        if (!TextUtils.isEmpty(key)) {
            result = entries.get(key);
            // A key with a pending delete is treated as missing even though its row may still
            // exist.
            if (result == null && !this.pendingDeletes.containsKey(key)) {
                //读取数据库
                SQLiteDatabase database = this.dbHelper.getReadableDatabase();
                Cursor cursor = database.query("video_http_header_t",
                        null,
                        "key=?",
                        new String[]{key},
                        null, null, null, "1");
                if (cursor != null) {
                    // Only the first row returned is read.
                    if (cursor.getCount() > 0 && cursor.moveToNext()) {
                        String _key = cursor.getString(cursor.getColumnIndex("key"));
                        String mime = cursor.getString(cursor.getColumnIndex("mime"));
                        int contentLength = cursor.getInt(cursor.getColumnIndex("contentLength"));
                        result = new CacheHeader(_key, mime, contentLength);
                    }
                    cursor.close();
                }
                // Only hits are cached in memory; a miss queries the database again next time.
                if (result != null) {
                    this.entries.put(key, result);
                }
            }
        }
        return result;
    }


    public void saveHeader(CacheHeader header) {
        if (header != null) {
            // Memory is updated before the insert is queued, so findHeader sees the header right
            // away.
            this.entries.put(header.key, header);
            this.executor.execute(new InsertHeaderTask(HeaderStore.this, header));
        }
    }

    public void deleteHeader(final String key) {
        if (!TextUtils.isEmpty(key)) {
            // A fresh token per call: if deleteHeader runs twice for a key, the first cleanup's
            // remove(key, token) fails because the map holds the second token, so the key stays
            // pending until the second delete has run.
            final Object token = new Object();
            this.pendingDeletes.put(key, token);
            this.entries.remove(key);
            this.executor.execute(new DeleteHeaderTask(HeaderStore.this, key));
            // Queued after the delete on the same single worker, so the pending mark clears only
            // once the row is gone.
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    pendingDeletes.remove(key, token);
                }
            });
        }
    }

}
