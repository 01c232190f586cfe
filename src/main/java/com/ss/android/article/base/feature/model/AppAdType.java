package com.ss.android.article.base.feature.model;

/**
 * The display types of feed ads: small image, large image, image group and video.
 */
public class AppAdType {
    public static final int SMALL_IMAGE = 1;
    public static final int LARGE_IMAGE = 2;
    public static final int GROUP_IMAGE = 3;
    public static final int VIDEO = 4;

    private AppAdType() {
    }

    public static boolean isSupportedDisplayType(int displayType) {
        return displayType >= SMALL_IMAGE && displayType <= VIDEO;
    }
}
