/*
 * Reacts to the end of a height animation on an ArticleListFragment: unless the animation was
 * cancelled, it installs the animated view as the adapter's header, recomputes the no-data flag
 * from the placeholder state and refreshes the list if it is visible.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.animation.Animator;
import android.view.View;

import com.ss.android.article.base.ui.HeightAnimationHelper;

class AnimationEndCallback implements HeightAnimationHelper.AnimationEndCallback {

    final ArticleListFragment activity;

    AnimationEndCallback(ArticleListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(View v, Animator animator, boolean cancel) {
        if (!cancel) {
            if (activity.adapter != null) {
                activity.adapter.setHeaderView(v);
            }
            activity.hasNoData = activity.hasPlaceholder();
            activity.refreshIfVisible();
        }
    }
}
