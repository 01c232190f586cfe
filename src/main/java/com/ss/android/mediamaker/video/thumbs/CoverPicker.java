/*
 * Extracts one frame of a video through FFMpegManager and saves it as the attachment's cover image
 * in an app cache folder. generateCover opens the video and reads its status, duration and size.
 * It clamps the requested position into [0, duration], turns the frame's pixels into a full-size
 * ARGB bitmap and closes the video in finally. Only after the new file saves does it delete the
 * previous cover file and point the attachment at the new path. The method also copies the video's
 * width and height onto the attachment.
 */
package com.ss.android.mediamaker.video.thumbs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.media.util.ImageSaver;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.medialib.FFMpegManager;

import java.io.File;

/**
 * Assist the video edit page to pick a cover.
 */
public class CoverPicker {

    private static final String TAG = CoverPicker.class.getSimpleName();

    /**
     * This stays null when the cache path is empty, and generateCover then returns false at once.
     */
    private String coverDir;

    public CoverPicker() {
        String externalCacheDir = PackageUtils.getCacheDirPath(BaseApplication.getInstance());
        if (!StringUtils.isEmpty(externalCacheDir)) {
            coverDir = externalCacheDir + "/ssvideo/";
        }
    }

    /**
     * 为指定视频挑选封面。
     *
     * @param context    env
     * @param attachment video attached to cover
     * @param position   pick position
     * @return whether the cover was picked and saved
     */
    public boolean generateCover(Context context, VideoAttachment attachment, int position) {
        if (StringUtils.isEmpty(coverDir)) {
            Logger.d(TAG, "video cover cache dir path initial fail");
            return false;
        }

        boolean result = false;
        // A timestamp makes each pick a new file, so deleting the old cover never removes the one
        // just written.
        String coverName = "cover_pick" + System.currentTimeMillis();

        Resources res = context.getResources();
        int thumbWidth = res.getDimensionPixelSize(R.dimen.mediamaker_thumbview_width);

        Bitmap bitmap = null;
        try {
            // The array holds status in [0], duration in [1], video width and height in [2] and
            // [3], and thumb width and height in [4] and [5].
            int[] extras = FFMpegManager.getInstance().initVideoToGraph(attachment.getVideoPath(), thumbWidth);
            Logger.d(TAG, "initVideoToGraph result = " + extras[0]);
            if (extras[0] != 0) {
                UIUtils.displayToast(context, R.string.parse_error);
                // The finally block still runs uninitVideoToGraph on this return.
                return result;                                                          /************* Early return *************/
            }

            int duration = extras[1];
            int videoWidth = extras[2];
            int videoHeight = extras[3];
            Logger.d(TAG, "mDuration = " + duration + ", mVideoWidth = " + extras[2] + ", mVideoHeight = " + extras[3]
                    + ", mRealThumbWidth = " + extras[4] + ", mRealThumbHeight = " + extras[5]);

            if (attachment != null) {
                attachment.setHeight(videoHeight);
                attachment.setWidth(videoWidth);
            }

            // 取封面
            position = position < 0 ? 0 : position;
            // For example, position -5 becomes 0, and 9000 with a duration of 6000 becomes 6000.
            int p = position > duration ? duration : position;
            int[] imgArray = FFMpegManager.getInstance().getFrameThumbnail(p, 0);
            if (imgArray == null) {
                return result;                                                          /************* Early return *************/
            }
            // The frame is read at full video size, so the array must hold videoWidth*videoHeight
            // pixels.
            bitmap = Bitmap.createBitmap(imgArray, videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable t) {
            // Debug builds rethrow the error. Otherwise bitmap stays null and the method returns
            // false.
            if (Logger.debug()) {
                throw new IllegalStateException(t);
            }
        } finally {
            FFMpegManager.getInstance().uninitVideoToGraph();
        }

        if (bitmap != null) {
            result = ImageSaver.saveBitmap(bitmap, coverDir, coverName);
            if (result) {
                // The old cover is removed only after a successful save, so a failed pick keeps
                // the previous cover.
                if (!TextUtils.isEmpty(attachment.getCoverPath())) {
                    File previousCover = new File(attachment.getCoverPath());
                    if (previousCover.exists()) {
                        previousCover.delete();
                    }
                }
                attachment.setCoverPath(coverDir + coverName);
            }
        }

        return result;
    }
}
