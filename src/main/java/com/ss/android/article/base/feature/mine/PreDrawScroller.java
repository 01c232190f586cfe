/*
 * Scrolls the fragment's root scroll view to the height of its first child just before drawing,
 * then removes the fragment's preDrawListener so this runs once. Returning true lets the current
 * draw go ahead.
 */
package com.ss.android.article.base.feature.mine;

import android.view.ViewTreeObserver;

class PreDrawScroller implements ViewTreeObserver.OnPreDrawListener {

    final MineFragment fragment;

    PreDrawScroller(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        fragment.rootScrollView.scrollTo(0, fragment.rootScrollView.getChildAt(0).getHeight());
        fragment.rootScrollView.getRootView().getViewTreeObserver().removeOnPreDrawListener(fragment.preDrawListener);
        return true;
    }
}
