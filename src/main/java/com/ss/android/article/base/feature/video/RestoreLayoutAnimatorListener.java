/*
 * Completes a size animation of the video view. It centres the view in its RelativeLayout parent
 * at the target size and clears the translation set during the animation. For fullscreen it only
 * resets margins. Otherwise it restores the margins and the related layout, sets the player
 * background colour and takes the activity out of fullscreen.
 */
package com.ss.android.article.base.feature.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.StatusBarUtils;

class RestoreLayoutAnimatorListener extends AnimatorListenerAdapter
{
    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        ViewGroup.LayoutParams vl = view.getLayoutParams();
        // With any other layout params type the size is left alone, and only the translation and
        // margin steps run.
        if(vl instanceof android.widget.RelativeLayout.LayoutParams)
        {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)vl;
            // removeRule needs API 17; older versions clear the rule by setting it to 0.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                rl.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            else
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            // Once the horizontal rule is cleared, CENTER_IN_PARENT alone centres the view both
            // ways.
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl.width = targetWidth;
            rl.height = targetHeight;
            view.setLayoutParams(rl);
        }
        // Clearing the offset left from the animation frames leaves the centring rule as the only
        // thing setting the position.
        view.setTranslationY(0.0F);
        if(isScreenFull)
            owner.resetMarginsForFullScreen();
        else
        {
            owner.restoreMargins();
            owner.restoreRelatedLayout();
            owner.containerView.setBackgroundResource(R.color.video_playerbg_color);
            Activity activity = ViewUtils.findActivity(owner.containerView);
            // When no activity can be found from the container, the status bar is left as it is.
            if(activity != null)
                StatusBarUtils.exitFullScreen(activity);
        }
    }

    RestoreLayoutAnimatorListener(MediaViewLayout owner, View view, int targetWidth, int targetHeight, boolean isScreenFull) {
        this.owner = owner;
        this.view = view;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.isScreenFull = isScreenFull;
    }
    MediaViewLayout owner;
    final View view;
    final int targetWidth;
    final int targetHeight;
    final boolean isScreenFull;
   }
