/*
 * Listener for the 300 ms alpha fade started by fadeOut. It keeps the bubble visible while it
 * fades, then hides it and restarts the countdown of the category it was shown for.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.bytedance.common.utility.UIUtils;

class FloatRefreshFadeOutListener extends AnimatorListenerAdapter {

    final FloatRefreshView view;
    final String category;

    FloatRefreshFadeOutListener(FloatRefreshView view, String category) {
        this.view = view;
        this.category = category;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        UIUtils.setViewVisibility(view, View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        UIUtils.setViewVisibility(view, View.GONE);
        // Alpha goes back to 1 so the view is not left transparent once the fade has set it to 0.
        view.setAlpha(1);
        // Uses the category captured when the fade began, not view.category, so a switch during
        // the fade still restarts the timer that was shown; that timer must already be in the map.
        view.timers.get(category).restart();
    }
}
