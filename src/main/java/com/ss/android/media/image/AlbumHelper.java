package com.ss.android.media.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device's media albums from the media store.
 */
public class AlbumHelper {

    public static class MediaInfo {
        int id;
        String showImagePath;

        public int getId() {
            return id;
        }

        /** The file whose picture stands for this item. */
        public String getShowImagePath() {
            return showImagePath;
        }
    }

    public static class VideoInfo extends MediaInfo {
        String videoPath;
        long duration;
        int imageWidth;
        int imageHeight;

        public String getVideoPath() {
            return videoPath;
        }

        /** In ms. */
        public long getDuration() {
            return duration;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }
    }

    public enum BucketType {
        VIDEO_ALL;

        /**
         * The bucket's items, newest first, at most maxCount of them; empty when the media store
         * can't be read.
         */
        public List<MediaInfo> getBucketData(Context context, int maxCount) {
            List<MediaInfo> result = new ArrayList<>();
            if (context == null) {
                return result;
            }
            String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        columns, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                while (cursor != null && cursor.moveToNext() && result.size() < maxCount) {
                    VideoInfo info = new VideoInfo();
                    info.id = cursor.getInt(0);
                    info.videoPath = cursor.getString(1);
                    // the video file itself: the image pipeline draws a frame of it
                    info.showImagePath = info.videoPath;
                    info.duration = cursor.getLong(2);
                    info.imageWidth = cursor.getInt(3);
                    info.imageHeight = cursor.getInt(4);
                    if (info.videoPath != null) {
                        result.add(info);
                    }
                }
            } catch (Exception e) {
                // no permission or no media store: an empty album
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(long durationMs) {
        long seconds = Math.round(durationMs / 1000.0);
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Only mp4 files can be uploaded.
     */
    public static boolean isSupportedVideoType(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".mp4");
    }
}
