/*
 * Mutable parameter bundle for one feed category, filled through chained setters that each return
 * this. FeedDataProvider reads tag for view-time records, count to choose date headers and cache
 * skipping, and ignoreDup to suppress the update tip. It reads videoTab, source, extra and type to
 * build each query, and minTime and maxTime to set the cursor. create gives video_new a preset and
 * leaves any other key with the defaults.
 */
package com.ss.android.article.base.feature.feed.data;

public class FeedQueryParams {

    public String tag;

    public int type = 1;

    public String source;

    public String extra;

    public boolean ignoreDup = false;

    public boolean videoTab;

    public long minTime;

    /**
     * Read only when minTime is positive, and then cast to int.
     */
    public long maxTime;

    public int count;

    public String key;

    public FeedQueryParams(String key) {
        this.key = key;
    }

    public FeedQueryParams setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public FeedQueryParams setType(int type) {
        this.type = type;
        return this;
    }

    public FeedQueryParams setSource(String source) {
        this.source = source;
        return this;
    }

    public FeedQueryParams setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public FeedQueryParams setVideoTab(boolean videoTab) {
        this.videoTab = videoTab;
        return this;
    }

    public FeedQueryParams setMinTime(long minTime) {
        this.minTime = minTime;
        return this;
    }

    public FeedQueryParams setMaxTime(long maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    public FeedQueryParams setCount(int count) {
        this.count = count;
        return this;
    }

    public FeedQueryParams setIgnoreDup(boolean ignoreDup) {
        this.ignoreDup = ignoreDup;
        return this;
    }

    public static FeedQueryParams create(final String key) {
        FeedQueryParams result;
        // A switch on a String throws NullPointerException for a null key.
        switch (key) {
            case "video_new":
                result = new FeedQueryParams("video_new")
                        .setTag("video_new")
                        .setCount(1)
                        .setType(1)
                        .setVideoTab(true);
                break;
            default:
                result = new FeedQueryParams(key);
                break;
        }
        return result;
    }
}
