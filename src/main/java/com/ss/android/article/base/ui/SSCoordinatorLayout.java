package com.ss.android.article.base.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

/**
 * The coordinator layout that holds the main screen's snack bars and the follow tab's content.
 */
public class SSCoordinatorLayout extends CoordinatorLayout {

    public SSCoordinatorLayout(Context context) {
        super(context);
    }

    public SSCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
