/*
 * Scales the follow control on each animation frame, applying the float value to both X and Y so
 * the control grows evenly; a value of 1.2 gives 120% size. isUgcStyle selects followPgcLayout or
 * followText, and a null view is skipped.
 */
package com.ss.android.article.base.feature.video;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float scaleValue = ((Float)animation.getAnimatedValue()).floatValue();
        if(owner.isUgcStyle)
        {
            if(owner.followPgcLayout != null)
            {
                owner.followPgcLayout.setScaleX(scaleValue);
                owner.followPgcLayout.setScaleY(scaleValue);
            }
        } else
        if(owner.followText != null)
        {
            owner.followText.setScaleX(scaleValue);
            owner.followText.setScaleY(scaleValue);
        }
    }

    ScaleUpdateListener(MediaViewLayout owner) {
        this.owner = owner;

    }
    MediaViewLayout owner;
  }
