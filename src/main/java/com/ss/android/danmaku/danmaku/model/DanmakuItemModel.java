package com.ss.android.danmaku.danmaku.model;

import com.ss.android.danmaku.danmaku.util.DanmakuTimer;

/**
 * One bullet comment: its text and look, its place on the video's time line (time, duration, in
 * milliseconds) and, while on screen, where it is drawn.
 */
public class DanmakuItemModel {

    public final int type;
    public long danmakuId;
    public String text;
    public long userId;
    public long authorId;
    public long deviceId;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public int opacity = 255;
    public double alpha;
    public long duration;
    public int paddingTop;
    public int paddingBottom;
    public int priority;
    public int mode;
    public long number;
    public boolean highlight;
    public int extraWidth;
    public boolean selected;
    /** 0 none, 1 digg, 2 bury. */
    public int diggState;
    public int likeCount;
    public DanmakuExtra extra;
    public float offsetX;
    public float offsetY;

    private long time;
    private DanmakuTimer timer;
    /** Where it is drawn: its left and top edges and its size. */
    public float posX;
    public float posY;
    public float width;
    public float height;
    /** The line it runs in while on screen, -1 before it is placed. */
    public int line = -1;

    public DanmakuItemModel(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Its time on the video's time line.
     */
    public long getTimestamp() {
        return time;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    public DanmakuTimer getTimer() {
        return timer;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * On screen at the timer's time: from its time until its duration has passed.
     */
    public boolean isShownAt(long now) {
        return now >= time && now < time + duration;
    }

    public void setPosition(float x, float y, float width, float height) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
    }

    /** Its top edge, as the digg panel's placement reads it. */
    public float getPosX() {
        return posY;
    }

    /** Its bottom edge, below which the digg panel shows. */
    public float getPosY() {
        return posY + height;
    }

    /** Its left edge, where the digg panel's copy of its text starts. */
    public float getWidth() {
        return posX;
    }
}
