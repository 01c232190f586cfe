/*
 * Runs when the follow control's fade-out ends. It clears toolBarShown, hides whichever follow
 * view the style uses and resets its alpha to 1. Because alpha is reset after the view is hidden,
 * the view is opaque again the next time it is made visible.
 */
package com.ss.android.article.base.feature.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.util.ViewUtils;

class FadeOutAnimatorListener extends AnimatorListenerAdapter
{
    @Override
    public void onAnimationEnd(Animator animation)
    {
        this.owner.toolBarShown = false;
        if(owner.isUgcStyle)
        {
            UIUtils.setVisibility(owner.followPgcLayout, View.GONE);
            owner.followPgcLayout.setAlpha(1.0F);
            // The UGC text margin goes back to 10 dp, replacing the 13.5 dp that
            // FollowAnimationEndListener sets.
            UIUtils.setMargins(owner.followPgcText, ViewUtils.dpToPx(10F), -3, -3, -3);
        } else
        {
            UIUtils.setVisibility(owner.followText, View.GONE);
            owner.followText.setAlpha(1.0F);
        }
    }

    FadeOutAnimatorListener(MediaViewLayout owner) {
        this.owner = owner;

    }
   MediaViewLayout owner;

  }
