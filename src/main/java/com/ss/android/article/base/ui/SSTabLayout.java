/*
 * Extends TabLayout so that, during construction, a TabLayoutHierarchyListener is attached to the
 * first child when that child is a LinearLayout. This lets the listener observe views being added
 * to or removed from that container.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SSTabLayout extends TabLayout {
    /**
     * Stays -1 until setTabBackgroundRes is called.
     */
    int tabBackgroundRes = -1;
    public SSTabLayout(Context context) {
        this(context, null);
    }

    public SSTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if(child instanceof LinearLayout) {
                ((LinearLayout) child).setOnHierarchyChangeListener(new TabLayoutHierarchyListener(this));
            }
        }
    }

    public void setTabBackgroundRes(int tabBackgroundRes) {
        this.tabBackgroundRes = tabBackgroundRes;
    }

}
