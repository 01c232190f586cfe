package com.ss.android.offline.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline video records, one row per video id. State 5 is a finished download and 4 a
 * removed one; every other state is a download still to finish.
 */
public class TaskDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "offline_video";
    private static TaskDatabase instance;

    private TaskDatabase(Context context) {
        super(context, "offline_video.db", null, 1);
    }

    public static synchronized TaskDatabase getInstance() {
        if (instance == null) {
            instance = new TaskDatabase(AppContext.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (video_id TEXT PRIMARY KEY, title TEXT, size INTEGER, time INTEGER,"
                + " state INTEGER, is_watch INTEGER, finish_time INTEGER, width INTEGER, height INTEGER,"
                + " other TEXT, article TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveTask(OfflineVideoRecord record) {
        getWritableDatabase().insertWithOnConflict(TABLE, null, record.toContentValues(),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized boolean hasTask(String videoId) {
        // an article's action panel asks for its video id, which an article has none of
        if (videoId == null) {
            return false;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"video_id"}, "video_id = ?",
                new String[]{videoId}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public synchronized boolean deleteTask(String videoId) {
        return getWritableDatabase().delete(TABLE, "video_id = ?", new String[]{videoId}) > 0;
    }

    /** Newest first. */
    public List<OfflineVideoRecord> getFinishedTasks() {
        return query("state = ?", new String[]{"5"}, "finish_time DESC");
    }

    public List<OfflineVideoRecord> getUnfinishedTasks() {
        return query("state != ? AND state != ?", new String[]{"5", "4"}, "rowid");
    }

    private synchronized List<OfflineVideoRecord> query(String where, String[] args, String order) {
        List<OfflineVideoRecord> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, where, args, null, null, order);
        try {
            while (cursor.moveToNext()) {
                OfflineVideoRecord record = new OfflineVideoRecord();
                record.readFromCursor(cursor);
                list.add(record);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
