package com.ss.android.article.base.feature.user.ugc;

import android.animation.ValueAnimator;

import com.bytedance.common.utility.UIUtils;

/**
 * On each frame, calls UIUtils.updateLayout on the related-users layout with -3 as the first size
 * argument and the animated integer as the second.
 */
class TopMarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final UgcPgcHeaderFragment host;

    TopMarginAnimatorListener(UgcPgcHeaderFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int margin = (int) valueAnimator.getAnimatedValue();
        UIUtils.updateLayout(host.relatedLayout, -3, margin);
    }
}
