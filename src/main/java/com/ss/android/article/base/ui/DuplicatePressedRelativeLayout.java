/*
 * A RelativeLayout that passes its pressed state to the extra views held in pressedViews, in
 * addition to its own children.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashSet;

public class DuplicatePressedRelativeLayout extends RelativeLayout {

    private HashSet<View> pressedViews = new HashSet<View>();

    public DuplicatePressedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DuplicatePressedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuplicatePressedRelativeLayout(Context context) {
        super(context);
    }

    /**
     * super updates the children first, and null entries in the set are skipped.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        for (View view : pressedViews) {
            if (view != null) {
                view.setPressed(pressed);
            }
        }
    }

}
