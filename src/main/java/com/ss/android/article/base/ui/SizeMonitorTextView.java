/*
 * Text view that, after each size change, posts a SizeChangedRunnable when a listener is set. The
 * listener is therefore called later from the message queue rather than inside onSizeChanged.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view every time the size has changed listener to notify
 *
 */
public class SizeMonitorTextView extends AppCompatTextView {

    ChildLayoutListener sizeChangedListener;

    public SizeMonitorTextView(Context context) {
        super(context);
    }

    public SizeMonitorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeMonitorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            // New width, new height, old width and old height fill the runnable's left, top, right
            // and bottom slots in that order.
            post(new SizeChangedRunnable(this, w, h, oldw, oldh));
        }
    }

    public void setSizeChangedListener(ChildLayoutListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }
}
