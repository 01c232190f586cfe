/*
 * Shows text so that, when its last allowed line is cut off with an ellipsis, it is redrawn as the
 * visible prefix followed by '…' and a caller-set suffix. setText adds one trailing space to
 * non-empty text while appendSpace is true. After each draw, dispatchDraw removes that space again
 * when the text fits in fewer than maxLines lines. If the last line is ellipsized at the line
 * limit and a suffix is set, it rebuilds the text to fit and calls setText, which lays the view
 * out again. Every path of dispatchDraw ends by calling the optional DispatchDrawListener, except
 * the one where the cut point falls outside the text.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsisAppendSuffixTextView extends TextView{

    /**
     * True when the latest draw found the last line ellipsized with the line count at or above
     * maxLines; it is read only within dispatchDraw.
     */
    private boolean ellipsized = false;
    /**
     * Mirrors the limit passed to setMaxLines. It holds Integer.MAX_VALUE until then, so the
     * checks in dispatchDraw treat the text as unlimited.
     */
    private int maxLines;
    /**
     * Lets initMaxLines keep a limit already given through setMaxLines, including one set while
     * the superclass constructor runs, since this field has no initializer to reset it.
     */
    private boolean maxLinesSet;
    private DispatchDrawListener dispatchDrawListener;

    public EllipsisAppendSuffixTextView(Context context) {
        super(context);
        initMaxLines();
    }

    private void initMaxLines() {
        if (!maxLinesSet) {
            maxLines = Integer.MAX_VALUE;
        }
    }

    public EllipsisAppendSuffixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaxLines();
    }

    public EllipsisAppendSuffixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMaxLines();
    }

    /**
     * When false, setText passes the text through unchanged; dispatchDraw clears it around its own
     * setText so the removed space is not added back. Field initializers run after the superclass
     * constructor, so this is still false for any setText call made inside that constructor.
     */
    private boolean appendSpace = true;
    @Override
    public void setText(CharSequence text, BufferType type) {
        // A SpannableStringBuilder gets the space appended in place, which changes the caller's
        // object. Any other text becomes a String through concatenation, which drops its spans.
        if(text != null && text.length() > 0 && appendSpace) {
            if (text instanceof SpannableStringBuilder) {
                ((SpannableStringBuilder) text).append(" ");
            } else {
                text = text + " ";
            }
        }
        super.setText(text, type);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        maxLinesSet = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        Layout layout = this.getLayout();
        int lineCount = layout.getLineCount();

        if(lineCount <= 0){
            notifyDispatchDrawListener();
            return;
        }

        CharSequence text = this.getText();
        // This uses the line count of the layout just drawn. Example: "abc " drawn on one line
        // with maxLines 2 loses its space, and setText("abc") runs with appendSpace off, so the
        // view lays out again without it.
        if(lineCount < maxLines && text.length() > 0 && text.charAt(text.length() - 1) == ' '){ //原文本有尾部空格
            text = text.subSequence(0, text.length() - 1);
            appendSpace = false;
            this.setText(text);
            appendSpace = true;

        }

        // Counts the characters hidden by the ellipsis on the last line. The view counts as
        // ellipsized only when this count is positive and the line limit has been reached.
        int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
        ellipsized = (ellipsisCount > 0 && lineCount >= maxLines);

        if(layout == null || suffix == null || suffix.length() <= 0){
            notifyDispatchDrawListener();
            return;
        }

        if(!(layout instanceof StaticLayout)){
            notifyDispatchDrawListener();
            return;
        }

        // The listener is notified on this path too.
        if(!ellipsized) {
            notifyDispatchDrawListener();
            return;
        }

        // Leaves room for the suffix before the hidden part. Example: the last line ends at offset
        // 40, the suffix has 4 characters and 6 are ellipsized, so end is 30 and the view shows
        // the first 30 characters, then '…' and the suffix.
        int end = layout.getLineEnd(lineCount - 1) - suffix.length() - ellipsisCount;
        CharSequence lineText = layout.getText();
        // An out-of-range or negative cut point returns without notifying the listener.
        if(TextUtils.isEmpty(lineText) || end > lineText.length() || end < 0){
            return;
        }
        lineText = lineText.subSequence(0, end);

        lineText = lineText == null ? "" : lineText;
        SpannableStringBuilder ssb = new SpannableStringBuilder(lineText);
        // The builder goes through the overridden setText, so a trailing space is appended after
        // the suffix. The new text triggers another layout and draw.
        ssb.append('\u2026').append(suffix);
        setText(ssb);

        notifyDispatchDrawListener();
    }

    private CharSequence suffix;


    /**
     * A null or empty suffix turns off the rewrite in dispatchDraw.
     */
    public void setAppendSuffix(CharSequence suffix) {
        this.suffix = suffix;
    }

    /**
     * Called once at the end of each dispatchDraw, after any text rewrite that happened on that
     * draw.
     */
    public interface DispatchDrawListener{
        void onDispatchDraw();
    }

    public void setDispatchDrawListener(
            DispatchDrawListener dispatchDrawListener) {
        this.dispatchDrawListener = dispatchDrawListener;
    }

    private void notifyDispatchDrawListener(){
        if(dispatchDrawListener != null) {
            dispatchDrawListener.onDispatchDraw();
        }
    }
}
