/*
 * Animates the video view between its base size and a scaled size, updating translation and layout
 * size on each frame. The scale factor runs linearly from 1 at value 0 to the start scale at value
 * 1. Example: startWidthScale 2 and baseWidth 300 at value 0.5 give (1*0.5+1)*300 = 450.
 */
package com.ss.android.article.base.feature.video;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class LayoutSizeUpdateListener  implements ValueAnimator.AnimatorUpdateListener
{
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        // Entering fullscreen moves the view from startTranslationY toward centerTranslationY.
        // Leaving moves it the other way and subtracts the status bar height on every frame.
        if (isScreenFull) {
            this.view.setTranslationY(owner.startTranslationY + (owner.centerTranslationY - owner.startTranslationY) * value);
        } else {
            this.view.setTranslationY(owner.centerTranslationY + (owner.startTranslationY - owner.centerTranslationY) * value - owner.statusBarHeight);
        }
        ViewGroup.LayoutParams vl = view.getLayoutParams();
        vl.width = (int) (((startWidthScale - 1.0F) * value + 1.0F) * baseWidth);
        vl.height = (int) ((value * (startHeightScale - 1.0F) + 1.0F) * baseHeight);
        view.setLayoutParams(vl);
        // Margins are reset on every frame, after the new layout params are applied.
        owner.resetMarginsForFullScreen();
    }

    LayoutSizeUpdateListener(MediaViewLayout owner, boolean screenFull, View view, float startWidthScale, int baseWidth, float startHeightScale, int baseHeight) {
        this.owner = owner;
        this.isScreenFull = screenFull;
        this.view = view;
        this.startWidthScale = startWidthScale;
        this.baseWidth = baseWidth;
        this.startHeightScale = startHeightScale;
        this.baseHeight = baseHeight;
    }

   MediaViewLayout owner;

   final boolean isScreenFull;
   final View view;
   final float startWidthScale;
   final int baseWidth;
   final float startHeightScale;
   final int baseHeight;
}
