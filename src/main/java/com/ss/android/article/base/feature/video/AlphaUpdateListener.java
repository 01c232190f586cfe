/*
 * Fades the follow control of a MediaViewLayout by copying each animation frame's float value into
 * one view's alpha. The owner's isUgcStyle flag picks followPgcLayout or followText, and a null
 * target is skipped.
 */
package com.ss.android.article.base.feature.video;

import android.animation.ValueAnimator;

class AlphaUpdateListener  implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        float alphaValue = ((Float)animation.getAnimatedValue()).floatValue();
        if(owner.isUgcStyle)
        {
            if(owner.followPgcLayout != null)
                owner.followPgcLayout.setAlpha(alphaValue);
        } else
        {
            if(owner.followText != null)
                owner.followText.setAlpha(alphaValue);
        }

    }

    AlphaUpdateListener(MediaViewLayout owner) {
        this.owner = owner;

    }
    MediaViewLayout owner;
}
