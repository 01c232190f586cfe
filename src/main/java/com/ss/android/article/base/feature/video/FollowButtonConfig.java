package com.ss.android.article.base.feature.video;

/**
 * When the follow button shows during playback, in milliseconds: at firstShowTime, at the
 * duration divided by middleDivisor and lastShowOffset before the end, each for showDuration, and
 * each only in videos longer than its minimum duration. A 0 time or divisor turns that moment off.
 */
public class FollowButtonConfig {
    public static long showDuration = 5000L;
    public static long firstShowTime = 5000L;
    public static long firstMinDuration = 30000L;
    public static int middleDivisor = 2;
    public static long middleMinDuration = 60000L;
    public static long lastShowOffset = 15000L;
    public static long lastMinDuration = 60000L;
}
