/*
 * Draws a filled, centred circle whose radius grows with a progress value from 0 to 100, reaching
 * 24dp at 100, on top of whatever the ImageView itself draws. The centre is fixed during
 * measurement, and the paint color comes from a theme-resolved color resource.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

public class CircleShadowView extends ImageView {
    private static final int defaultColor = R.color.video_white1_click;
    private Paint paint;
    private int radius;
    private int centerX, centerY;
    /**
     * Holds a color resource id, which ThemeResources resolves to an actual color in initPaint.
     */
    private int color = defaultColor;
    private int progress = 0;

    public CircleShadowView(Context context) {
        super(context);
        initPaint();
    }

    public CircleShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(ThemeResources.getColor(getContext(), color, false));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        radius = UIUtils.dpToPx(getContext(), 24F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        centerX = width / 2;
        centerY = height / 2;
        // Replaces whatever size the ImageView measured from its drawable.
        setMeasuredDimension(width, height);
    }

    private int measureSize(int measureSpec) {
        int resultSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        // EXACTLY and AT_MOST both take the offered size, so the view fills its bound. UNSPECIFIED
        // falls back to 500px.
        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            resultSize = specSize;
        } else {
            resultSize = 500;

        }
        return resultSize;
    }

    public void setProgress(int precent) {
        // Out-of-range values are ignored and the previous progress stays. postInvalidate lets
        // this be called off the UI thread.
        if (precent > 100 || precent < 0) {
            return;
        }
        progress = precent;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: if the 24dp radius is 72px, progress 50 gives 36px. Progress 0 gives 0, and
        // nothing is drawn.
        float rad = (float) radius * progress / 100F;
        if (rad > 0) {
            canvas.drawCircle(centerX, centerY, rad, paint);
        }

    }
}
