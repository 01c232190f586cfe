/*
 * Builds styled text by appending strings and closing spans recorded on a stack. Each closed span
 * covers the text from its recorded start to the current end.
 */
package com.ss.android.account.validation;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.LinkedList;

public class SpanTextBuilder {

    private final SpannableStringBuilder text;

    /**
     * Holds the open spans with the most recent last, so endSpan closes them in reverse order of
     * opening.
     */
    private final LinkedList<SpanMark> spanStack;

    public SpanTextBuilder() {
        text = new SpannableStringBuilder();
        spanStack = new LinkedList<>();
    }

    public SpanTextBuilder append(String s) {
        text.append(s);
        return this;
    }

    public SpanTextBuilder endSpan() {
        // removeLast throws NoSuchElementException when no span is open.
        SpanMark spanMark = spanStack.removeLast();
        // Because the span is inclusive-exclusive, text later inserted at its start is covered and
        // text appended at its end is not.
        text.setSpan(spanMark.span, spanMark.start, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        // Any spans still open are closed at the full length of the text, innermost first.
        while (!spanStack.isEmpty()) {
            endSpan();
        }
        return text;
    }

    private static final class SpanMark {
        int start;
        Object span;
    }
}
