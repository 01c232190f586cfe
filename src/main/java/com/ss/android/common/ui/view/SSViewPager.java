/*
 * ViewPager base that keeps exceptions from the pager's touch handling from propagating, and lets
 * the parent intercept touches again at the start of the pages. Any Throwable from the pager's
 * touch handling is printed and the event is reported as unhandled. When scrolling settles at
 * offset zero of the first page, the parent is allowed to intercept again.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SSViewPager extends ViewPager {
    public SSViewPager(final Context context) {
        super(context);
    }

    public SSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starting at false means an event whose handling threw counts as not consumed.
        boolean res = false;
        try {
            res = super.onTouchEvent(ev);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return res;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = false;
        try {
            res = super.dispatchTouchEvent(ev);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);

        // 回到第一页起点时，允许父View重新拦截触摸事件
        if (position == 0 && offset == 0 && offsetPixels == 0 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
}
