/*
 * Keeps a full text and a separate suffix string, and turns taps near the end of the last line
 * into AppendClickListener calls while ellipsized is true. setRealText stores the full text in
 * realText and shows it, and setAppendText stores the suffix and asks for a new layout. Each draw
 * or size change posts an EllipsisUpdater for this view. measureFittingLength reports how many
 * trailing characters of a line the suffix needs. onTouchEvent uses updateAppendTextBounds to find
 * the tap area.
 */
package com.ss.android.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 此种自定义TextView可以在尾部追加串并绑定点击事件
 */
public class AppendableEllipsisTextView extends TextView {
    /**
     * Full text given to setRealText, held apart from what TextView displays; measureFittingLength
     * measures its characters.
     */
    CharSequence realText;
    CharSequence appendText;
    /**
     * Read by onTouchEvent: taps on the suffix are handled only while this is true.
     */
    boolean ellipsized;
    int maxLines = Integer.MAX_VALUE;

    private AppendClickListener appendClickListener;
    /**
     * Tap area of the suffix, created lazily and recomputed on every ACTION_DOWN.
     */
    private Rect appendTextBounds;
    /**
     * Set on ACTION_DOWN when the press lands inside appendTextBounds; while it is set,
     * onTouchEvent returns true and TextView does not handle the gesture.
     */
    private boolean touchInAppendText;
    EllipsisStatusListener ellipsisStatusListener;

    public AppendableEllipsisTextView(Context context) {
        super(context);
    }

    public AppendableEllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppendableEllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public AppendableEllipsisTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setRealText(CharSequence text) {
        realText = text;
        setText(text);
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Zero or negative becomes Integer.MAX_VALUE, e.g. setMaxLines(0) stores MAX_VALUE here
        // while super still receives 0.
        maxLines = maxlines > 0 ? maxlines : Integer.MAX_VALUE;
        super.setMaxLines(maxlines);
    }

    public CharSequence getRealText() {
        return realText;
    }

    public void setAppendText(CharSequence text) {
        // TextUtils.equals compares content and accepts nulls, so setting an equal suffix skips
        // the relayout and redraw.
        if (!TextUtils.equals(appendText, text)) {
            appendText = text;
            requestLayout();
            invalidate();
        }
    }

    public CharSequence getAppendText() {
        return appendText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        refreshEllipsis();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshEllipsis();
    }

    private void refreshEllipsis() {
        // Posting runs the EllipsisUpdater on a later turn of the message loop, after this draw or
        // size change has finished, not inside onDraw.
        post(new EllipsisUpdater(this));
    }

    /**
     * Counts how many characters ending at index lineLength of realText must be given up so that
     * their width covers appendText, widening the span backward one character at a time. Example:
     * suffix 30px wide, 10px per character, lineLength 10: index 9 gives 10px, 8 gives 20px, 7
     * gives 30px and stops, so 10 - 7 = 3. If the whole span stays narrower, index ends at -1 and
     * the result is lineLength.
     */
    final int measureFittingLength(String appendText, int lineLength) {
        Paint paint = getLayout().getPaint();

        // Without a paint, the suffix's character count is the answer.
        if (paint == null) {
            return appendText.length();
        }

        float textWidth = paint.measureText(appendText);
        float widthLeft = 0;
        int index = lineLength;
        while (widthLeft < textWidth && --index >= 0 && index < realText.length()) {
            widthLeft = paint.measureText(realText, index, lineLength);
        }
        return lineLength - Math.max(index, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ellipsized || TextUtils.isEmpty(appendText) || appendClickListener == null) {
            touchInAppendText = false;
        } else {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    updateAppendTextBounds();
                    touchInAppendText = appendTextBounds.contains(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchInAppendText) {
                        appendClickListener.onAppendTextClick(this);
                    }
                    break;
            }
        }

        return touchInAppendText || super.onTouchEvent(event);
    }

    private void updateAppendTextBounds() {
        if (appendTextBounds == null) {
            appendTextBounds = new Rect();
        }

        Layout textLayout = getLayout();
        // An early return leaves appendTextBounds as it was: empty when just created, otherwise
        // the previous area.
        if (textLayout == null || appendText == null) {
            return;
        }

        Paint textPaint = textLayout.getPaint();
        if (textPaint == null) {
            return;
        }

        int lineCount = textLayout.getLineCount();
        if (lineCount <= 0) {
            return;
        }

        int widthOfLastLine = (int) textLayout.getLineWidth(lineCount - 1);
        int appendWidth;
        int appendHeight;

        String s = appendText.toString();
        // Only the width and height of the measured box are kept; its position is replaced below.
        textPaint.getTextBounds(s, 0, s.length(), appendTextBounds);
        appendWidth = appendTextBounds.width();
        appendHeight = appendTextBounds.height();

        appendHeight *= 2;
        int left = widthOfLastLine - appendWidth + getPaddingLeft();
        int top = getHeight() - getPaddingBottom() - appendHeight;
        appendTextBounds.set(left, top, left + appendWidth, top + appendHeight);
    }

    public void setOnAppendTextClickListener(AppendClickListener appendClickListener) {
        this.appendClickListener = appendClickListener;
    }

    public void setOnEllipsisStatusChangedListener(EllipsisStatusListener l) {
        ellipsisStatusListener = l;
    }

    public interface AppendClickListener {
        void onAppendTextClick(View widget);
    }

    public interface EllipsisStatusListener {
        void onEllipsisStatusChanged(AppendableEllipsisTextView atv, boolean ellipsized);
    }
}
