/*
 * Text view that sweeps a colour across its glyphs, growing outward from the horizontal centre.
 * startHighlight stores the colour and end listener and sets animating. Each onDraw then draws the
 * text into its own layer, widens a rectangle by sweepStep on both sides and fills it with the
 * SRC_IN paint. It reposts itself every 10 ms until the rectangle passes both sides; then the
 * edges reset and the listener fires once.
 */
package com.ss.android.danmaku.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class HighlightTextView extends AppCompatTextView {

	public interface AnimationEndListener {
		void onAnimationEnd();
	}

	private Paint paint;
	private PorterDuffXfermode xfermode;
	private int width = 0;
	private int sweepStep;

	private long animDuration = 50;

	private float left;
	private float top;
	private float right;
	private float bottom;
	private boolean animating;

	private AnimationEndListener endListener;

	RectF bounds = new RectF(left, top, right, bottom);

	public HighlightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// SRC_IN keeps the highlight paint only where the text has already drawn pixels, so the
		// colour fills the glyphs and not the background.
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	public HighlightTextView(Context context) {
		this(context, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;

		// The sweep needs the measured width. With animDuration 50 and width 400, sweepStep is
		// max(1, (400 / 5) >> 2) = 20. The edges start at 200, and the end test first passes on
		// the 12th frame, with left at -40 and right at 440.
		if(width > 0) {
			paint = new Paint(getPaint());
			paint.setStyle(Paint.Style.FILL);
			paint.setXfermode(xfermode);

			left = width / 2;
			right = width / 2;
			top = 0.0f;
			bottom = getMeasuredHeight();
			// pixels added on each side every 10ms frame
			sweepStep = Math.max(1, (int) (width / (animDuration / 10)) >> 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (animating) {
			int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
							Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
							Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
							Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			// draw text
			super.onDraw(canvas);

			left -= sweepStep;
			right += sweepStep;
			bounds.set(left, top, right, bottom);
			if (paint != null) {
				canvas.drawRect(bounds, paint);
			}

			canvas.restoreToCount(sc);

			// Ends once both edges are at least one step past the view's sides.
			if (left < sweepStep && right > width + sweepStep) {
				animating = false;
				left = width / 2;
				right = width / 2;

				if (endListener != null) {
					endListener.onAnimationEnd();
					endListener = null;
				}
			} else {
				postInvalidateDelayed(10);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	public void startHighlight(int color, AnimationEndListener listener) {
		endListener = listener;
		animating = true;
		if (paint != null) {
			paint.setColor(color);
		}
		postInvalidate();
	}

	private void setAnimainDur(long dur) {
		animDuration = dur;
	}
}
