/*
 * Extracts the seek strip's thumbnails on a background thread. It opens the video through
 * FFMpegManager at the requested thumb width and stores the duration and real thumb size on the
 * controller. It then loads frames evenly spaced across the duration, one per thumb that fits the
 * screen width. The video is closed in finally on every path.
 */
package com.ss.android.mediamaker.video.thumbs;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.medialib.FFMpegManager;

/**
 * Thread used for the loading of thumbnails from video file.
 */
class ThumbnailLoaderThread extends Thread {
    final SeekFrameController controller;
    ThumbnailLoaderThread(SeekFrameController controller) {
        this.controller = controller;
    }
    @Override
    public void run() {
        super.run();

        try {
            int[] extras = FFMpegManager.getInstance().initVideoToGraph(controller.attachment.getVideoPath(), controller.thumbViewWidth);
            Logger.d(SeekFrameController.TAG, "initVideoToGraph result = " + extras[0]);
            if (extras[0] != 0) {
                UIUtils.displayToast(controller.thumbList.getContext(), R.string.parse_error);
                return;
            }

            // These fields must be set before loadThumbnail runs, because decodeBitmap reads the
            // thumb size.
            controller.duration = extras[1];
            controller.thumbWidth = extras[4];
            controller.thumbHeight = extras[5];
            Logger.d(SeekFrameController.TAG, "mDuration = " + controller.duration + ", mVideoWidth = " + extras[2] + ", mVideoHeight = " + extras[3]
                    + ", mRealThumbWidth = " + extras[4] + ", mRealThumbHeight = " + extras[5]);

            // For example, containerWidth 1080 and thumbWidth 120 give seekCount 9; a duration of
            // 9000 gives a timeStep of 1000.
            int seekCount = Math.round(controller.containerWidth * 1.0f / controller.thumbWidth);
            int timeStep = Math.round(controller.duration * 1.0f / seekCount);
            // The loop loads times 0 to 7000, which is eight frames, and the line after it adds
            // the last frame at 9000, for nine thumbs in all.
            for (int i = 0; i < seekCount - 1; i++) {
                controller.loadThumbnail(i * timeStep);
            }
            controller.loadThumbnail((int) controller.duration);
        } catch (Throwable t) {
            // Debug builds rethrow the error; otherwise extraction just stops, and thumbs already
            // added stay in the strip.
            if (Logger.debug()) {
                throw new IllegalStateException(t);
            }
        } finally {
            FFMpegManager.getInstance().uninitVideoToGraph();
        }
    }
}
