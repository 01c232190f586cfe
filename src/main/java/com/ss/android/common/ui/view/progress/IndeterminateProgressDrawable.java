/*
 * Draws a spinning arc that grows and shrinks, with an optional arrow, as an indeterminate
 * progress indicator. Geometry and colors live in the nested Ring; the drawable scales them from
 * dp, rotates the canvas and owns one repeating Animation. That Animation is started on the host
 * view, so frames arrive only while that view draws. RingAnimation computes each frame by calling
 * back into this class, and RingAnimationListener advances the color and the snapshots on each
 * repeat. Nothing moves until start runs; stop clears the view animation and resets the ring.
 */
package com.ss.android.common.ui.view.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.TintAwareDrawable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class IndeterminateProgressDrawable
    extends Drawable
    implements Animatable, TintAwareDrawable
{
  static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR;
  private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
  private Animation animation;
  private final ArrayList<Animation> animations = new ArrayList();
  private final Drawable.Callback callback = new CallbackDelegate(this);
  /**
   * Single-color scheme used until setColorSchemeColors or setTint replaces it.
   */
  private final int[] colors = { -16777216 };
  private double height;
  /**
   * Extra canvas rotation in degrees, applied around the center of the bounds in draw.
   */
  private float canvasRotation;
  /**
   * True while an arc left visible by an earlier run is being collapsed. start sets it, the
   * listener clears it on the first repeat, and RingAnimation reads it to choose its branch.
   */
  boolean restarting;
  /**
   * Cycle counter from 0 to 4. It is reset when the animation starts, advanced on each normal
   * repeat, and drives the slow canvas rotation.
   */
  float rotationCounter;
  private final Ring ring;
  private Resources resources;
  /**
   * May be null; in that case start and stop never touch an animation.
   */
  private View view;
  private double width;

  public IndeterminateProgressDrawable(Context context, View parent)
  {
    this.view = parent;
    this.resources = context.getResources();
    this.ring = new Ring(this.callback);
    this.ring.setColors(this.colors);
    setSize(1);
    createAnimation();
  }

  /**
   * All lengths are in dp and are multiplied by the density. With density 2 and the small size
   * this gives a 56 px square, radius 20, stroke 5.2, a 20 by 10 arrow, and insets of 28 - 20 = 8.
   * Stroke width and radius must be set before setInsets, which reads both.
   */
  private void setSizeParameters(double widthDp, double heightDp, double centerRadiusDp, double strokeWidthDp, float arrowWidthDp, float arrowHeightDp)
  {
    IndeterminateProgressDrawable.Ring ring = this.ring;
    float screenDensity = this.resources.getDisplayMetrics().density;
    this.width = (widthDp * screenDensity);
    this.height = (heightDp * screenDensity);
    ring.setStrokeWidth((float)strokeWidthDp * screenDensity);
    ring.setRingRadius(screenDensity * centerRadiusDp);
    ring.setColorIndex(0);
    ring.setArrowDimensions(arrowWidthDp * screenDensity, screenDensity * arrowHeightDp);
    ring.setInsets((int)this.width, (int)this.height);
  }

  public void setSize(int size) {
    // 0 selects the large 56 dp size; any other value selects the 28 dp size.
    if (size == 0) {
      setSizeParameters(56.0D, 56.0D, 12.5D, 3.0D, 12.0F, 6.0F);
    } else {
      setSizeParameters(28.0D, 28.0D, 10.0D, 2.5999999046325684D, 10.0F, 5.0F);
    }
  }

  /**
   * Trims are fractions of a full turn. drawRing multiplies them by 360, so 0.25 is 90 degrees.
   */
  public void setStartEndTrim(float startAngle, float endAngle) {
    IndeterminateProgressDrawable.Ring ring = this.ring;
    ring.setStartTrim(startAngle);
    ring.setEndTrim(endAngle);
  }

  /**
   * The size of the arrow at the ring's end, from 0 (none) to 1 (full size).
   */
  public void setScale(float scale) {
    this.ring.arrowScale = scale;
    invalidateSelf();
  }

  public void setRotation(float rotation) {
    this.ring.setRingRotation(rotation);
  }

  public void setColorSchemeColors(int... colors) {
    IndeterminateProgressDrawable.Ring ring = this.ring;
    // colors must hold at least one entry, because setColorIndex reads colors[0] at once.
    ring.setColors(colors);
    ring.setColorIndex(0);
  }

  public int getIntrinsicHeight() {
    return (int)this.height;
  }

  public int getIntrinsicWidth() {
    return (int)this.width;
  }

  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    int saveCount = canvas.save();
    // restoreToCount also undoes the rotation that drawArrow leaves on the canvas.
    canvas.rotate(this.canvasRotation, bounds.exactCenterX(), bounds.exactCenterY());
    this.ring.drawRing(canvas, bounds);
    canvas.restoreToCount(saveCount);
  }

  public void setAlpha(int alpha) {
    // Alpha is only stored on the ring, where drawRing reads it to decide on the background
    // circle. No redraw is requested here.
    this.ring.setAlpha(alpha);
  }

  public int getAlpha() {
    return this.ring.getAlpha();
  }

  public void setColorFilter(ColorFilter colorFilter) {
    this.ring.setColorFilter(colorFilter);
  }

  void setCanvasRotation(float rotation) {
    this.canvasRotation = rotation;
    invalidateSelf();
  }

  public int getOpacity() {
    return -3;
  }

  public boolean isRunning() {
    // Running means some animation in the list has started and not yet ended; only one is ever
    // added, in createAnimation.
    ArrayList<Animation> animations = this.animations;
    int n = animations.size();
    for (int i = 0; i < n; i++) {
      Animation animator = animations.get(i);
      if (animator.hasStarted() && !animator.hasEnded()) {
        return true;
      }
    }
    return false;
  }

  public void start()
  {
    // This snapshot of the trims and rotation is the starting point RingAnimation eases from.
    this.animation.reset();
    this.ring.storeOriginals();
    // A visible arc is first shrunk back before the regular spin starts
    if (this.ring.getEndTrim() != this.ring.getStartTrim())
    {
      // 666 ms is half of the normal 1332 ms cycle; the listener switches back to 1332 on the
      // first repeat.
      this.restarting = true;
      this.animation.setDuration(666L);
      if(view!=null){
          this.view.startAnimation(this.animation);
      }
    }
    else
    {
      // With no visible arc, the cycle starts fresh from zero trims, zero rotation and the first
      // color.
      this.ring.setColorIndex(0);
      this.ring.resetOriginals();
      this.animation.setDuration(1332L);
      if(view!=null){
          this.view.startAnimation(this.animation);
      }
    }
  }

  public void stop()
  {
    if(this.view!=null){
        this.view.clearAnimation();
    }
    // Returns the ring to zero trims, zero rotation, the first color and no arrow, so a later
    // start takes the fresh-cycle branch.
    setCanvasRotation(0.0F);
    this.ring.setShowArrow(false);
    this.ring.setColorIndex(0);
    this.ring.resetOriginals();
  }

  float computeStrokeAngle(IndeterminateProgressDrawable.Ring ring)
  {
    // Ratio of stroke width to circumference, passed through Math.toRadians. RingAnimation
    // subtracts it from the 0.8-turn span, and applyAnimationFrame stops short of the end trim by
    // this amount.
    double strokeWidth = ring.getStrokeWidth();
    double circumference = 2 * Math.PI * ring.getRingRadius();
    return (float)Math.toRadians(strokeWidth / circumference);
  }

  // Linear blend of each ARGB channel between the two colors
  private int interpolateColor(float currentRatio, int color, int nextColor)
  {
    // Each channel is start + (end - start) * ratio, truncated. For example, ratio 0.5 from a
    // channel of 0 to 255 gives 127, and ratio 0 returns the start color unchanged.
    int startColor = Integer.valueOf(color).intValue();
    int startA = startColor >> 24 & 0xFF;
    int startR = startColor >> 16 & 0xFF;
    int startG = startColor >> 8 & 0xFF;
    int startB = startColor & 0xFF;
    int endColor = Integer.valueOf(nextColor).intValue();
    int endA = endColor >> 24 & 0xFF;
    int endR = endColor >> 16 & 0xFF;
    int endG = endColor >> 8 & 0xFF;
    int endB = endColor & 0xFF;
    return (startA + (int)((endA - startA) * currentRatio)) << 24
        | (startR + (int)((endR - startR) * currentRatio)) << 16
        | (startG + (int)((endG - startG) * currentRatio)) << 8
        | (startB + (int)((endB - startB) * currentRatio));
  }

  void updateRingColor(float interpolatedTime, IndeterminateProgressDrawable.Ring ring)
  {
    // The color holds for the first three quarters of a cycle, then blends toward the next color;
    // at 0.875 the ratio is (0.875 - 0.75) / 0.25 = 0.5. On repeat, goToNextColor lands exactly on
    // the next color.
    if (interpolatedTime > 0.75F)
    {
      int color = interpolateColor((interpolatedTime - 0.75F) / 0.25F, ring.getStartingColor(), ring.getNextColor());
      ring.setColor(color);
    }
  }

  void applyAnimationFrame(float interpolatedTime, IndeterminateProgressDrawable.Ring ring)
  {
    // Collapse step used while restarting. The start trim moves linearly from its snapshot to just
    // short of the end trim, which holds still, while rotation climbs to the next whole step. For
    // example, rotationPrev 0.3 gives a target of 1 + floor(0.375) = 1, so rotation goes from 0.3
    // to 1.
    updateRingColor(interpolatedTime, ring);
    float targetRotation = (float)(1.0D + Math.floor(ring.getRotationPrev() / 0.8F));
    float startingRotation = computeStrokeAngle(ring);
    float startTrim = ring.getStartTrimPrev();
    float startingStartTrim = ring.getEndTrimPrev() - startingRotation - ring.getStartTrimPrev();
    ring.setStartTrim(startingStartTrim * interpolatedTime + startTrim);
    ring.setEndTrim(ring.getEndTrimPrev());
    startingRotation = ring.getRotationPrev();
    ring.setRingRotation(startingRotation + (targetRotation - ring.getRotationPrev()) * interpolatedTime);
  }

  private void createAnimation()
  {
    IndeterminateProgressDrawable.Ring ring = this.ring;
    Animation animation = new RingAnimation(this, ring);
    // Repeats forever, restarting at 0 each time; every repeat fires the listener, which carries
    // state from one cycle to the next.
    animation.setRepeatCount(Animation.INFINITE);
    animation.setRepeatMode(Animation.RESTART);
    // Linear timing keeps interpolatedTime equal to the elapsed fraction; RingAnimation applies
    // the easing itself, once for each half.
    animation.setInterpolator(LINEAR_INTERPOLATOR);
    animation.setAnimationListener(new RingAnimationListener(this, ring));
    this.animation = animation;
    this.animations.add(animation);
  }

  public void setTintList(ColorStateList tint) {
  }

  public void setTintMode(PorterDuff.Mode tintMode) {
  }

  public void setTint(int tintColor) {
    // A tint replaces the whole color scheme with that single color.
    setColorSchemeColors(new int[] { tintColor });
  }

  static
  {
    // Shared with RingAnimation, which eases both halves of each cycle with it.
    FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
  }

  /**
   * Holds the arc state that draw reads: trims and rotation in turns, the current color from a
   * cyclic list, stroke and inset sizes, and the arrow shape. The setters for trim, rotation,
   * stroke, color filter and arrow visibility call invalidateRing, so the outer drawable redraws.
   */
  static class Ring
  {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private int colorIndex;
    private float endTrim = 0.0F;
    private float startTrim = 0.0F;
    private int alpha;
    private Path arrowPath;
    private int arrowWidth;
    private int arrowHeight;
    private final Paint arcPaint;
    private final RectF arcBounds;
    private double ringRadius;
    private float rotation = 0.0F;
    private int backgroundColor;
    private int[] colors;
    private final Paint arrowPaint;
    private float strokeWidth = 5.0F;
    private float arrowScale;
    /**
     * Distance from the edge of the bounds to the arc's center line; it stays 2.5 until setInsets
     * computes it.
     */
    private float strokeInset = 2.5F;
    /**
     * Snapshots of the start trim, end trim and rotation, taken at start and on each repeat.
     * Animation frames are computed from these rather than from the live values.
     */
    private float startTrimPrev;
    private float endTrimPrev;
    private float rotationPrev;
    private boolean showArrow;
    private final Drawable.Callback callback;

    public Ring(Drawable.Callback callback)
    {
        arcBounds = new RectF();
        arcPaint = new Paint();
        arrowPaint = new Paint();
      this.callback = callback;
      this.arcPaint.setStrokeCap(Paint.Cap.SQUARE);
      this.arcPaint.setAntiAlias(true);
      this.arcPaint.setStyle(Paint.Style.STROKE);
      this.arrowPaint.setStyle(Paint.Style.FILL);
      this.arrowPaint.setAntiAlias(true);
    }

    public void setArrowDimensions(float width, float height)
    {
      this.arrowWidth = ((int)width);
      this.arrowHeight = ((int)height);
    }

    public void drawRing(Canvas c, Rect bounds)
    {
      RectF arcBounds = this.arcBounds;
      arcBounds.set(bounds);
      // Insetting keeps the centered stroke inside the bounds.
      arcBounds.inset(this.strokeInset, this.strokeInset);
      // For example, startTrim 0.1, endTrim 0.6 and rotation 0.25 give a start of 126 degrees and
      // a sweep of 180.
      float startAngle = (this.startTrim + this.rotation) * 360.0F;
      float sweepAngle = (this.endTrim + this.rotation) * 360.0F - startAngle;
      this.arcPaint.setColor(this.color);
      c.drawArc(arcBounds, startAngle, sweepAngle, false, this.arcPaint);
      drawArrow(c, startAngle, sweepAngle, bounds);
      if (this.alpha < 255)
      {
        this.circlePaint.setColor(this.backgroundColor);
        // The circle's alpha is the complement of the ring's; for example, a ring alpha of 200
        // gives 55.
        int baseAlpha = 255 - this.alpha;
        this.circlePaint.setAlpha(baseAlpha);
        c.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width()/2, this.circlePaint);
      }
    }

    private void drawArrow(Canvas c, float startAngle, float sweepAngle, Rect bounds)
    {
      if (this.showArrow)
      {
        if (this.arrowPath == null)
        {
          this.arrowPath = new Path();
          this.arrowPath.setFillType(Path.FillType.EVEN_ODD);
        }
        else
        {
          this.arrowPath.reset();
        }
        // The cast truncates strokeInset before halving, so an inset of 8 gives 4 times the arrow
        // scale.
        float inset = (int)this.strokeInset / 2 * this.arrowScale;
        // cos 0 and sin 0 put the anchor at the ring's rightmost point, angle 0; the canvas
        // rotation below turns it to the end of the arc, less 5 degrees.
        float x = (float)(this.ringRadius * Math.cos(0.0D) + bounds.exactCenterX());
        float y = (float)(this.ringRadius * Math.sin(0.0D) + bounds.exactCenterY());
        this.arrowPath.moveTo(0.0F, 0.0F);
        this.arrowPath.lineTo(this.arrowWidth * this.arrowScale, 0.0F);
        this.arrowPath.lineTo(this.arrowWidth * this.arrowScale / 2.0F, this.arrowHeight * this.arrowScale);
        this.arrowPath.offset(x - inset, y);
        this.arrowPath.close();
        this.arrowPaint.setColor(this.color);
        // This rotation is not undone here; restoreToCount in draw removes it. The background
        // circle drawn afterwards is centered on the pivot, so the rotation does not move it.
        c.rotate(startAngle + sweepAngle - 5.0F, bounds.exactCenterX(), bounds.exactCenterY());
        c.drawPath(this.arrowPath, this.arrowPaint);
      }
    }

    public void setColors(int[] colors)
    {
      this.colors = colors;
      setColorIndex(0);
    }

    public void setColor(int color)
    {
      this.color = color;
    }

    public void setColorIndex(int index)
    {
      this.colorIndex = index;
      // There is no range check: index must lie within colors.
      this.color = this.colors[this.colorIndex];
    }

    public int getNextColor()
    {
      return this.colors[getNextColorIndex()];
    }

    private int getNextColorIndex()
    {
      // Wraps around; for example, with 3 colors, index 2 goes to 0.
      return (this.colorIndex + 1) % this.colors.length;
    }

    public void goToNextColor()
    {
      setColorIndex(getNextColorIndex());
    }

    public void setColorFilter(ColorFilter filter)
    {
      // Only the arc paint gets the filter; the arrow is drawn with its own unfiltered paint.
      this.arcPaint.setColorFilter(filter);
      invalidateRing();
    }

    public void setAlpha(int alpha)
    {
      this.alpha = alpha;
    }

    public int getAlpha()
    {
      return this.alpha;
    }

    public void setStrokeWidth(float strokeWidth)
    {
      this.strokeWidth = strokeWidth;
      this.arcPaint.setStrokeWidth(strokeWidth);
      invalidateRing();
    }

    public float getStrokeWidth()
    {
      return this.strokeWidth;
    }

    public void setStartTrim(float startTrim)
    {
      this.startTrim = startTrim;
      invalidateRing();
    }

    public float getStartTrim()
    {
      return this.startTrim;
    }

    public float getStartTrimPrev()
    {
      return this.startTrimPrev;
    }

    public float getEndTrimPrev()
    {
      return this.endTrimPrev;
    }

    public int getStartingColor()
    {
      return this.colors[this.colorIndex];
    }

    public void setEndTrim(float endTrim)
    {
      this.endTrim = endTrim;
      invalidateRing();
    }

    public float getEndTrim()
    {
      return this.endTrim;
    }

    public void setRingRotation(float rotation)
    {
      this.rotation = rotation;
      invalidateRing();
    }

    public void setInsets(int width, int height)
    {
      float minEdge = Math.min(width, height);
      float insets;
      // Without a positive radius, or with a negative edge, the inset falls back to half the
      // stroke rounded up; for example, a stroke of 5.2 gives 3.
      if ((this.ringRadius <= 0.0D) || (minEdge < 0.0F)) {
        insets = (float)Math.ceil(this.strokeWidth / 2.0F);
      } else {
        insets = (float)(minEdge / 2.0F - this.ringRadius);
      }
      this.strokeInset = insets;
    }

    public void setRingRadius(double ringRadius)
    {
      this.ringRadius = ringRadius;
    }

    public double getRingRadius()
    {
      return this.ringRadius;
    }

    public void setShowArrow(boolean show)
    {
      if (this.showArrow != show)
      {
        this.showArrow = show;
        invalidateRing();
      }
    }

    public float getRotationPrev()
    {
      return this.rotationPrev;
    }

    public void storeOriginals()
    {
      this.startTrimPrev = this.startTrim;
      this.endTrimPrev = this.endTrim;
      this.rotationPrev = this.rotation;
    }

    public void resetOriginals()
    {
      // Zeroes both the snapshots and the live values, so the next frame starts from an empty arc.
      this.startTrimPrev = 0.0F;
      this.endTrimPrev = 0.0F;
      this.rotationPrev = 0.0F;
      setStartTrim(0.0F);
      setEndTrim(0.0F);
      setRingRotation(0.0F);
    }

    private void invalidateRing()
    {
      // The delegate ignores its argument, so null is enough.
      this.callback.invalidateDrawable(null);
    }
  }
}
