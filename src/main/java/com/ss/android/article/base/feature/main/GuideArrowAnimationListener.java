/*
 * Makes the guide's arrow visible when its slide animation starts, since showGuide hides the arrow
 * before each replay. Only the start callback is overridden.
 */
package com.ss.android.article.base.feature.main;

import android.view.View;
import android.view.animation.Animation;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.ui.AnimationEndCallback;

class GuideArrowAnimationListener extends AnimationEndCallback {
    final PullToRefreshGuideDialog guide;

    GuideArrowAnimationListener(PullToRefreshGuideDialog guide) {
        this.guide = guide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        UIUtils.setVisibility(guide.arrowView, View.VISIBLE);
    }
}
