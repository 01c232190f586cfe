/*
 * Drives the follow button's confirmation sequence. When the expand animation ends, the label
 * becomes the "followed" string, and UGC style also hides the avatar and shifts the text. This
 * listener then swaps itself for a FollowDelayAnimatorListener and posts a reverse of the same
 * animator. When that reverse ends, the delay listener waits 500 ms and starts fadeAnimator.
 */
package com.ss.android.article.base.feature.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.ViewUtils;

class FollowAnimationEndListener extends AnimatorListenerAdapter
{
    @Override
    public void onAnimationEnd(Animator animation)
    {
        if(owner.isUgcStyle)
        {
            owner.followPgcText.setText(AppContext.getAppContext().getResources().getString(R.string.video_detail_pgc_followed));
            UIUtils.setMargins(owner.followPgcText, ViewUtils.dpToPx(13.5F), -3, -3, -3);
            UIUtils.setVisibility(owner.followPgcAvatar, View.GONE);
        } else
        {
            owner.followText.setText(AppContext.getAppContext().getResources().getString(R.string.video_detail_pgc_followed));
        }
        // Removing this listener first means the end of the reverse run doesn't re-enter here. The
        // new listener reaches both animators through this object.
        expandAnimator.removeListener(this);
        expandAnimator.addListener(new FollowDelayAnimatorListener(this));
        // Posting to the main handler lets this end callback return before the animator runs
        // again.
        AppContext.getMainHandler().post(new ReverseAnimationRunnable(this));
    }

    FollowAnimationEndListener(MediaViewLayout owner, ValueAnimator expandAnimator, ValueAnimator fadeAnimator) {
        this.owner = owner;
        this.expandAnimator = expandAnimator;
        this.fadeAnimator = fadeAnimator;
    }
    MediaViewLayout owner;
    final ValueAnimator expandAnimator;
    final ValueAnimator fadeAnimator;

}
