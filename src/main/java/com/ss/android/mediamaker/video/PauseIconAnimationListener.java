/*
 * Animation listener for the record button. When the animation ends, it swaps the button's
 * background to the theme's pause icon; start and repeat do nothing.
 */
package com.ss.android.mediamaker.video;

import android.view.animation.Animation;

import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.theme.ThemeResources;

class PauseIconAnimationListener implements Animation.AnimationListener{

  final VideoCaptureFragment owner;

  PauseIconAnimationListener(VideoCaptureFragment owner) {

    this.owner = owner;
  }

  @Override public void onAnimationStart(Animation animation) {

  }

  @Override public void onAnimationEnd(Animation animation) {

    // The drawable is resolved through ThemeResources at the time the animation ends, so it
    // follows the theme active then.
    owner.controlButton.setBackgroundDrawable(DrawableUtils.getDrawable(owner.getActivity(), ThemeResources.resolveResource(
        R.drawable.material_upload_video_pause)));
  }

  @Override public void onAnimationRepeat(Animation animation) {

  }
}
