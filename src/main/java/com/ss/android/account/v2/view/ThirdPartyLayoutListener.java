/*
 * Runs once, on the first layout after the arrow tap. It unregisters itself, measures the first
 * icon's new screen left, and starts the expand animation from the difference. The animator set is
 * stored on the fragment so onDestroyView can cancel it.
 */
package com.ss.android.account.v2.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.ss.android.account.validation.ThirdPartyLoginViews;

class ThirdPartyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ExpandThirdPartyListener parent;
    final Rect rect;
    final int left;

    ThirdPartyLayoutListener(ExpandThirdPartyListener parent, Rect rect, int left) {
        this.parent = parent;
        this.rect = rect;
        this.left = left;
    }

    @Override
    public void onGlobalLayout() {
        // Removing first stops later layouts from starting the animation again; levels below
        // JELLY_BEAN only have the older method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            parent.fragment.weixinIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            parent.fragment.weixinIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        parent.fragment.weixinIcon.getGlobalVisibleRect(rect);
        int firstIconLeft = rect.left;
        // The offset is new left minus old left; for example, 60 − 300 = −240 when the icon moved
        // 240 pixels to the left.
        parent.fragment.expandAnimator = ThirdPartyLoginViews.buildAnimatorSet(firstIconLeft -
                left, parent.fragment.thirdPartyIcons, parent.fragment.expandIcons);
        parent.fragment.expandAnimator.start();
    }
}
