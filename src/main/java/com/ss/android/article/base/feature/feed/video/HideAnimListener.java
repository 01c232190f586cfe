/*
 * Animation end listener that sets the owning holder's danmaku placeholder to GONE, so the
 * placeholder only stops taking layout space once the hide animation has finished.
 */
package com.ss.android.article.base.feature.feed.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.bytedance.common.utility.UIUtils;

class HideAnimListener extends AnimatorListenerAdapter {
    final FeedVideoViewHolder owner;

    HideAnimListener(FeedVideoViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        UIUtils.setViewVisibility(owner.danmuPlaceholder, View.GONE);
    }
}
