package com.ralvotix.proxyserver.header;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of stored response headers: one row per cache key.
 */
class HeaderDbHelper extends SQLiteOpenHelper {

    HeaderDbHelper(Context context) {
        super(context, "video_http_header.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS video_http_header_t ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE ON CONFLICT REPLACE, "
                + "mime TEXT, contentLength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS video_http_header_t");
        onCreate(db);
    }
}
