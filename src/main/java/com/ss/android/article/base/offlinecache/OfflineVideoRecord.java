/*
 * Row model for one offline video record. Each public field maps onto the column named in its
 * comment. toContentValues and readFromCursor convert between the fields and a database row using
 * those same column names.
 */
package com.ss.android.article.base.offlinecache;

import android.content.ContentValues;
import android.database.Cursor;

public class OfflineVideoRecord {

    /** video_id */
    public String  videoId;

    /** title */
    public String  title;

    /** size */
    public long    size;

    /** time */
    public long    time;

    /** state */
    public int     state;

    /** is_watch */
    public int     isWatch;

    /** finish_time */
    public long    finishTime;

    /** width */
    public int     width;

    /** height */
    public int     height;

    /** other */
    public String  other;

    /** article */
    public String  article;


    /**
     * Puts all eleven fields under their column names; a null videoId, title, other or article is
     * stored as null. A column renamed here must be renamed in readFromCursor too.
     */
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("title", title);
        values.put("size", size);
        values.put("time", time);
        values.put("state", state);
        values.put("is_watch", isWatch);
        values.put("finish_time", finishTime);
        values.put("width", width);
        values.put("height", height);
        values.put("other", other);
        values.put("article", article);
        return values;
    }


    /**
     * Reads the row the cursor currently points at, so the caller must position it first. Columns
     * are looked up by name, so their order in the query does not matter.
     */
    public void readFromCursor(Cursor cursor)
    {
        videoId = cursor.getString(cursor.getColumnIndex("video_id"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        size = cursor.getLong(cursor.getColumnIndex("size"));
        time = cursor.getLong(cursor.getColumnIndex("time"));
        state = cursor.getInt(cursor.getColumnIndex("state"));
        isWatch = cursor.getInt(cursor.getColumnIndex("is_watch"));
        finishTime = cursor.getLong(cursor.getColumnIndex("finish_time"));
        width = cursor.getInt(cursor.getColumnIndex("width"));
        height = cursor.getInt(cursor.getColumnIndex("height"));
        other = cursor.getString(cursor.getColumnIndex("other"));
        article = cursor.getString(cursor.getColumnIndex("article"));
    }

}
