/*
 * Plain TextView subclass whose three constructors only forward to TextView; it adds no behaviour
 * of its own.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SpanTextView extends TextView {

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
