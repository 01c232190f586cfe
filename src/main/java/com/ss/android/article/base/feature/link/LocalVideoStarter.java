/*
 * Plays the activity's videoPath in its VideoController at screen width and a 16:9 height. For
 * example, 1080 px wide gives 9 * 1080 / 16 = 607.5, cut to 607 px high. A null name is passed as
 * empty, and the extra JSON string sets local_video_from_other to "true".
 */
package com.ss.android.article.base.feature.link;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.common.util.json.JsonUtils;

/**
 * Runnable to start playing the local video.
 */
class LocalVideoStarter implements Runnable {
    final LocalVideoActivity activity;
    final String videoName;

    LocalVideoStarter(LocalVideoActivity activity, String videoName) {
        this.activity = activity;
        this.videoName = videoName;
    }

    @Override
    public void run() {
        int width = UIUtils.getScreenWidth(activity);
        ((VideoController) activity.getVideoController()).playVideoWithInfo("", activity.videoPath, null == videoName ? ""
                : videoName, width, (int) (9 * width / 16.0f),
                JsonUtils.newJsonObject("local_video_from_other", String.valueOf(true)).toString(), null);
    }
}
