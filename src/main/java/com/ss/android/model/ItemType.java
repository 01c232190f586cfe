/*
 * Content types of feed items, each tied to an int code; the V_ constants repeat those codes so
 * they can serve as switch labels.
 */
package com.ss.android.model;

public enum ItemType {
    /**
     * 纯图片
     */
    @Deprecated
    IMAGE(1),
    /**
     * 视频
     */
    VIDEO(2),
    /**
     * 纯文本
     */
    @Deprecated
    ESSAY(3),
    /**
     * 文章
     */
    ARTICLE(4),
    /**
     * 活动
     */
    @Deprecated
    ACTIVITY(5);

    /**
     * int version
     */
    public static final int V_IMAGE = 1;
    public static final int V_VIDEO = 2;
    public static final int V_ESSAY = 3;
    public static final int V_ARTICLE = 4;
    public static final int V_ACTIVITY = 5;


    final int nativeInt;

    ItemType(int ni) {
        nativeInt = ni;
    }

    public int getValue() {
        return nativeInt;
    }

    /**
     * Maps a code back to its type. Any code outside 1 to 5 returns null, so callers must check
     * the result.
     */
    public static ItemType fromValue(int value) {
        switch (value) {
            case V_IMAGE:
                return IMAGE;
            case V_VIDEO:
                return VIDEO;
            case V_ESSAY:
                return ESSAY;
            case V_ARTICLE:
                return ARTICLE;
            case V_ACTIVITY:
                return ACTIVITY;
            default:
                return null;
        }
    }

}
