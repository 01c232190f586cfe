package com.ss.android.newmedia.stats;

/**
 * The counters of one item (an article or a video) as the detail page's loader hands them on.
 */
public class ItemStats {
    public long groupId;
    public int diggCount;
    public int buryCount;
    public int commentCount;
    public int repinCount;
}
