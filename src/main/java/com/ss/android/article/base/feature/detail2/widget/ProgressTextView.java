/*
 * Button-like text view that shows a download's state through its label, its colours and, while
 * downloading or paused, a filled progress bar behind the text. The bar is drawn into an offscreen
 * bitmap: first a rounded rectangle in the base colour, then a progress rectangle painted with
 * SRC_IN so it only colours pixels the rounded shape already covers. setStatus must run before the
 * view reaches a downloading state, because it lazily creates the rectangles, bitmap and canvas
 * that onDraw uses. setProgress only stores the fraction and requests a redraw.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;

public class ProgressTextView extends TextView {

    public enum Status {
        IDLE, DOWNLOADING, PAUSING, FAILURE, FINISH_INSTALL, FINISH_OPEN
    }

    private Status status = Status.IDLE;
    /**
     * Fraction of the width to fill; for example, 0.25 on a 200px view fills 50px.
     */
    private float progress;
    private Paint basePaint;
    private Paint progressPaint;
    /**
     * Offscreen layer holding the base shape and the progress fill; updateBitmap rebuilds it at
     * the view's current size.
     */
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private RectF fullRect;
    private RectF progressRect;
    private float radius;

    public ProgressTextView(Context context) {
        super(context);
        radius = UIUtils.dip2Px(getContext(), 6.0F);
        init();
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = UIUtils.dip2Px(getContext(), 6.0F);
        init();
    }

    private void init() {
        setText(R.string.download_now);
        setTextColor(getIdleTextColor());
        setBackgroundDrawable(getIdleBackground());

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(getReachedColor());
        progressPaint.setAlpha(255);
        // SRC_IN keeps the progress fill inside the rounded base shape already on the bitmap, so
        // the bar's corners stay rounded.
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setColor(getBaseColor());
    }

    protected int getIdleTextColor() {
        return getResources().getColor(R.color.ssxinxian3);
    }

    protected Drawable getIdleBackground() {
        return getResources().getDrawable(R.drawable.bg_detail_progress_textview);
    }

    protected Drawable getFinishBackGround() {
        return getResources().getDrawable(R.drawable.bg_detail_progress_textview_finish);
    }

    protected int getDownloadTextColor() {
        return getResources().getColor(R.color.ssxinzi11);
    }

    protected int getBaseColor() {
        return getResources().getColor(R.color.bg_progress_textview_downloading);
    }

    protected int getReachedColor() {
        return getResources().getColor(R.color.ssxinmian8);
    }

    /**
     * Takes effect only the next time updateBitmap draws the base shape.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Status getStatus() {
        return status;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate may only be called on the UI thread, so calls from other threads go through
        // postInvalidate.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    private void updateBitmap() {
        // Uses the current size, so the view must already be laid out; Bitmap.createBitmap throws
        // on a zero width or height.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmapCanvas == null) {
            bitmapCanvas = new Canvas(bitmap);
        } else {
            bitmapCanvas.setBitmap(bitmap);
        }
        // The base is drawn once per bitmap; onDraw only adds the progress rectangle on top of it.
        bitmapCanvas.drawRoundRect(fullRect, radius, radius, basePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (status == Status.DOWNLOADING || status == Status.PAUSING) {
            // Fills from the left edge: a width of 200 and a progress of 0.4 give a rectangle 80px
            // wide.
            progressRect.right = getWidth() * progress;
            bitmapCanvas.drawRect(progressRect, progressPaint);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

        // The text is drawn after the bitmap so the label stays above the bar.
        super.onDraw(canvas);
    }

    public void setStatus(Status status) {
        // Sized from the view's dimensions on the first call and not updated afterwards.
        if (fullRect == null) {
            fullRect = new RectF(0, 0, getWidth(), getHeight());
        }
        if (progressRect == null) {
            progressRect = new RectF(0, 0, 0, getHeight());
        }
        if (bitmap == null || bitmapCanvas == null) {
            updateBitmap();
        }

        if (status == Status.IDLE || status == Status.FAILURE) {
            setBackgroundDrawable(getIdleBackground());
            setTextColor(getIdleTextColor());
        } else if (status == Status.FINISH_INSTALL || status == Status.FINISH_OPEN) {
            setBackgroundDrawable(getFinishBackGround());
            setTextColor(getDownloadTextColor());
        } else {
            setBackgroundResource(0);
            setTextColor(getDownloadTextColor());
        }

        switch (status) {
            case IDLE:
                setText(R.string.download_now);
                break;
            case DOWNLOADING:
                // Compares against the old status, which is why the assignment at the end must
                // stay last. Coming from PAUSING keeps the bitmap and progress, so a resumed
                // download continues where it stopped; any other previous state starts a fresh bar
                // at 0.
                if (this.status != Status.DOWNLOADING) {
                    setText(R.string.downloading);
                    if (this.status != Status.PAUSING) {
                        updateBitmap();
                        progress = 0.0F;
                    }
                }
                break;
            case PAUSING:
                setText(R.string.pause_download);
                break;
            case FINISH_INSTALL:
                // A finished download counts as full progress.
                progress = 1.0F;
                setText(R.string.install_now);
                break;
            case FINISH_OPEN:
                progress = 1.0F;
                setText(R.string.open_now);
                break;
            case FAILURE:
                setText(R.string.redownload);
                break;
        }
        this.status = status;
    }

    public void refreshColors() {
        basePaint.setColor(getBaseColor());
        progressPaint.setColor(getReachedColor());
        progressPaint.setAlpha(255);
        switch (status) {
            case IDLE:
            case FAILURE:
                setBackgroundDrawable(getIdleBackground());
                setTextColor(getIdleTextColor());
                break;
            case DOWNLOADING:
            case PAUSING:
                // Rebuilds the bitmap so the new base colour replaces the old one; the progress
                // fill is repainted on the next draw.
                updateBitmap();
                setTextColor(getDownloadTextColor());
                break;
            case FINISH_INSTALL:
            case FINISH_OPEN:
                setBackgroundDrawable(getFinishBackGround());
                setTextColor(getDownloadTextColor());
                break;
        }
        invalidate();
    }
}
