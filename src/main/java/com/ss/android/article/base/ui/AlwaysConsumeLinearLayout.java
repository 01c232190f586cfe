/*
 * A LinearLayout that claims every touch event it receives. On each dispatch it asks its ancestors
 * not to intercept, passes the event to its children as usual, and reports it consumed whatever
 * they return.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class AlwaysConsumeLinearLayout extends LinearLayout{
    public AlwaysConsumeLinearLayout(Context context) {
        super(context);
    }

    public AlwaysConsumeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysConsumeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        super.dispatchTouchEvent(event);
        return true;
    }
}
