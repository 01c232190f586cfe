/*
 * Drives the danmaku count's alpha from a running animator.
 */
package com.ss.android.article.base.feature.video;

import android.animation.ValueAnimator;

/**
 * Alpha animation listener.
 */
class VideoAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MediaViewLayout controller;

    VideoAlphaUpdateListener(final MediaViewLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The cast requires an animator that produces Float values, such as one built with
        // ofFloat; each frame copies the value straight to the view's alpha.
        final float value = (Float) animation.getAnimatedValue();
        controller.danmakuCount.setAlpha(value);
    }
}
