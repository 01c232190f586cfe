package com.ss.android.article.base.feature.video;

import com.ss.android.article.base.feature.video.clarity.VideoClaritySelector;

/**
 * Loads the stored video settings once per process, before the first player layout reads them.
 */
public class VideoConfig {
    private static boolean loaded;

    public static void loadConfig() {
        if (!loaded) {
            loaded = true;
            VideoClaritySelector.getOfflineClarity();
        }
    }
}
