/*
 * Listener for the slide-in started by showTips: it makes the bubble visible when the slide starts
 * and, when it ends, marks the bubble shown and starts the hide countdown.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.bytedance.common.utility.UIUtils;

class FloatRefreshShowEndListener extends AnimatorListenerAdapter {

    final FloatRefreshView view;

    FloatRefreshShowEndListener(FloatRefreshView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        UIUtils.setViewVisibility(view, View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // view.category is read when the animation ends, so after a category switch during the
        // slide it is the new category's timer that is held.
        CategoryRefreshTimer timer = view.timers.get(view.category);
        timer.hold();
        // visible becomes true only here, which later makes showCategory fade the bubble out
        // instead of just restarting the timer.
        view.visible = true;
    }
}
