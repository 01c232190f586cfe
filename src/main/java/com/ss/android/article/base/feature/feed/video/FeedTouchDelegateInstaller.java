/*
 * One-shot pre-draw hook that widens the tap area of the dislike button inside the holder's
 * contents wrapper, once layout has placed it. It acts only when both the info layout and its
 * dislike view are visible.
 */
package com.ss.android.article.base.feature.feed.video;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.UIUtils;

class FeedTouchDelegateInstaller implements ViewTreeObserver.OnPreDrawListener{

    final FeedCellHolder owner;

    FeedTouchDelegateInstaller(FeedCellHolder holder) {
        owner = holder;
    }

    @Override
    public boolean onPreDraw() {
        // Unregisters on the first call, so it runs once per registration.
        owner.contentsWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
        View view = null;
        if (owner.infoLayout != null && owner.infoLayout.getVisibility() == View.VISIBLE) {
            if (owner.infoLayout.dislikeView != null && owner.infoLayout.dislikeView.getVisibility() == View.VISIBLE) {
                view = owner.infoLayout.dislikeView;
            }
        }
        if (view != null) {
            int loc[] = UIUtils.getLocationInAncestor(view, owner.contentsWrapper);
            if (loc != null) {
                Rect bounds = new Rect();
                int topBottomDelta = (int)UIUtils.dip2Px(owner.context, 10);
                int rightDelta = (int)UIUtils.dip2Px(owner.context, 5);
                // Bounds extend 10dp left, up and down and 5dp right. For example, at 3x density a
                // 60x60 view at (300, 40) gets left 270, top 10, right 375, bottom 130.
                bounds.left = loc[0] - topBottomDelta;
                bounds.top = loc[1] - topBottomDelta;
                bounds.right = loc[0] + view.getWidth() + rightDelta;
                bounds.bottom = loc[1] + view.getHeight() + topBottomDelta;

                TouchDelegate delegate = new TouchDelegate(bounds, view);
                owner.contentsWrapper.setTouchDelegate(delegate);
            }
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
