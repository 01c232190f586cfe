/*
 * Circular view that draws a background image inside an optional border and sweeps a rotated,
 * scaled shine bitmap across it in SCREEN blend mode. updateSize computes the inner rectangle, the
 * shine rectangle and the rotation matrix from the view size. onDraw paints a circular mask, then
 * the image and the shine. An AnimatorSet runs a shine sweep followed by a pause and drives
 * shiningOffset through ShiningUpdateListener. The set is restarted on size changes and when the
 * view is shown or enabled, and stopped when the view is hidden, disabled or detached.
 */
package com.ss.android.common.ui.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;

public class ShiningView extends View {
    private final PorterDuffXfermode screenMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
    private final PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private int viewWidth, viewHeight;//全部宽，高

    float shiningOffset = 0;//动画偏移量

    private final int shiningDuration = 1500;//闪光持续时间
    private final int shiningRepeatDuration = 2000;//重复闪光间隔
    private final float shineWidthRatio = 0.3f;//闪光区域的宽度比例
    private final float shineAngle = 27f;//闪光旋转角度
    private final float shineScale = 1.4f;//放大倍数，跟角度一起产生边缘的闪光效果

    private Paint bitmapPaint;
    private Paint borderPaint;
    private Matrix matrix;
    private Bitmap backgroundBitmap;
    private Drawable backgroundDrawable;
    private int borderWidth = 0;//边框的宽度
    private int edgeOffset;//内圆半径额外减去的偏移
    private int innerWidth, innerHeight;//背景大小
    private Rect backgroundRect;
    private Bitmap shiningBitmap;
    private Drawable shiningDrawable;
    private Rect shiningRect;
    private int shiningWidth, shiningHeight;
    private Resources resources;
    /**
     * Set by startShining and cleared by stopShining; stopShining ends the animator only while
     * this is true.
     */
    boolean isShining = false;
    boolean shiningEnabled = true;

    /**
     * Built lazily by getShiningAnimator; startShining ends and discards it before each start.
     */
    AnimatorSet animatorSet;

    public ShiningView(Context context) {
        super(context);
        init(context, null);
    }

    public ShiningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShiningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        resources = getResources();

        if (attrs != null) {
            // Attributes supply the enable flag, the background image and the border width. A
            // negative border is clamped to zero.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShiningView);
            shiningEnabled = typedArray.getBoolean(R.styleable.ShiningView_shiningEnabled, true);
            backgroundDrawable = typedArray.getDrawable(R.styleable.ShiningView_backgroundImg);
            borderWidth = typedArray.getDimensionPixelSize(R.styleable.ShiningView_border, 0);

            if (borderWidth < 0) {
                borderWidth = 0;
            }

            typedArray.recycle();

            // Only bitmap drawables are drawn; any other drawable leaves backgroundBitmap null, so
            // drawShining draws nothing.
            if (backgroundDrawable instanceof BitmapDrawable) {
                backgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
            }
        }

        shiningDrawable = resources.getDrawable(R.drawable.v_shining);
        if (shiningDrawable instanceof BitmapDrawable) {
            shiningBitmap = ((BitmapDrawable) shiningDrawable).getBitmap();
        }

        // Extra 1.5dp taken off the inner circle's radius in drawMask.
        this.edgeOffset = (int) UIUtils.dip2Px(context, 1.5f);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);

        matrix = new Matrix();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setBackgroundImg(int imgId) {
        backgroundDrawable = resources.getDrawable(imgId);
        // A non-bitmap drawable keeps whatever bitmap was set before.
        if (backgroundDrawable instanceof BitmapDrawable) {
            backgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
        }

        // Recomputes the rectangles with the stored size; before the first size change that size
        // is zero and updateSize returns at once.
        updateSize(viewWidth, viewHeight);

        invalidate();
    }

    public void setBorderWidth(int width) {
        if (width < 0) {
            width = 0;
        }

        this.borderWidth = width;

        updateSize(viewWidth, viewHeight);

        invalidate();

    }

    public void setShiningEnabled(boolean shiningEnabled) {
        // Only a real change toggles the animation; enabling starts it, which still needs a
        // measured size.
        if (this.shiningEnabled != shiningEnabled) {
            this.shiningEnabled = shiningEnabled;

            if (!shiningEnabled) {
                stopShining();
            } else {
                startShining();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMask(canvas);
        drawShining(canvas);
    }

    private void drawMask(Canvas canvas) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        borderPaint.setColor(Color.WHITE);
        borderPaint.setXfermode(null);

        // Paints an opaque white disc of radius half the width; the second circle, under SRC_IN
        // with alpha 0, gives alpha 0 and clears the inside, leaving a white ring. E.g. width 100,
        // border 4 and an edgeOffset of 3 clear a radius of 43.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, borderPaint);
        borderPaint.setAlpha(0);
        borderPaint.setXfermode(srcInMode);

        // A border as wide as the radius is dropped to zero, and this also overwrites the field.
        if ((viewWidth / 2 - borderWidth) <= 0) {
            borderWidth = 0;
        }
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2 - borderWidth) - edgeOffset, borderPaint);
    }

    private void drawShining(Canvas canvas) {
        if (backgroundBitmap == null
                || shiningBitmap == null
                || backgroundBitmap.isRecycled()
                || shiningBitmap.isRecycled()) {
            return;
        }

        // The rectangles exist only after updateSize has seen a positive size.
        if (backgroundRect == null || shiningRect == null) {
            return;
        }

        bitmapPaint.setXfermode(null);


        canvas.drawBitmap(backgroundBitmap, null, backgroundRect, bitmapPaint);

        bitmapPaint.setXfermode(screenMode);//设置混合模式

        canvas.save();
        // The matrix rotates by shineAngle about the view center and then scales by shineScale
        // from the origin, so the strip moves along a slanted, enlarged path.
        canvas.concat(matrix);
        // The offset is in coordinates before the matrix; during the sweep it runs from
        // -viewWidth/1.4 to viewWidth/1.4, e.g. -100 to 100 for a 140-pixel view.
        shiningRect.offsetTo((int) (shiningOffset), 0);
        canvas.drawBitmap(shiningBitmap, null, shiningRect, bitmapPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateSize(w, h);
        // startShining discards any existing animator, so the sweep is rebuilt for the new width.
        startShining();
    }

    private void updateSize(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }

        this.viewWidth = w;
        this.viewHeight = h;

        // A border too thick for the size is dropped; e.g. width 10 with border 6 gives -2, so the
        // border becomes 0 and the image fills the view.
        innerWidth = viewWidth - borderWidth * 2;
        if (innerWidth <= 0) {
            borderWidth = 0;
            innerWidth = viewWidth;
        }
        innerHeight = viewHeight - borderWidth * 2;
        if (innerHeight <= 0) {
            borderWidth = 0;
            innerHeight = viewHeight;
        }

        // The shine strip is 30% of the view width and the full height, e.g. 30 by 100 for a 100
        // by 100 view, and starts one view width to the left.
        shiningWidth = (int) (viewWidth * shineWidthRatio);
        shiningHeight = viewHeight;
        shiningOffset = -viewWidth;

        backgroundRect = new Rect(borderWidth, borderWidth, borderWidth + innerWidth, borderWidth + innerHeight);
        shiningRect = new Rect(0, 0, shiningWidth, shiningHeight);
        shiningRect.offsetTo((int) shiningOffset, 0);

        matrix.setRotate(shineAngle, viewWidth / 2, viewHeight / 2);//设置旋转角度
        matrix.postScale(shineScale, shineScale);//设置闪光放大
    }

    private AnimatorSet getShiningAnimator() {
        // Reused until startShining clears it, so the sweep range stays tied to the width at build
        // time.
        if (animatorSet != null) {
            return animatorSet;
        }

        animatorSet = new AnimatorSet();

        // A sweep lasting shiningDuration is played before a value-less wait of
        // shiningRepeatDuration; ShiningAnimatorListener receives the set's lifecycle events.
        ValueAnimator shining = ValueAnimator.ofInt(-viewWidth, viewWidth);
        shining.setDuration(shiningDuration);
        shining.addUpdateListener(new ShiningUpdateListener(this));

        ValueAnimator dummy = ValueAnimator.ofFloat(0, 1);
        dummy.setDuration(shiningRepeatDuration);


        animatorSet.addListener(new ShiningAnimatorListener(this));
        animatorSet.play(shining).before(dummy);

        return animatorSet;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Checks the resulting visibility, so hiding stops the shine and showing restarts it.
        if (getVisibility() != VISIBLE) {
            stopShining();
        } else {
            startShining();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShining();
    }

    public void stopShining() {
        if (isShining) {
            getShiningAnimator().end();
            isShining = false;
        }

        // Redraws even when nothing was running.
        invalidate();
    }

    public void startShining() {
        if (!shiningEnabled) {
            return;
        }

        // Without a measured size the sweep range would be zero; onSizeChanged calls this again
        // once a size is known.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // Ending and dropping the old set before building a new one keeps a single sweep running
        // and picks up the current width.
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet = null;
        }

        isShining = true;
        getShiningAnimator().start();
    }
}
