package com.ss.android.media.model;

/**
 * One segment of a multi-part recording: where it starts in the whole, when it was recorded, and
 * the part of it that is kept.
 */
public class VideoPart {
    /** Index of the part in its session. */
    public int index;
    /** Total duration of the parts before this one, in ms. */
    public int position;
    public boolean recording;
    /** Marked for deletion by a first tap on delete. */
    public boolean remove;
    public long startTime;
    public long endTime;
    /** Duration in ms, set when the recording stops. */
    public int duration;
    public int cutStartTime;
    public int cutEndTime;
    public int yuvWidth;
    public int yuvHeight;
    public String mediaPath;

    /**
     * The recorded length; while recording, the time since the part started.
     */
    public int getDuration() {
        if (recording) {
            return (int) (System.currentTimeMillis() - startTime);
        }
        return duration;
    }
}
