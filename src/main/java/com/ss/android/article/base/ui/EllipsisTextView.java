package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsisTextView extends TextView{

    private boolean ellipsized;
    private int maxLines;
    private EllipsisStatusListener listener;

    public EllipsisTextView(Context context) {
        super(context);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Resets the cached state so the next draw reports a status change again when it is
     * ellipsized.
     */
    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        ellipsized = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                boolean nowEllipsized = false;
                // StaticLayout reports truncation directly; other layouts fall back to comparing
                // the line count with maxLines.
                if (layout instanceof StaticLayout) {
                    nowEllipsized = layout.getEllipsisCount(lineCount - 1) > 0;
                } else {
                    nowEllipsized = lineCount > maxLines;
                }
                // The listener fires only on a change, not on every draw.
                if (nowEllipsized != ellipsized) {
                    ellipsized = nowEllipsized;
                    if (listener != null) {
                        listener.onEllipsisStatusChanged(this, ellipsized);
                    }
                }
            }
        }
    }

    public void setOnEllipsisStatusChangeListener(EllipsisStatusListener listener) {
        this.listener = listener;
    }

    public interface EllipsisStatusListener {
        void onEllipsisStatusChanged(TextView textView, boolean ellipsized);
    }
}
