/*
 * Computes each frame of the progress ring by writing trims, rotation, color and canvas rotation
 * into the drawable and its Ring. The Transformation is left untouched, so the host view itself
 * does not move. While restarting it defers to applyAnimationFrame; otherwise it runs the normal
 * cycle from the Ring's snapshots.
 */
package com.ss.android.common.ui.view.progress;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class RingAnimation
  extends Animation
{
  final IndeterminateProgressDrawable drawable;
  final IndeterminateProgressDrawable.Ring ring;

  RingAnimation(IndeterminateProgressDrawable drawable, IndeterminateProgressDrawable.Ring ring)
  {
    this.drawable = drawable;
    this.ring = ring;
  }

  public void applyTransformation(float interpolatedTime, Transformation t)
  {
    if (this.drawable.restarting)
    {
      this.drawable.applyAnimationFrame(interpolatedTime, this.ring);
    }
    else
    {
      float startingRotation = this.drawable.computeStrokeAngle(this.ring);
      float startingEndTrim = this.ring.getEndTrimPrev();
      float startingStartTrim = this.ring.getStartTrimPrev();
      float startingRotation2 = this.ring.getRotationPrev();
      this.drawable.updateRingColor(interpolatedTime, this.ring);
      // First half moves the start of the arc, second half moves its end
      if (interpolatedTime <= 0.5F)
      {
        float minProgressArc = 0.8F - startingRotation;
        startingRotation = startingStartTrim + IndeterminateProgressDrawable.FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation(interpolatedTime / 0.5F) * minProgressArc;
        this.ring.setStartTrim(startingRotation);
      }
      if (interpolatedTime > 0.5F)
      {
        float minProgressArc = 0.8F - startingRotation;
        float ClampedBaseProgress = (interpolatedTime - 0.5F) / 0.5F;
        startingRotation = startingEndTrim + minProgressArc * IndeterminateProgressDrawable.FAST_OUT_SLOW_IN_INTERPOLATOR.getInterpolation(ClampedBaseProgress);
        this.ring.setEndTrim(startingRotation);
      }
      // The ring gains a quarter turn per cycle.
      startingRotation = startingRotation2 + 0.25F * interpolatedTime;
      this.ring.setRingRotation(startingRotation);
      // On top of 1080 × counter / 5, the canvas gains 216 degrees per cycle. At counter 4 and t =
      // 1 this is 864 + 216 = 1080, a whole number of turns, so wrapping the counter to 0 causes
      // no jump.
      startingRotation2 = this.drawable.rotationCounter / 5.0F;
      this.drawable.setCanvasRotation(1080.0F * startingRotation2 + 216.0F * interpolatedTime);
    }
  }
}
