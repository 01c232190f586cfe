/*
 * Runs after the layout pass that follows the expand tap. It measures how far the weixin icon
 * moved and starts the icon animation with that distance.
 */
package com.ss.android.account.v2.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.ss.android.account.validation.ThirdPartyLoginViews;

class ThirdPartyExpandLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final ThirdPartyExpandClickListener expandListener;
    final Rect rect;
    final int left;

    ThirdPartyExpandLayoutListener(ThirdPartyExpandClickListener expandListener,
                                   Rect rect,
                                   int left){
        this.expandListener = expandListener;
        this.rect = rect;
        this.left = left;
    }
    @Override
    public void onGlobalLayout() {
        // Removed first so it runs once; API 16 added the renamed remove method, and older
        // versions need the deprecated one.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            expandListener.fragment.weixinImage.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }else{
            expandListener.fragment.weixinImage.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        }
        expandListener.fragment.weixinImage.getGlobalVisibleRect(rect);
        int backViewLeft = rect.left;
        // Negative when the icon moved left; for example, an old left of 480 and a new left of 120
        // give -360.
        int horizontalTranslation = backViewLeft-left;
        // Stored on the fragment so onDestroyView can cancel it if it is still running.
        expandListener.fragment.expandAnimator = ThirdPartyLoginViews
                .buildAnimatorSet(horizontalTranslation,
                        expandListener.fragment.thirdPartyIcons,
                        expandListener.fragment.expandIcons);
        expandListener.fragment.expandAnimator
                .start();
    }
}
