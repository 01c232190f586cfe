/*
 * Draws either a plus, with the accent paint, or a tick, with the white stroke paint, chosen by
 * isAddMode. onMeasure fixes the size and the stroke width from unitSize. onSizeChanged then lays
 * out a three-by-three grid of points from that same value, and onDraw joins those points through
 * drawSegment. When a background drawable is set, none of these lines are drawn.
 */
package com.ss.android.article.base.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

/**
 * Tick-add
 */
public class TickAddView extends View {

    // View size
    private int viewWidth;
    /**
     * Set in onMeasure and read by onSizeChanged to decide whether the points can be built.
     */
    private int viewHeight;

    // Half of the shorter view side
    private int unitSize;

    // Default display points
    private PointF topLeftPoint;
    private PointF topRightPoint;
    private PointF midLeftPoint;
    private PointF midRightPoint;
    private PointF bottomLeftPoint;
    private PointF bottomRightPoint;
    private PointF topCenterPoint;
    private PointF bottomCenterPoint;

    /**
     * An alternate point set: onDraw switches to these endpoints once plusTopPoint is non-null.
     */
    private PointF tickLeftPoint;
    private PointF tickBottomPoint;
    private PointF tickRightStartPoint;
    private PointF tickRightEndPoint;
    private PointF plusTopPoint;
    private PointF plusBottomPoint;
    private PointF plusLeftPoint;
    private PointF plusRightPoint;

    private float progress = 0f;

    private Paint accentPaint;
    private Paint strokePaint;

    /**
     * Chooses both the shape and the paint.
     */
    private boolean isAddMode = true;

    /**
     * Kept in step by the setBackgroundDrawable override.
     */
    private boolean hasBackgroundDrawable;

    public TickAddView(Context context) {
        super(context);
        initPaints();
    }

    public TickAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TickAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TickAddView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Stroke width is left unset here and set in onMeasure, because it depends on the view size.
     */
    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(ThemeResources.getColor(getContext(), R.color.white, false));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(ThemeResources.getColor(getContext(), R.color.video_red1, false));
        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setStrokeCap(Paint.Cap.ROUND);
        accentPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Does not call super; the measured size is set directly at the end.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);

        int sizeW = viewWidth / 2;
        int sizeH = viewHeight / 2;
        // Example: 120 by 80 gives sizeW 60 and sizeH 40, so unitSize is 40.
        unitSize = sizeW > sizeH ? sizeH : sizeW;

        // Integer arithmetic: unitSize 40 gives 160 / 18 = 8 px, truncated.
        accentPaint.setStrokeWidth(unitSize * 4 / 18);
        strokePaint.setStrokeWidth(unitSize * 4 / 18);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Relies on onMeasure having run first. With a zero width or height the points keep their
        // previous values, which are null before the first layout and are then skipped by
        // drawSegment.
        if (viewWidth != 0 && viewHeight != 0) {
            // The grid step is unitSize / 2, with the integer division done first: unitSize 40
            // gives step 20 and coordinates 20, 40 and 60, while unitSize 41 still gives step 20.
            topLeftPoint = new PointF(unitSize / 2, unitSize / 2);
            topRightPoint = new PointF(unitSize / 2 * 3, unitSize / 2);
            midLeftPoint = new PointF(unitSize / 2, unitSize / 2 * 2);
            midRightPoint = new PointF(unitSize / 2 * 3, unitSize / 2 * 2);
            bottomLeftPoint = new PointF(unitSize / 2, unitSize / 2 * 3);
            bottomRightPoint = new PointF(unitSize / 2 * 3, unitSize / 2 * 3);
            topCenterPoint = new PointF(unitSize / 2 * 2, unitSize / 2);
            bottomCenterPoint = new PointF(unitSize / 2 * 2, unitSize / 2 * 3);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // Both AT_MOST and EXACTLY take the spec size; only UNSPECIFIED falls back to 500 px.
        int result = 500;
        if (mode == MeasureSpec.AT_MOST) {
            result = size;
        } else if (mode == MeasureSpec.EXACTLY) {
            result = size;
        }

        return result;
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // Same rules as measureHeight.
        int result = 500;
        if (mode == MeasureSpec.AT_MOST) {
            result = size;
        } else if (mode == MeasureSpec.EXACTLY) {
            result = size;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!hasBackgroundDrawable) {
            if (isAddMode) {
                if (plusTopPoint == null) {
                    // Plus: one horizontal stroke through the middle row and one vertical stroke
                    // through the centre column.
                    drawSegment(canvas, midLeftPoint, midRightPoint);
                    drawSegment(canvas, topCenterPoint, bottomCenterPoint);
                } else {
                    drawSegment(canvas, midLeftPoint, plusTopPoint);
                    drawSegment(canvas, bottomCenterPoint, plusBottomPoint);
                    drawSegment(canvas, plusLeftPoint, plusRightPoint);
                }
            } else {
                if (plusTopPoint == null) {
                    // Tick: from the middle-left point down to bottom-centre, then up to
                    // top-right.
                    drawSegment(canvas, midLeftPoint, bottomCenterPoint);
                    drawSegment(canvas, bottomCenterPoint, topRightPoint);
                } else {
                    drawSegment(canvas, midLeftPoint, tickLeftPoint);
                    drawSegment(canvas, bottomCenterPoint, tickBottomPoint);
                    drawSegment(canvas, tickRightStartPoint, tickRightEndPoint);
                }
            }
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        hasBackgroundDrawable = background != null;
    }

    private void drawSegment(Canvas canvas, PointF start, PointF end) {
        // Also skips any point whose x is 0, so a unitSize below 2, where the step is 0, draws
        // nothing.
        if (start == null || end == null || start.x == 0 || end.x == 0) {
            return;
        }

        if (isAddMode) {
            canvas.drawLine(start.x, start.y, end.x, end.y, accentPaint);
        } else {
            canvas.drawLine(start.x, start.y, end.x, end.y, strokePaint);
        }
    }

}
