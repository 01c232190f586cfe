package com.ss.android.article.base.utils.richtext;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * Turns the web addresses in a user's text into links whose taps go to a RichTextHandler.
 */
public class RichTextUtils {

    private RichTextUtils() {
    }

    public static CharSequence parse(Context context, String content, final RichTextHandler handler) {
        if (content == null) {
            return "";
        }
        SpannableString text = new SpannableString(content);
        Matcher matcher = Patterns.WEB_URL.matcher(content);
        while (matcher.find()) {
            final String url = matcher.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (handler != null) {
                        handler.onLinkClick(url);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Clicks the link under a tap. With ellipsize on (a clipped preview in a list), a touch off the
     * links is not taken, so that the row under the text gets it.
     */
    public static class ClickSpanMovementMethod extends LinkMovementMethod {

        private final boolean ellipsize;

        public ClickSpanMovementMethod(Context context, boolean ellipsize) {
            this.ellipsize = ellipsize;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            ClickableSpan[] links = new ClickableSpan[0];
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                links = buffer.getSpans(offset, offset, ClickableSpan.class);
            }
            if (links.length == 0 && ellipsize) {
                return false;
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
