/*
 * On leaving touch mode, scrolls the drawer layout with smoothScrollTo(0, 0) when the drawer has
 * focus and its focused child is clipped.
 */
package com.ss.android.article.base.ui;

import android.view.ViewTreeObserver;

/**
 * This class use for implement ViewTreeObserver.OnTouchModeChangeListener.
 */
class ResolverTouchModeListener implements ViewTreeObserver.OnTouchModeChangeListener {
    final ResolverDrawerLayout drawerLayout;

    ResolverTouchModeListener(ResolverDrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void onTouchModeChanged(boolean isInTouchMode) {
        if (!isInTouchMode && drawerLayout.hasFocus() && drawerLayout.isChildClipped(drawerLayout.getFocusedChild()))
            drawerLayout.smoothScrollTo(0, 0.0F);
    }
}
