/*
 * Draws the normal image, then a dark translucent badge with white GIF text in the bottom-right
 * corner when the 2 bit of the watermark flags is set. prepareBadge creates the paints on first
 * use and rebuilds the badge rectangle whenever the view size changes.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.common.NightModeAsyncImageView;

public class WatermarkImageView extends NightModeAsyncImageView {

	private Paint textPaint;
	private RectF badgeRect;
	private Paint backgroundPaint;
	private float badgePadding;
	private float gifTextWidth;
	private int watermarkFlags;

	private int viewWidth;
	private int viewHeight;

	public WatermarkImageView(Context context) {
		super(context);
	}

	public WatermarkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WatermarkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Does not invalidate; the badge appears or disappears on the next draw.
	 */
	public void setWatermarkFlag(int flags) {
		this.watermarkFlags = flags;
	}

	private boolean hasGifFlag() {
		return (this.watermarkFlags & 2) != 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The rebuild is forced only when the size actually differs.
		if (w != oldw || h != oldh) {
			if (hasGifFlag()) {
				prepareBadge(true);
			}
		}
	}

	private boolean prepareBadge(boolean forceBuild) {
		if (!hasGifFlag()) {
			return false;
		}

		if (textPaint == null) {
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(0xFFFFFFFF);
			textPaint.setTextSize(UIUtils.sp2px(getContext(), 10));
			gifTextWidth = textPaint.measureText("GIF");

			backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			backgroundPaint.setColor(0xB2000000);
		}
		if (badgeRect == null || forceBuild || viewWidth != getWidth() || viewHeight != getHeight()) {
			badgePadding = UIUtils.dip2Px(getContext(), 3);

			viewWidth = getWidth();
			viewHeight = getHeight();

			// Example at density 1: width 100 and text width 20 give left = 100 - 20 - 6 = 74. The
			// badge runs to the view's right and bottom edges and is 13 dp tall.
			float left = viewWidth - gifTextWidth - badgePadding * 2;
			float top = viewHeight - UIUtils.dip2Px(getContext(), 13);
			if (badgeRect == null) {
				badgeRect = new RectF(left, top, viewWidth, viewHeight);
			}
			else {
				badgeRect.set(left, top, viewWidth, viewHeight);
			}
		}
		// A view too small for the badge yields an empty rectangle, and nothing is drawn.
		if (badgeRect.width() <= 0 || badgeRect.height() <= 0) {
			return false;
		}

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (prepareBadge(false)) {
			canvas.drawRect(badgeRect, backgroundPaint);
			// The baseline sits one padding above the bottom edge, and the text starts one padding
			// in from the badge's left.
			canvas.drawText("GIF", badgeRect.left + badgePadding,
					viewHeight - badgePadding, textPaint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
	}
}
