/*
 * Carries state between cycles of the ring animation. It clears the rotation counter when the
 * animation starts. On each repeat it re-snapshots the ring, moves to the next color and ends any
 * restart.
 */
package com.ss.android.common.ui.view.progress;

import android.view.animation.Animation;

class RingAnimationListener
  implements Animation.AnimationListener
{
  final IndeterminateProgressDrawable drawable;
  final IndeterminateProgressDrawable.Ring ring;
  
  RingAnimationListener(IndeterminateProgressDrawable drawable, IndeterminateProgressDrawable.Ring ring)
  {
    this.drawable = drawable;
    this.ring = ring;
  }
  
  public void onAnimationStart(Animation animation)
  {
    this.drawable.rotationCounter = 0.0F;
  }
  
  public void onAnimationEnd(Animation animation) {}
  
  public void onAnimationRepeat(Animation animation)
  {
    // The snapshot is taken before the start trim jumps to the end trim, so startTrimPrev keeps
    // the value from before the jump.
    this.ring.storeOriginals();
    this.ring.goToNextColor();
    this.ring.setStartTrim(this.ring.getEndTrim());
    if (this.drawable.restarting)
    {
      // After the collapse cycle, the normal 1332 ms cycle takes over; the counter is not advanced
      // for that repeat.
      this.drawable.restarting = false;
      animation.setDuration(1332L);
      this.ring.setShowArrow(false);
    }
    else
    {
      // Counts 0 to 4 and wraps, matching the 1080-degree period of the canvas rotation.
      this.drawable.rotationCounter = ((this.drawable.rotationCounter + 1.0F) % 5.0F);
    }
  }
}
