package com.ss.android.download;

import android.content.Context;
import android.database.Cursor;

/**
 * Names the reason of a failed download for the ad's "download_failed" event.
 */
public class DownloadFailureHelper {

    /**
     * The reason's name for a download whose status is failed (16), "-1" for any other status,
     * the raw number for a reason that has no name.
     */
    public static String getFailStatus(Context context, long id) {
        int reason = -1;
        Cursor c = DownloadManager.getInstance(context).query(new DownloadManager.Query().setFilterById(id));
        try {
            if (c.moveToFirst() && c.getInt(c.getColumnIndex("status")) == DownloadManager.STATUS_FAILED) {
                reason = c.getInt(c.getColumnIndex("reason"));
            }
        } finally {
            c.close();
        }
        switch (reason) {
            case DownloadManager.ERROR_UNKNOWN:
                return "ERROR_UNKNOWN";
            case DownloadManager.ERROR_FILE_ERROR:
                return "ERROR_FILE_ERROR";
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                return "ERROR_UNHANDLED_HTTP_CODE";
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                return "ERROR_HTTP_DATA_ERROR";
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                return "ERROR_INSUFFICIENT_SPACE";
            default:
                return String.valueOf(reason);
        }
    }
}
