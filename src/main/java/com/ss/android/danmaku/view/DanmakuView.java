package com.ss.android.danmaku.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.danmaku.core.DanmakuController;
import com.ss.android.danmaku.danmaku.model.DanmakuData;
import com.ss.android.danmaku.danmaku.model.DanmakuExtra;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;
import com.ss.android.danmaku.danmaku.model.DanmakuSync;
import com.ss.android.danmaku.danmaku.model.android.DanmakuContext;
import com.ss.android.danmaku.danmaku.model.android.DanmakuList;
import com.ss.android.danmaku.danmaku.parser.DanmakuParserBase;
import com.ss.android.danmaku.danmaku.util.DanmakuTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws bullet comments over the video: each runs from the right edge to past the left one during
 * its duration, starting at its time on the video, in the first line where it neither touches nor
 * catches another.
 * The clock follows the player through the context's DanmakuSync.
 */
public class DanmakuView extends View implements com.ss.android.danmaku.core.DanmakuView {

    private static final long FRAME_MS = 16;

    private final DanmakuList danmakus = new DanmakuList();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DanmakuItemModel> shown = new ArrayList<>();
    private DanmakuContext danmakuContext;
    private DanmakuController.Callback callback;
    private OnDanmakuClickListener clickListener;
    private DanmakuItemModel attached;
    private volatile boolean prepared;
    private boolean enabled = true;
    private boolean paused = true;
    private boolean running;
    private boolean toolBarVisible;
    private long lastFrame;
    private int loadGeneration;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        this.clickListener = listener;
    }

    public void setCallback(DanmakuController.Callback callback) {
        this.callback = callback;
    }

    /**
     * Loads the first page with the loader on a thread of its own; the view is prepared once it
     * is in, and the callback told.
     */
    public void start(final DanmakuParserBase loader, DanmakuContext context) {
        this.danmakuContext = context;
        prepared = false;
        danmakus.clear();
        attached = null;
        if (context != null) {
            context.clearLoaded();
        }
        if (loader == null) {
            return;
        }
        loader.setConfig(context, timer);
        final int generation = ++loadGeneration;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final DanmakuData data = loader.load(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFirstPage(generation, data);
                    }
                });
            }
        }, "DanmakuViewLoad");
        thread.start();
    }

    void onFirstPage(int generation, DanmakuData data) {
        if (generation != loadGeneration) {
            return;
        }
        if (data != null && data.list != null) {
            for (DanmakuItemModel item : data.list.getItems()) {
                addDanmaku(item);
            }
        }
        prepared = true;
        if (callback != null) {
            callback.onDataLoaded(danmakus);
            callback.onDetach();
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Lets the comments run with the player.
     */
    public void start() {
        paused = false;
        running = true;
        schedule();
    }

    public void setDanmakuEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (running) {
            schedule();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The comments stand still where they are.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        schedule();
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void seekTo(Long time) {
        timer.update(time != null ? time : 0L);
        for (DanmakuItemModel item : danmakus.getItems()) {
            item.line = -1;
        }
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        return timer.currentTime;
    }

    public void setCurrentTime(long time) {
        timer.update(time);
        invalidate();
    }

    public void addDanmaku(DanmakuItemModel item) {
        if (item == null) {
            return;
        }
        if (item.getTimer() == null) {
            item.setTimer(timer);
        }
        danmakus.addItem(item);
        invalidate();
    }

    /**
     * null drops every comment (a seek); a comment lets go of a tapped one.
     */
    public void removeDanmaku(DanmakuItemModel item) {
        if (item == null) {
            danmakus.clear();
            shown.clear();
            attached = null;
            if (danmakuContext != null) {
                danmakuContext.clearLoaded();
            }
        } else if (attached == item) {
            attached = null;
        }
        invalidate();
    }

    /**
     * Holds a tapped comment where it is, its line kept for it, while it is selected.
     */
    public void attachDanmaku(DanmakuItemModel item) {
        attached = item;
        invalidate();
    }

    /**
     * Flashes the held comment after a digg or bury.
     */
    public void highlightDigg() {
        DanmakuItemModel item = attached;
        if (item != null) {
            if (item.extra != null) {
                item.extra.release();
            }
            item.extra = new DanmakuExtra(600, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
            item.extra.start();
        }
    }

    /**
     * With the player's tool bar shown, comments start below it.
     */
    public void setToolBarVisible(boolean visible) {
        toolBarVisible = visible;
        invalidate();
    }

    /**
     * The view changes size: the comments on screen are placed in lines again.
     */
    public void setFullScreen(boolean fullScreen) {
        for (DanmakuItemModel item : danmakus.getItems()) {
            item.line = -1;
        }
        invalidate();
    }

    public void release() {
        running = false;
        prepared = false;
        loadGeneration++;
        handler.removeCallbacks(frame);
        danmakus.clear();
        shown.clear();
        attached = null;
        if (callback != null) {
            callback.onFinish();
        }
        invalidate();
    }

    private void schedule() {
        handler.removeCallbacks(frame);
        lastFrame = DanmakuTimer.now();
        handler.postDelayed(frame, FRAME_MS);
    }

    void tick() {
        long now = DanmakuTimer.now();
        long elapsed = now - lastFrame;
        lastFrame = now;
        if (!running) {
            return;
        }
        DanmakuSync sync = danmakuContext != null ? danmakuContext.getCallback() : null;
        if (sync != null && sync.isReady()) {
            if (sync.getType() == DanmakuSync.PLAYING) {
                timer.update(sync.getDuration());
            }
        } else if (!paused) {
            timer.add(elapsed);
        }
        invalidate();
        if (!paused) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shown.clear();
        if (!enabled || danmakuContext == null) {
            return;
        }
        long now = timer.currentTime;
        int viewWidth = getWidth();
        float top = toolBarVisible ? 44 * getResources().getDisplayMetrics().density : 0;
        if (attached != null && !attached.selected) {
            // let go: it runs on from where it was held
            attached.setTime(now - (long) ((viewWidth - attached.posX) * attached.duration / (viewWidth + attached.width)));
            attached = null;
        }
        List<List<DanmakuItemModel>> lines = new ArrayList<>();
        List<DanmakuItemModel> items = danmakus.getItems();
        int inOrder = items.size();
        for (int i = 0; i < items.size(); i++) {
            DanmakuItemModel item = items.get(i);
            if (!danmakuContext.isTypeEnabled(item.type)) {
                continue;
            }
            if (item != attached && !item.isShownAt(now)) {
                item.line = -1;
                continue;
            }
            paint.setTextSize(item.textSize > 0 ? item.textSize : 16 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTypeface(danmakuContext.boldEnabled ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float width = paint.measureText(item.text == null ? "" : item.text) + item.extraWidth;
            float height = paint.getTextSize() + item.paddingTop + item.paddingBottom;
            float x;
            if (item == attached) {
                x = item.posX;
            } else {
                x = viewWidth - (now - item.getTimestamp()) * (viewWidth + width) / Math.max(1, item.duration);
            }
            if (item != attached && (item.line < 0 || attached != null && item.line == attached.line && x + width > attached.posX)) {
                // one to place, or one coming up behind the held one, which keeps its line: once those
                // in lines are drawn, it takes the first line free where it is; with none, it waits
                // out of sight
                if (i < inOrder) {
                    items.add(item);
                    continue;
                }
                int free = findLine(lines, x, width, item.duration, height, top);
                if (free >= 0 && item.line < 0) {
                    danmakuContext.getConfig().getCounter().incrementAndGet();
                    if (callback != null) {
                        callback.onDanmakuShown(item);
                    }
                }
                item.line = free;
                if (free < 0) {
                    continue;
                }
            }
            int line = Math.max(item.line, 0);
            while (lines.size() <= line) {
                lines.add(new ArrayList<DanmakuItemModel>());
            }
            lines.get(line).add(item);
            float y = top + line * height;
            item.setPosition(x, y, width, height);
            drawItem(canvas, item, x, y, width, height);
            shown.add(item);
        }
    }

    /**
     * The first line free for a comment at x: it touches none of those drawn there, and none
     * behind catches one before it while that one is on screen (a wider one runs faster); the
     * held one's line is not free. -1 when all are taken.
     */
    private int findLine(List<List<DanmakuItemModel>> lines, float x, float width, long duration, float lineHeight, float top) {
        int maxLines = danmakuContext.getMaxLines(1);
        int fit = (int) ((getHeight() - top) / Math.max(1f, lineHeight));
        if (maxLines <= 0 || (fit > 0 && fit < maxLines)) {
            maxLines = Math.max(fit, 1);
        }
        for (int line = 0; line < maxLines; line++) {
            boolean free = true;
            for (DanmakuItemModel other : line < lines.size() ? lines.get(line) : new ArrayList<DanmakuItemModel>()) {
                free &= other != attached && (other.posX < x
                        ? clear(other.posX, other.width, other.duration, x, width, duration)
                        : clear(x, width, duration, other.posX, other.width, other.duration));
            }
            if (free) {
                return line;
            }
        }
        return -1;
    }

    /**
     * Whether the one behind, at behindX, stays a margin clear of the one before it until that
     * one has left the screen.
     */
    private boolean clear(float x, float width, long duration, float behindX, float behindWidth, long behindDuration) {
        float speed = (getWidth() + width) / Math.max(1, duration);
        float behindSpeed = (getWidth() + behindWidth) / Math.max(1, behindDuration);
        return behindX >= x + width + danmakuContext.margin
                && (behindX - danmakuContext.margin) * speed >= behindSpeed * (x + width);
    }

    private void drawItem(Canvas canvas, DanmakuItemModel item, float x, float y, float width, float height) {
        int alpha = (int) (item.opacity * danmakuContext.transparency);
        if (item.borderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(item.borderColor);
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        if (item.extra != null && !item.extra.isFinished()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.textColor);
            paint.setAlpha((int) (80 * (1f - item.extra.getValue())));
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(item.textColor);
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        if (danmakuContext.shadowRadius > 0) {
            paint.setShadowLayer(danmakuContext.shadowRadius, 0, 0, item.textShadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawText(item.text == null ? "" : item.text, x, y + item.paddingTop + paint.getTextSize(), paint);
    }

    /**
     * The comment drawn at a point of the view, the latest on top.
     */
    DanmakuItemModel findAt(float x, float y) {
        for (int i = shown.size() - 1; i >= 0; i--) {
            DanmakuItemModel item = shown.get(i);
            if (x >= item.posX && x <= item.posX + item.width
                    && y >= item.posY && y <= item.posY + item.height) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null || clickListener.onFilter(this)) {
            return super.onTouchEvent(event);
        }
        DanmakuItemModel item = findAt(event.getX(), event.getY());
        if (item == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return clickListener.onDanmakuClick(item, event.getRawX(), event.getRawY());
        }
        return true;
    }
}
