/*
 * Draws a horizontal track with one evenly spaced tick and text label per mark, plus a cursor
 * drawable that selects a mark. cursorPosition is a float index into the marks. onMeasure derives
 * the track rectangle and stepWidth (pixels per index), and onDraw turns cursorPosition into the
 * filled part, the cursor bounds and the fade of nearby labels. onDraw also stores the per-mark
 * touch rectangles that the touch handlers test against. A drag moves cursorPosition by dx /
 * stepWidth, while a release or a tap on a mark starts a Scroller toward a whole index, and
 * computeScroll feeds the scroller's x back into cursorPosition. The listener hears the target
 * index when such an animation starts.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.ss.android.article.videp.R;

/**
 * 一个选择器SeekBar
 *
 */
public class RangeSeekbar extends View {

    /** Scroll by LEFT or RIGHT */
    private enum DIRECTION {
        LEFT,
        RIGHT
    }

    /** 画笔 */
    private Paint paint;

    /** 文本标记 */
    private CharSequence[] textMarks;
    /** 文本长度记录数组 */
    private float[] textWidths;
    /** 文本标记的边界 */
    private Rect[] markBounds;
    /** 文本标记文本大小 */
    private int textMarkSize;
    /** 文本标记颜色Normal */
    private int textMarkColorNormal;
    /** 文本标记颜色Selected */
    private int textMarkColorSelected;
    /** 文本标记与Seekbar之间的间距 */
    private int spaceBetween;
    /** 刻度高度 */
    private int tickHeight;

    /** Seekbar */
    private RectF seekbarRect;
    /** Seekbar 拖动部分 */
    private RectF selectedRect;
    /** 刻度 */
    private RectF[] tickRects;
    /** Seekbar高度，currently for background */
    private int seekbarHeight;
    /** Seekbar 颜色-背景 */
    private int seekbarColorNormal;
    /** Seekbar 颜色-拖动 */
    private int seekbarColorSelected;

    /** 箭头 */
    private Drawable cursor;
    /** 箭头边界 */
    private Rect cursorBounds;
    /** 箭头不同状态 */
    private int[] cursorState;

    /** 当前箭头所处的位置 */
    private float cursorPosition;
    /** 单位长度 */
    private float stepWidth;
    /** 拖动条边界 */
    private RectF trackRect;
    /** 外边距 */
    private Rect padding;

    /** 箭头回滚扩展器 */
    private Scroller scroller;
    /** 箭头回滚时间 */
    private int scrollDuration;
    /** 箭头目标移动位置 */
    private int targetIndex;

    /** 箭头回调事件 */
    private OnCursorChangeListener listener;
    /** 箭头处于移动状态 */
    boolean touchingCursor;

    /** 被按下的文本标记索引，-1表示没有 */
    private int pressedIndex;

    /**
     * X of the previous drag event, used to turn each move into a pixel delta.
     */
    private int lastTouchX;

    /**
     * Id of the pointer that grabbed the cursor, or -1 when none has.
     */
    private int activePointerId;

    /**
     * True while a pointer holds the cursor; it stops a second pointer from starting another drag.
     */
    private boolean pointerDown;

    /** SeekBar最大位置 */
    private int maxX;

    /** 左右偏移 */
    private int markInsetX;
    /** 上下偏移 */
    private int markInsetY;

    public RangeSeekbar(Context context) {
        this(context, null);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.range_seekbar_style);
    }

    /**
     * Reads all attributes, with defaults from the range_seekbar_style theme attribute and the
     * Widget_Range_Seekbar style. Throws IllegalArgumentException when fewer than two text marks
     * are given, because stepWidth divides by the mark count minus one. It also throws through the
     * setters when the cursor drawable is missing or a colour resolves to 0.
     */
    public RangeSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        setWillNotDraw(false);
        // 初始化变量
        stepWidth = 0.0f;
        // The pressed state is applied to the cursor only while it is being dragged; release sets
        // it back to the empty state.
        cursorState = new int[] {android.R.attr.state_pressed};
        pressedIndex = -1;
        touchingCursor = false;
        activePointerId = -1;

        cursorBounds = new Rect();
        padding = new Rect();
        trackRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        // 初始化属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekbar, defStyle, R.style.Widget_Range_Seekbar);
        setCursorBackground(a.getDrawable(R.styleable.RangeSeekbar_cursor_background));
        setSeekbarColorNormal(a.getColor(R.styleable.RangeSeekbar_seekbar_color_normal, Color.GRAY));
        setSeekbarColorSelected(a.getColor(R.styleable.RangeSeekbar_seekbar_color_selected, Color.GREEN));
        setSeekbarHeight(a.getDimensionPixelSize(R.styleable.RangeSeekbar_seekbar_height,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())));
        // The fallback 12 is taken as raw pixels, unlike the dp-converted defaults around it.
        setSpaceBetween(a.getDimensionPixelSize(R.styleable.RangeSeekbar_space_between_cursor_and_seekbar, 12));
        // setTextMarkSize ignores -1, so without the attribute textMarkSize stays 0 and the paint
        // keeps its own size.
        setTextMarkSize(a.getDimensionPixelSize(R.styleable.RangeSeekbar_text_mark_size, -1));
        setTextMarkColorNormal(a.getColor(R.styleable.RangeSeekbar_text_mark_color_normal, Color.GRAY));
        setTextMarkColorSelected(a.getColor(R.styleable.RangeSeekbar_text_mark_color_selected, Color.GREEN));
        tickHeight = a.getDimensionPixelSize(R.styleable.RangeSeekbar_tick_height,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
        markInsetX = a.getDimensionPixelSize(R.styleable.RangeSeekbar_markInsetX, 0);
        markInsetY = a.getDimensionPixelSize(R.styleable.RangeSeekbar_markInsetY, 0);
        scrollDuration = a.getInteger(R.styleable.RangeSeekbar_scroll_duration, 500);
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());

        seekbarRect = new RectF();
        selectedRect = new RectF();

        // setTextMarks measures label widths with the paint, so the text size has to be set before
        // this.
        CharSequence[] textMarks = a.getTextArray(R.styleable.RangeSeekbar_text_mark);
        if (textMarks == null || textMarks.length < 2) {
            throw new IllegalArgumentException("You are trying to set a empty seekbar. How can i do!");
        }
        setTextMarks(textMarks);
        tickRects = new RectF[textMarks.length];

        int defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // These values go only into the padding Rect that measuring, drawing and touch code read;
        // the View's own padding is not set from them here.
        padding.left = a.getDimensionPixelSize(R.styleable.RangeSeekbar_android_paddingLeft, defaultPadding);
        padding.top = a.getDimensionPixelSize(R.styleable.RangeSeekbar_android_paddingTop, 0);
        padding.right = a.getDimensionPixelSize(R.styleable.RangeSeekbar_android_paddingRight, defaultPadding);
        padding.bottom = a.getDimensionPixelSize(R.styleable.RangeSeekbar_android_paddingBottom, 0);
        // -1 means no target. Any other value becomes the start position, and every measure
        // outside a drag applies it again.
        targetIndex = a.getInteger(R.styleable.RangeSeekbar_target_index, -1);
        if(targetIndex != -1) {
            cursorPosition = targetIndex;
        }
        a.recycle();
    }

    /**
     * Fills textWidths with each label's width at the current paint size; onDraw uses them to
     * centre labels on ticks.
     */
    private void measureTextWidths() {
        if (textMarks == null || textMarks.length <= 0) {
            return;
        }
        int length = textMarks.length;
        for (int i = 0; i < length; i++) {
            textWidths[i] = paint.measureText(textMarks[i].toString());
        }
    }

    /**
     * Set padding for rangeseekbar with left, top, right and bottom
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Keeps the private padding Rect in step with the View padding. The null check lets this
        // run before the constructor has created the Rect.
        super.setPadding(left, top, right, bottom);
        if (padding == null) {
            padding = new Rect();
        }
        padding.left = left;
        padding.top = top;
        padding.right = right;
        padding.bottom = bottom;
    }

    /**
     * Unless the height is exact, sets it to the larger of the track and cursor heights plus the
     * label band, the gap and the vertical padding. The track is inset by half the cursor width at
     * each end so the cursor stays inside the view. Example: width 400, padding 10 a side, cursor
     * 20 wide gives a track from 20 to 380, and with 5 marks stepWidth = 360 / 4 = 90.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if(heightMode != MeasureSpec.EXACTLY) {
            int cursorHeight = cursor.getIntrinsicHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(seekbarHeight, cursorHeight) + spaceBetween + textMarkSize + padding.top + padding.bottom, MeasureSpec.EXACTLY);
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        seekbarRect.left = padding.left + cursor.getIntrinsicWidth() / 2;
        seekbarRect.right = width - padding.right - cursor.getIntrinsicWidth() / 2;
        seekbarRect.top = padding.top + textMarkSize + spaceBetween;
        seekbarRect.bottom = seekbarRect.top + seekbarHeight;
        selectedRect.top = seekbarRect.top;
        selectedRect.bottom = seekbarRect.bottom;
        stepWidth = (seekbarRect.right - seekbarRect.left) / (textMarks.length - 1);
        // Furthest right edge the cursor bounds may reach while dragging: the track end plus half
        // the cursor.
        maxX = (int) (seekbarRect.right + cursor.getIntrinsicWidth()/2);
        // Outside a drag, every measure resets the cursor to the stored target index, if one is
        // set.
        if(!touchingCursor && targetIndex != -1) {
            cursorPosition = targetIndex;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Seekbar的高
        final float seekbarHalfHeight = seekbarHeight * 1.0f/2;
        // 文本标记长度
        int length = textMarks.length;
        // 绘制文本标记，刻度，添加文本标记的touch区域
        for (int i = 0; i < length; i++) {
            // Marks at or before the cursor take the selected colour, and the tick drawn later in
            // this iteration uses the same colour.
            if (i <= cursorPosition) {
                // 选定状态
                paint.setColor(textMarkColorSelected);
            } else {
                // 正常状态
                paint.setColor(textMarkColorNormal);
            }
            float tw = textWidths[i];
            float x = 0;
            // 特殊处理最后一个文本标记，为了与右侧箭头对齐
            if (i == length - 1) {
                // The last label is right-aligned with the cursor's right edge at the track end;
                // the others are centred on their tick.
                x = seekbarRect.right + cursor.getIntrinsicWidth()/2 - tw;
            } else {
                x = seekbarRect.left + i * stepWidth - tw / 2;
            }

            // Only labels less than one index from the cursor are drawn, with alpha falling
            // linearly. At cursorPosition 2.25, label 2 gets 255 - 63 = 192 and label 3 gets 255 -
            // 191 = 64, and the rest are not drawn.
            float distance = Math.abs(i - cursorPosition);
            if (Float.compare(distance, 1.0f) < 0) {
                paint.setAlpha(Math.min(255 - (int)(distance * 255.0f), 255));
                canvas.drawText(textMarks[i].toString(), x, padding.top + textMarkSize, paint);
                // Alpha goes back to opaque before the tick and track are drawn with this paint.
                paint.setAlpha(255);
            }

            // 刻度
            RectF rect = tickRects[i];
            if(rect == null) {
                rect = new RectF();
                tickRects[i] = rect;
            }
            // Each tick is as wide as the track is tall, centred on its index position, and rises
            // tickHeight above the track.
            rect.bottom = seekbarRect.top;
            rect.top = rect.bottom - tickHeight;
            rect.left = seekbarRect.left + i * stepWidth - seekbarHalfHeight;
            rect.right = rect.left + seekbarHeight;
            canvas.drawRect(rect, paint);

            Rect markBound = markBounds[i];
            if(markBound == null) {
                markBound = new Rect();
                markBounds[i] = markBound;
            }
            // The touch rectangle spans the top padding, label band, gap and track, widened by the
            // mark insets. handleTouchDown hit-tests these, so taps on marks work only after the
            // first draw.
            markBound.top = padding.top;
            markBound.bottom = markBound.top + textMarkSize + spaceBetween + seekbarHeight;
            markBound.left = (int) x;
            markBound.right = (int) (markBound.left + tw);
            markBound.inset(-markInsetX, -markInsetY);
            // handle touch region overflow 
            if(i > 0 && i < length - 1) {
                int sectionLeft = (int) (seekbarRect.left + i * stepWidth - stepWidth/2);
                int sectionRight = (int) (sectionLeft + stepWidth);
                markBound.left = Math.max(sectionLeft, markBound.left);
                markBound.right = Math.min(sectionRight, markBound.right);
            }
        }

        // 绘制拖动部分
        selectedRect.left = seekbarRect.left;
        // The filled part ends at the cursor's pixel position: for example, with stepWidth 90 and
        // cursorPosition 1.5 it is 135 px past the track start.
        selectedRect.right = seekbarRect.left + stepWidth * cursorPosition;
        // The background extends half the track height beyond each end so it covers the half-width
        // end ticks.
        trackRect.set(seekbarRect.left - seekbarHalfHeight,
                seekbarRect.top,
                seekbarRect.right + seekbarHalfHeight,
                seekbarRect.bottom);
        paint.setColor(seekbarColorNormal);
        canvas.drawRect(trackRect, paint);
        paint.setColor(seekbarColorSelected);
        canvas.drawRect(selectedRect, paint);

        // 绘制箭头
        int cursorWidth = cursor.getIntrinsicWidth();
        int cursorHeight = cursor.getIntrinsicHeight();
        // The cursor is centred horizontally on the filled part's end and vertically on the
        // track's centre line.
        cursorBounds.left = (int) (selectedRect.right - cursorWidth * 1.0f/2);
        cursorBounds.top = (int) (seekbarHalfHeight + selectedRect.top - cursorHeight * 1.0f/2);
        cursorBounds.right = cursorBounds.left + cursorWidth;
        cursorBounds.bottom = cursorBounds.top + cursorHeight;
        cursor.setBounds(cursorBounds);
        cursor.draw(canvas);
    }

    /**
     * Every event asks the parent not to intercept, so a scrolling parent cannot take over a
     * gesture that reaches this view. The return value is whatever View.onTouchEvent gives.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // keep the parent from intercepting touch events
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handleTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                // pressedIndex is cleared only when the whole gesture ends, after handleTouchUp
                // has acted on it.
                pressedIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A press inside the cursor bounds starts a drag, unless a pointer already holds the cursor.
     * Otherwise, if y lies within the vertical extent of the mark rectangles, x is rounded to the
     * nearest index. With the track starting at 20 and stepWidth 90, x = 170 gives selected 1 and
     * a remainder of 60 > 45, so index 2. That index is kept only when it differs from the cursor
     * position and its rectangle contains the point.
     */
    private void handleTouchDown(MotionEvent event) {
        // The pointer index comes from the action bits, so ACTION_POINTER_DOWN reads the pointer
        // that just went down.
        int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int x = (int) event.getX(index);
        final int y = (int) event.getY(index);
        if (cursorBounds.contains(x, y)) {
            // 触摸form Cursor
            if (!pointerDown) {
                touchingCursor = true;
                lastTouchX = x;
                cursor.setState(cursorState);
                activePointerId = event.getPointerId(index);
                pointerDown = true;
                invalidate();
            }
        } else {
            int l = markBounds.length > 0 ? markBounds[0].top : 0;
            int h = markBounds.length > 0 ? markBounds[0].bottom : 0;
            if (y >= l && y <= h) {
                int selected = (int) ((x - seekbarRect.left) / stepWidth);
                int margin = (int) ((x - seekbarRect.left ) % stepWidth);
                if(margin < stepWidth/2.0f) {
                    // 触摸form 某个Mark
                    pressedIndex = selected;
                } else if(margin > stepWidth / 2.0f) {
                    // 触摸form 某个Mark
                    pressedIndex = selected + 1;
                }

                if(pressedIndex == cursorPosition) {
                    pressedIndex = -1;
                } else if (pressedIndex >= 0 && pressedIndex < markBounds.length && markBounds[pressedIndex].contains(x, y)) {
                    // do nothing
                } else {
                    pressedIndex = -1;
                }
            } else {
                pressedIndex = -1;
            }
        }
    }

    /**
     * For the pointer holding the cursor, rounds cursorPosition to the nearer index and animates
     * there, unless the cursor already sits on an index or an animation is still running; the drag
     * state is cleared in every case. Any other pointer counts as a tap on the mark chosen in
     * handleTouchDown, which acts only if it lifts inside that mark's rectangle.
     */
    private void handleTouchUp(MotionEvent event) {
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pIndex = event.getPointerId(pointerIndex);
        if (pIndex == activePointerId) {
            if (pointerDown) {
                /* touched up on the touch area of cursor */
                int floor = (int) Math.floor(cursorPosition);
                int ceil = (int) Math.ceil(cursorPosition);
                // Example: at 2.6, floor is 2 and margin 0.6, so the target becomes 3; at 2.4 it
                // stays 2.
                float margin = cursorPosition - floor;
                int targetIndex = floor;
                if(margin != 0) {
                    if(margin >= 0.5f) {
                        targetIndex = ceil;
                    }
                    // computeScrollOffset returns true while the scroller is still moving, so a
                    // release during an animation does not start a second one.
                    if(!scroller.computeScrollOffset()) {
                        // 箭头从当前位置移动到目标位置
                        int currX = (int) (cursorPosition * stepWidth);
                        scroller.startScroll(currX, 0, (int) (targetIndex * stepWidth - currX), 0, scrollDuration);
                        notifyCursorChange(targetIndex);
                        // Storing the target makes later measures outside a drag place the cursor
                        // on it.
                        this.targetIndex = targetIndex;
                    }
                }
                lastTouchX = 0;
                activePointerId = -1;
                pointerDown = false;
                touchingCursor = false;
                cursor.setState(EMPTY_STATE_SET);
                invalidate();
            }
        } else {
            /* touched up on the text mark */
            int i = event.findPointerIndex(pIndex);
            int x = (int) event.getX(i);
            int y = (int) event.getY(i);

            if (pressedIndex >= 0 && pressedIndex < markBounds.length && markBounds[pressedIndex].contains(x, y)) {
                if (!scroller.computeScrollOffset()) {
                    // 箭头从当前位置移动到目标位置
                    int targetIndex = pressedIndex;
                    int currX = (int) (cursorPosition * stepWidth);
                    scroller.startScroll(currX, 0, (int) (targetIndex * stepWidth - currX), 0, scrollDuration);
                    this.targetIndex = targetIndex;
                    notifyCursorChange(targetIndex);
                    invalidate();
                }
            }
        }
    }

    /**
     * Drops a pending mark tap once its pointer leaves the mark's rectangle. Then it moves the
     * cursor by the holding pointer's x delta converted to index units. Rightward moves stop at
     * the last index, a move past maxX is cut short to reach it, and a move that would put the
     * cursor's left edge before the left padding is ignored.
     */
    private void handleTouchMove(MotionEvent event) {
        if(pressedIndex >= 0 && pressedIndex < markBounds.length) {
            int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int x = (int) event.getX(index);
            int y = (int) event.getY(index);
            if (!markBounds[pressedIndex].contains(x, y)) {
                pressedIndex = -1;
            }
        }
        if(pointerDown && activePointerId != -1) {
            int i = event.findPointerIndex(activePointerId);
            float x = event.getX(i);

            float dx = x - lastTouchX;
            lastTouchX = (int) x;
            // 方向
            DIRECTION direction = dx < 0 ? DIRECTION.LEFT : DIRECTION.RIGHT;

            if (direction == DIRECTION.RIGHT && cursorPosition == textMarks.length - 1) {
                // 边界情况，return
                return;
            }
            if (cursorBounds.right + dx > maxX) {
                // 边界情况，已经滑动到最右边
                dx = maxX - cursorBounds.right;
            }

            if (direction == DIRECTION.RIGHT && cursorPosition == textMarks.length - 1) {
                // 边界情况，return
                return;
            }
            if (cursorBounds.left + dx < padding.left) {
                // 滑动到最左边且dx < 0,不处理
                dx = 0;
            }

            if(dx != 0) {
                // Example: with stepWidth 90, dx 45 moves the cursor half an index, from 1.0 to
                // 1.5.
                cursorPosition += dx / stepWidth ;
                invalidate();
            }
        }
    }

    /**
     * Called during drawing. While the scroller runs, its current x divided by stepWidth becomes
     * cursorPosition, and invalidate asks for the next frame.
     */
    @Override
    public void computeScroll() {
        // 箭头滑动
        if (scroller.computeScrollOffset()) {
            cursorPosition = scroller.getCurrX() * 1.0f / stepWidth;
            invalidate();
        }
    }

    private void notifyCursorChange(int index) {
        if (listener != null) {
            // index must be a valid position in textMarks.
            listener.onCursorChanged(index, textMarks[index].toString());
        }
    }

    // -----------------Public Setter & Getter---------------------------

    /**
     * Set current selection
     * @param index Index of text mark
     */
    public void setSelection(int index) {
        // Stores the index as the target so later measures keep it, then animates from the current
        // position, aborting any running animation first. The listener is called when the
        // animation starts, not when it ends. If the cursor already sits exactly on the index,
        // nothing beyond storing it happens.
        if (index >= textMarks.length || index < 0) {
            throw new IllegalArgumentException("Index should from 0 to size of text array minus 1!");
        }
        this.targetIndex = index;
        if (index != cursorPosition) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            // 箭头从当前位置移动到目标位置
            int currX = (int) (stepWidth * cursorPosition);
            scroller.startScroll(currX, 0, (int) (index * stepWidth - currX), 0, scrollDuration);
            notifyCursorChange(index);
            invalidate();
        }
    }

    /** Set background of cursor */
    public void setCursorBackground(Drawable backgroud) {
        // A cursor drawable is required: measuring and drawing read its intrinsic size.
        if (backgroud == null) {
            throw new IllegalArgumentException("Do you want to make right cursor invisible?");
        }
        this.cursor = backgroud;
        requestLayout();
        invalidate();
    }

    /** Set resource id of background of cursor */
    public void setCursorBackground(int resId) {
        if (resId < 0) {
            throw new IllegalArgumentException("Do you want to make right cursor invisible?");
        }
        this.cursor = getResources().getDrawable(resId);
        requestLayout();
        invalidate();
    }

    /** Set normal color of text mark */
    public void setTextMarkColorNormal(int color) {
        // A colour of 0 is fully transparent and is rejected; the same rule holds for the three
        // colour setters below.
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make text mark invisible?");
        } else {
            this.textMarkColorNormal = color;
            invalidate();
        }
    }

    /** Set select color of text mark */
    public void setTextMarkColorSelected(int color) {
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make text mark invisible?");
        } else {
            this.textMarkColorSelected = color;
            invalidate();
        }
    }

    /** Set seekbar color when normal */
    public void setSeekbarColorNormal(int color) {
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make seekbar invisible?");
        } else {
            this.seekbarColorNormal = color;
            invalidate();
        }
    }

    /** Set seekbar color when selected */
    public void setSeekbarColorSelected(int color) {
        if (color == 0) {
            throw new IllegalArgumentException("Do you want to make seekbar invisible?");
        } else {
            this.seekbarColorSelected = color;
            invalidate();
        }
    }

    /** Set the height of seekbar */
    public void setSeekbarHeight(int height) {
        if (height <= 0) {
            throw new IllegalArgumentException("Height of seekbar can not less than 0!");
        } else {
            this.seekbarHeight = height;
        }
    }

    /**
     * Set space between text mark and seekbar
     */
    public void setSpaceBetween(int space) {
        if (space < 0) {
            throw new IllegalArgumentException("Space between text mark and seekbar can not less than 0!");
        } else {
            this.spaceBetween = space;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Set text marks' text array
     * @param array text mark text array
     */
    public void setTextMarks(CharSequence... array) {
        // Replaces the labels and reallocates every per-mark array, so ticks and touch rectangles
        // are rebuilt on the next draw. Label widths are measured at once with the current text
        // size.
        if (array == null || array.length < 2) {
            throw new IllegalArgumentException("Text array is null, how can i do...");
        } else {
            this.textMarks = array;
            this.textWidths = new float[array.length];
            this.markBounds = new Rect[textMarks.length];
            this.tickRects = new RectF[textMarks.length];
            measureTextWidths();
            requestLayout();
            invalidate();
        }
    }

    /** Set the text size of text mark */
    public void setTextMarkSize(int textSize) {
        // Negative sizes are ignored, and the size also sets the height of the label band used by
        // measuring and drawing.
        if (textSize >= 0) {
            this.textMarkSize = textSize;
            paint.setTextSize(textSize);
        }
    }

    /**
     * Truncates the float position, so at 2.9 during a drag or animation this reports 2.
     */
    public int getCursorIndex() {
        return (int) cursorPosition;
    }

    /** Listener on cursor change */
    public static interface OnCursorChangeListener {
        /**
         * Callback on cursor change
         * @param index Index of text mark
         * @param text The text of text mark
         */
        public void onCursorChanged(int index, String text);
    }

    /**
     * Set listener on cosuror change
     * @param listener Listener on cursor change
     */
    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        this.listener = listener;
    }
}
