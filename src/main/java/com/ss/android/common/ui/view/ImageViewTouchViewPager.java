/*
 * ViewPager whose canScroll check hands ZoomableImage views their own canScroll(dx) decision, so
 * such an image settles whether a horizontal drag stays with it or turns the page. Other views use
 * the default check.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.common.imagezoom.ZoomableImage;

/**
 * 可以解决ImageViewTouch和上一层的ViewPager在ViewPager.canScroll上的冲突
 */
public class ImageViewTouchViewPager extends SSViewPager {
    public ImageViewTouchViewPager(Context context) {
        super(context);
    }

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // checkV and the touch point are not used for these views; only the drag distance dx is
        // passed on.
        if (v instanceof ZoomableImage) {
            ZoomableImage imageViewTouchBase = (ZoomableImage) v;
            return imageViewTouchBase.canScroll(dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
