package com.ss.android.article.base.ui.link;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Clicks the LinkClickSpan under a tap and shows it pressed while the finger is on it; touches off
 * the links are left to the text view's parent.
 */
public class LinkMovement extends LinkMovementMethod {

    private LinkClickSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        LinkClickSpan span = findSpan(widget, buffer, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(widget, span);
                return span != null;
            case MotionEvent.ACTION_MOVE:
                if (span != pressedSpan) {
                    setPressed(widget, null);
                }
                return pressedSpan != null;
            case MotionEvent.ACTION_UP:
                boolean clicked = span != null && span == pressedSpan;
                setPressed(widget, null);
                if (clicked) {
                    span.onClick(widget);
                }
                return clicked;
            default:
                setPressed(widget, null);
                return false;
        }
    }

    private void setPressed(TextView widget, LinkClickSpan span) {
        if (pressedSpan != null) {
            pressedSpan.pressed = false;
        }
        pressedSpan = span;
        if (span != null) {
            span.pressed = true;
        }
        widget.invalidate();
    }

    private static LinkClickSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        LinkClickSpan[] spans = buffer.getSpans(offset, offset, LinkClickSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
