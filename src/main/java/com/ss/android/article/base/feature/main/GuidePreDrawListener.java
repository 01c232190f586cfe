/*
 * Runs the guide's layout-dependent setup on the first pre-draw, once handLayout's top is known.
 * It removes itself first so later frames do not repeat the setup.
 */
package com.ss.android.article.base.feature.main;

import android.view.ViewTreeObserver;

class GuidePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PullToRefreshGuideDialog guide;

    GuidePreDrawListener(PullToRefreshGuideDialog guide) {
        this.guide = guide;
    }

    @Override
    public boolean onPreDraw() {
        guide.rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        guide.setupRootView();
        return true;
    }
}
