package com.ss.android.article.base.feature.user.ugc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs when the related-users expand or collapse animation ends: makes the toggle and follow
 * buttons clickable again and records which way the panel ended.
 */
class AnimationEndListener extends AnimatorListenerAdapter {

    final UgcPgcHeaderFragment host;
    final boolean expanded;

    AnimationEndListener(UgcPgcHeaderFragment host, boolean expanded) {
        this.host = host;
        this.expanded = expanded;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        host.relatedToggleBtn.setClickable(true);
        host.followBtn.setClickable(true);
        // The direction is fixed at construction, so relatedExpanded changes only once the
        // animation has finished, not when it starts.
        if (expanded) {
            host.relatedExpanded = true;
        } else {
            host.relatedExpanded = false;
        }
    }
}
