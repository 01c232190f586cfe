package com.ss.android.danmaku.danmaku.model.android;

import com.ss.android.danmaku.danmaku.model.DanmakuSync;
import com.ss.android.danmaku.danmaku.util.DanmakuFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * How bullet comments look and run: text style, speed, lines per type, and the player they keep
 * time with. Setters chain.
 */
public class DanmakuContext {

    /** Time on screen at speed factor 1. */
    static final long BASE_DURATION = 3800;

    /**
     * Run-time figures.
     */
    public static class Config {
        private final AtomicInteger counter = new AtomicInteger();
        private long syncThreshold = 1000;

        /** Counts the bullet comments shown since the video started. */
        public AtomicInteger getCounter() {
            return counter;
        }

        /** How far (ms) the view's clock may drift from the player before it is set again. */
        public long getSyncThreshold() {
            return syncThreshold;
        }
    }

    public final Config config = new Config();
    public final DanmakuFactory danmakuFactory = new DanmakuFactory();
    public long defaultDuration = BASE_DURATION;
    public int shadowType;
    public float shadowRadius;
    public boolean boldEnabled = true;
    public float scrollSpeedFactor = 1f;
    public float margin;
    public float transparency = 1f;
    public float strokeWidth;
    public float textScale = 1f;
    public final Map<Integer, Integer> maxLines = new HashMap<>();
    public final Map<Integer, Boolean> typeEnabled = new HashMap<>();
    private DanmakuSync callback;
    /** Ids already loaded, so an overlapping page adds none twice. */
    final Set<Long> loadedIds = new HashSet<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public Config getConfig() {
        return config;
    }

    public DanmakuContext setShadow(int type, float radius) {
        shadowType = type;
        shadowRadius = radius;
        return this;
    }

    public DanmakuContext setBoldEnabled(boolean enabled) {
        boldEnabled = enabled;
        return this;
    }

    /**
     * A larger factor keeps each bullet comment on screen longer.
     */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        defaultDuration = (long) (BASE_DURATION * factor);
        return this;
    }

    public DanmakuContext setMaximumLinesPerType(HashMap<Integer, Integer> lines) {
        maxLines.clear();
        if (lines != null) {
            maxLines.putAll(lines);
        }
        return this;
    }

    public DanmakuContext setDanmakuMargin(float margin) {
        this.margin = margin;
        return this;
    }

    public DanmakuContext setTransparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public DanmakuContext setTypeEnabled(HashMap<Integer, Boolean> enabled) {
        typeEnabled.clear();
        if (enabled != null) {
            typeEnabled.putAll(enabled);
        }
        return this;
    }

    public DanmakuContext setStrokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public float getTextScale() {
        return textScale;
    }

    public void setCallback(DanmakuSync callback) {
        this.callback = callback;
    }

    public DanmakuSync getCallback() {
        return callback;
    }

    /**
     * Lines for a type; unlimited (0) when none is set.
     */
    public int getMaxLines(int type) {
        Integer lines = maxLines.get(type);
        return lines == null ? 0 : lines;
    }

    /**
     * Types not named are shown.
     */
    public boolean isTypeEnabled(int type) {
        Boolean enabled = typeEnabled.get(type);
        return enabled == null || enabled;
    }

    /**
     * True the first time an id is seen; ids of 0 (not yet sent) always count as new.
     */
    public synchronized boolean markLoaded(long danmakuId) {
        return danmakuId == 0 || loadedIds.add(danmakuId);
    }

    public synchronized void clearLoaded() {
        loadedIds.clear();
    }
}
