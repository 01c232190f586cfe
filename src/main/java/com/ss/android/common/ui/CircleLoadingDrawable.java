/*
 * Draws an animated loading indicator in a square whose side is the smaller of the bounds' width
 * and height. The indicator is a filled center circle plus an outline path. Driven by a 0–1
 * progress value, the outline is a shape that morphs and turns. After start(), it is instead a
 * spinning ring arc, with dots moving out of the center circle and fading toward the edges. All
 * geometry comes from the size computed in onBoundsChange, and a start() made before that is held
 * in pendingStart. Animation runs as an AnimatorSet: an intro animator whose listener builds the
 * ring arc, then an endless loop whose listeners move and respawn the dots. draw() reads the
 * package-visible fields those listeners write.
 */
package com.ss.android.common.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.ss.android.article.videp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleLoadingDrawable extends Drawable implements Animatable {

    /**
     * Draw modes: FILL scales the whole drawing by progress about the center. PROGRESS_ANIMATING
     * keeps full scale but lifts the outline toward the ring's top as progress drops. SPINNING
     * draws the ring arc and the dot layer and rotates the outline by the loop fraction.
     */
    private static final int DRAW_MODE_PROGRESS_ANIMATING = 1;
    private static final int DRAW_MODE_FILL = 0;
    private static final int DRAW_MODE_SPINNING = 2;

    //动画延时时间的参考值
    private static final float TIME_UNIT_SHIFT_MS = 1700f;
    /**
     * Opaque light grey used for the outline path in every mode; only the fill paint and the
     * gradient follow applyColor.
     */
    private static final int DEFAULT_COLOR = 0xFFF0F0F0;

    /**
     * Geometry set in onBoundsChange. For a 100 px square: radius 50, baseRadius 25 (the center
     * circle), ringOffset 32 (top edge to the ring's top), unitSize 14 (half the outline's full
     * width) and pixelScale 50/425 ≈ 0.118.
     */
    private int radius;
    private float baseRadius;
    private float unitSize;
    private float ringOffset;
    private float pixelScale;

    /**
     * Outline drawn with pathPaint. buildPath fills it in the local coordinates of a pathWidth
     * square, while ScaleUpdateListener replaces it with a ring arc in drawable coordinates.
     */
    Path circlePath;
    private float pathWidth;
    private Paint pathPaint;

    private Paint fillPaint;
    private Matrix matrix;

    /**
     * Radial gradient composited with SRC_IN over the dot layer, so the dots take its color and
     * alpha.
     */
    private Paint gradientPaint;

    /**
     * Kept in 0–1 by setProgress; start() sets it to −1 only for a moment.
     */
    private float progress;
    private int size;
    private boolean pendingStart;
    private int color;
    private AnimatorSet animatorSet;
    private int drawMode = DRAW_MODE_FILL;
    /**
     * Number of loop repeats so far; dot delays and elapsed time are measured as repeatIndex plus
     * the loop fraction.
     */
    int repeatIndex;
    /**
     * Multiplier on the center circle's radius, pulsed during the intro.
     */
    float dotScale = 1;
    final List<Dot> dots = new ArrayList<>();
    /**
     * −1 until the loop animator starts; draw() skips the dot layer and the rotation while it is
     * negative.
     */
    float progressFraction = -1;

    /**
     * Created once and reused, so stop() can detach these same instances from the animators.
     */
    private Animator.AnimatorListener animationListener = new SpinnerAnimatorListener(this);
    private ValueAnimator.AnimatorUpdateListener fractionUpdateListener = new FractionUpdateListener(this);
    private ValueAnimator.AnimatorUpdateListener scaleUpdateListener = new ScaleUpdateListener(this);
    private int flags; // bit 0 set: the scale-in animation finishes at once

    public CircleLoadingDrawable(Context context, int _color, int size, int _flags) {
        this.flags = _flags;
        initPaints();
        // A color of 0 selects the resource color, so fully transparent black cannot be requested
        // here.
        applyColor(_color == 0 ? context.getResources().getColor(R.color.material_red) : _color);
        // setBounds triggers onBoundsChange, which computes the geometry; with size ≤ 0 the
        // drawable stays unsized until the host sets bounds.
        if (size > 0) {
            setBounds(0, 0, size, size);
        }
    }

    private void initPaints() {
        circlePath = new Path();
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        pathPaint.setColor(DEFAULT_COLOR);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        matrix = new Matrix();
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (bounds == null) {
            return;
        }
        final int width = bounds.width();
        final int height = bounds.height();
        // Empty bounds leave the previous geometry in place.
        if (width > 0 && height > 0) {
            // Everything is laid out in the top-left size×size square; for 300×200 bounds, size is
            // 200 and radius 100.
            size = Math.min(width, height);
            radius = size / 2;
            baseRadius = 0.5f * radius;
            ringOffset = 0.32f * size;
            unitSize = 0.14f * size;

            gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            layerBounds.set(0, 0, size, size);

            pixelScale = 1f * radius / 425f;

            // Re-applied now that radius is known, because the gradient depends on it.
            applyColor(color);
            buildPath(progress);
            // Carries out a start() that was requested before bounds existed.
            if (pendingStart) {
                if (isRunning()) {
                    pendingStart = false;
                } else {
                    start();
                }
            }
        }
    }

    /**
     * Stores the color even while unsized, so onBoundsChange can apply it later.
     */
    public void applyColor(int color) {
        this.color = color;
        if (hasSize()) {
            fillPaint.setColor(this.color);
            // Integer halving gives radius 0 for a 1 px size, and then no gradient is set.
            if (radius > 0) {
                // The gradient is centered on the drawable, and its radius radius·√2 reaches the
                // corners. It is solid color to 36% of that distance, then fades to alpha 0 by
                // 74%. For radius 50 it is solid to about 25 px and clear beyond about 52 px.
                gradientPaint.setShader(new RadialGradient(radius, radius, (float) (radius * Math.sqrt(2)),
                        new int[]{this.color, this.color, 0xFFFFFF, 0xFFFFFF},
                        new float[]{0,     0.36f,     0.74f,         1}, Shader.TileMode.CLAMP));
            }
        }
    }

    public void setProgress(float progress, boolean shouldAnimate) {
        drawMode = shouldAnimate ? DRAW_MODE_PROGRESS_ANIMATING : DRAW_MODE_FILL;
        // Clamps to 0–1. Everything below runs only if the clamped value differs; setting 1.5 when
        // progress is already 1 just switches the mode, without a redraw.
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }
        if (this.progress != progress) {
            progressFraction = -1;
            if (!dots.isEmpty()) {
                dots.clear();
            }
            this.progress = progress;
            if (hasSize()) {
                buildPath(this.progress);
                // A progress change ends any running spinner.
                if (isRunning()) {
                    stop();
                }
                invalidateSelf();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (hasSize()) {
            // A single save, so restoreToCount undoes the layer, scale, translations and rotation
            // below.
            int saveCount = canvas.save();
            boolean mark = drawMode == DRAW_MODE_SPINNING;
            boolean scaled = drawMode == DRAW_MODE_FILL;
            // The dots and their bridges go into an offscreen layer only once the loop has set
            // progressFraction ≥ 0.
            if (mark && progressFraction >= 0) {
                // The layer is restored at the end of draw(); everything drawn after it also ends
                // up inside that layer.
                canvas.saveLayer(layerBounds, null, Canvas.ALL_SAVE_FLAG);
                for (Dot dot : dots) {
                    if (dot.visible) {
                        drawDot(canvas, dot);
                    }
                }
                // With SRC_IN, each dot keeps its shape but takes the gradient's color and fades
                // toward the corners.
                canvas.drawRect(layerBounds, gradientPaint);
            }
            // FILL scales about the center: at progress 0 nothing is visible, and at 0.5 the
            // circle and outline are half size.
            if (scaled) {
                canvas.scale(progress, progress, radius, radius);
            }

            canvas.drawCircle(radius, radius, baseRadius * dotScale, fillPaint);

            float dx = 0;
            float dy = 0;
            if (mark) {
                // 1440° per loop, which is four full turns every 1700 ms. The ring arc is already
                // in drawable coordinates, so no offset is needed.
                if (progressFraction >= 0) {
                    canvas.translate(radius, radius);
                    canvas.rotate(1440 * progressFraction);
                    canvas.translate(-radius, -radius);
                }
            } else if (!scaled) {
                // Centers the outline horizontally and raises it as progress falls. For size 100
                // at progress 0: pathWidth 0, dy = (100 − 36) / 2 = 32, the ring's top. At
                // progress 1: pathWidth 28 and dy 36, centered.
                dx = (size - pathWidth) / 2f;
                dy = (size - pathWidth - ((radius - ringOffset) * 2 * (1 - progress))) / 2f;
                canvas.translate(dx, dy);
            } else {
                dx = (size - pathWidth) / 2f;
                dy = (size - pathWidth) / 2f;
                canvas.translate(dx, dy);
            }

            if (!mark) {
                matrix.reset();
                // This rotates the canvas, not circlePath, so the rotations do not add up from
                // one frame to the next.
                matrix.setRotate(-270 * progress, pathWidth / 2f, pathWidth / 2f);
                canvas.concat(matrix);
            }
            canvas.drawPath(circlePath, pathPaint);

            // Undoes the translation; the restore below undoes the scale and rotation set above.
            if (dx != 0 || dy != 0) {
                canvas.translate(-dx, -dy);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    // 画点点
    private void drawDot(Canvas canvas, Dot dot) {// only called while progressFraction >= 0
        canvas.drawCircle(dot.position.x, dot.position.y, dot.radius, fillPaint);
        PointF dot1 = dot.position;
        // centerPoint is reused and reset to the center on every call.
        centerPoint.x = centerPoint.y = radius;
        PointF dot2 = centerPoint;
        float d = distance(dot2.x, dot2.y, dot1.x, dot1.y);
        float b1 = 0;
        float b2 = 0;
        float r1 = dot.radius;
        float r2 = baseRadius;
        // Skips the bridge when the dot is at the center, farther than 0.4·size (40 px for size
        // 100), or one circle lies inside the other. The last guard also keeps the acos argument
        // for b within −1..1.
        if (d == 0 || d > size * 0.4f || d <= Math.abs(r1 - r2)) {
            return;
        } else if (d < r1 + r2) {
            float denom1 = 2 * r1 * d;
            if (denom1 == 0) {
                return;
            }
            b1 = (float) Math.acos((r1 * r1 + d * d - r2 * r2) / denom1);
            float denom2 = 2 * r2 * d;
            if (denom2 == 0) {
                return;
            }
            b2 = (float) Math.acos((r2 * r2 + d * d - r1 * r1) / denom2);
        }
        // a points from the dot to the center. b is the angle at which the outer common tangent
        // touches each circle.
        float a = angleBetween(dot1.x, dot1.y, dot2.x, dot2.y);
        float b = (float) Math.acos((r1 - r2) / d);
        // Each anchor sits 30% of the way from the intersection angle toward the tangent angle: a1
        // and a2 on the dot on either side of a, and a3 and a4 on the center circle.
        float a2 = a + b1 + (b - b1) * 0.3f;
        float a1 = a - b1 - (b - b1) * 0.3f;
        float a3 = (float) (a + Math.PI - b2 - (Math.PI - b2 - b) * 0.3f);
        float a4 = (float) (a - Math.PI + b2 + (Math.PI - b2 - b) * 0.3f);

        // setPolar writes into the shared scratchPoint, so each result is copied out before the
        // next call.
        PointF temp = setPolar(scratchPoint, dot1.x, dot1.y, a2, r1);
        float x1 = temp.x;
        float y1 = temp.y;
        temp = setPolar(scratchPoint, dot1.x, dot1.y, a1, r1);
        float x4 = temp.x;
        float y4 = temp.y;
        temp = setPolar(scratchPoint, dot2.x, dot2.y, a3, r2);
        float x2 = temp.x;
        float y2 = temp.y;
        temp = setPolar(scratchPoint, dot2.x, dot2.y, a4, r2);
        float x3 = temp.x;
        float y3 = temp.y;

        if (0 == (r1 + r2)) return;
        // The handle-length factor is the gap between anchors relative to r1 + r2, capped at 0.3.
        // It is scaled down further when d is under half of r1 + r2.
        float f = Math.min(0.3f, vectorLength(setPointOffset(scratchPoint, x1, y1, x2, y2)) / (r1 + r2)) * Math.min(1, d * 2 / (r1 + r2));
        // Handles run perpendicular to each anchor's radius, so they are tangent to the circle,
        // with length r·f.
        temp = setPolar(scratchPoint, x1, y1, (float) (a2 - Math.PI / 2), r1 * f);
        float cx1 = temp.x;
        float cy1 = temp.y;
        temp = setPolar(scratchPoint, x2, y2, (float) (a3 + Math.PI / 2), r2 * f);
        float cx2 = temp.x;
        float cy2 = temp.y;
        temp = setPolar(scratchPoint, x3, y3, (float) (a4 - Math.PI / 2), r2 * f);
        float cx3 = temp.x;
        float cy3 = temp.y;
        temp = setPolar(scratchPoint, x4, y4, (float) (a1 + Math.PI / 2), r1 * f);
        float cx4 = temp.x;
        float cy4 = temp.y;

        dot.path.reset();
        dot.path.moveTo(x1, y1);
        dot.path.cubicTo(cx1, cy1, cx2, cy2, x2, y2);
        dot.path.lineTo(x3, y3);
        dot.path.cubicTo(cx3, cy3, cx4, cy4, x4, y4);
        canvas.drawPath(dot.path, fillPaint);
    }

    /**
     * Builds the morphing outline in a pathWidth square; pathWidth is 2·unitSize·fraction, so 28
     * px for size 100 at fraction 1 and 0 at fraction 0. Three cubics join the top, lower-right
     * and lower-left points of the box's inscribed circle, 120° apart. Each control point moves
     * linearly with fraction. At 1, every control point lands on its segment's endpoint, so the
     * edges are straight and the shape is a triangle.
     */
    private void buildPath(float fraction) {
        float p = unitSize * 2 * fraction;
        this.pathWidth = p;
        circlePath.reset();

        this.circlePath.moveTo(0.5f * p, 0f); // p1
        float x1 = topLeftCurveX(fraction), y1 = topLeftCurveY(x1);
        float x2 = topRightCurveX(fraction), y2 = topRightCurveY(x2);
        this.circlePath.cubicTo(p * x1, y1 * p, p * x2, y2 * p, 0.933f * p, 0.75f * p); //p2

        float x3 = bottomLeftCurveX(fraction), y3 = bottomLeftCurveY(x3);
        float x4 = bottomRightCurveX(fraction), y4 = bottomRightCurveY(x4);
        this.circlePath.cubicTo(p * x3, y3 * p, p * x4, y4 * p, 0.067f * p, 0.75f * p); //p3

        float x5 = leftCurveX(fraction), y5 = leftCurveY(x5);
        float x6 = leftEdgeX(fraction), y6 = leftEdgeY(x6);
        this.circlePath.cubicTo(p * x5, y5 * p, p * x6, y6 * p, p * 0.5f, 0f); //p4
        this.circlePath.close();
    }

    /**
     * Rebuilds path as a stroke on the ring of radius radius − ringOffset that widens from a
     * point. It starts at the ring's top and curves to an inner end placed fraction·90° clockwise.
     * A half-circle cap crosses to the outer end, and the path curves back to the top. For size
     * 100: strokeWidth 2, outer radius 18, inner radius 14. Fraction 0 ends at (50, 36); fraction
     * 1 ends at inner (64, 50) and outer (68, 50).
     */
    void appendRingArc(Path path, float fraction) {
        float strokeWidth = size * 0.02f;
        float angle = (float) (fraction * Math.PI / 2 + 3 * Math.PI / 2);
        float angleDegree = (float) (angle / Math.PI * 180);
        float offset = ringOffset;
        float xCenter = radius;

        float innerPathRadius = radius - offset - 2 * strokeWidth;
        float borderPathRadius = radius - offset;

        setPolar(scratchPoint, radius, radius, angle, innerPathRadius);
        float innerX = scratchPoint.x;
        float innerY = scratchPoint.y;
        setPolar(scratchPoint, radius, radius, angle, borderPathRadius);
        float borderX = scratchPoint.x;
        float borderY = scratchPoint.y;

        path.reset();
        path.moveTo(xCenter, offset);
        path.cubicTo(xCenter + (innerX - xCenter) / 2, offset, innerX, innerY - (innerY - offset) / 2, innerX, innerY);
        // The inner and outer ends are 2·strokeWidth apart, so a square of half-side strokeWidth
        // around their midpoint holds the cap exactly.
        arcRect.set((borderX + innerX) / 2 - strokeWidth, (innerY + borderY) / 2 - strokeWidth,
                (innerX + borderX) / 2 + strokeWidth, (innerY + borderY) / 2 + strokeWidth);
        // Sweeps −180° from the inner end to the outer end, rounding the tip.
        path.addArc(arcRect, angleDegree - 180, -180);
        path.cubicTo(borderX, borderY - (borderY - offset) / 2, xCenter + (borderX - xCenter) / 2, offset, xCenter, offset);
        path.close();
    }

    /**
     * Reusable objects so that drawing and per-frame updates allocate nothing.
     */
    private final RectF layerBounds = new RectF();
    private final RectF arcRect = new RectF();
    private final PointF scratchPoint = new PointF();
    private final PointF centerPoint = new PointF();

    /**
     * Runs on every loop frame, with elapsed time in loop units equal to repeatIndex +
     * progressFraction. Once a dot's delay has passed, it moves out from its origin along its
     * angle by pixelScale·1700 = 4·radius per unit. For size 100, a dot 0.1 units past its delay
     * is 20 px out.
     */
    void updateDots() {
        for (Iterator<Dot> it = dots.iterator(); it.hasNext(); ) {
            Dot dot = it.next();
            if (dot.delay <= repeatIndex + progressFraction) {
                setPolar(scratchPoint, dot.originX, dot.originY,
                        dot.angle, pixelScale * TIME_UNIT_SHIFT_MS * (repeatIndex + progressFraction - dot.delay));
                dot.position.x = scratchPoint.x;
                dot.position.y = scratchPoint.y;
                // A dot whose box no longer meets the square is removed for good; dots still
                // waiting are kept but hidden.
                dot.visible = layerBounds.intersects(dot.position.x - dot.radius, dot.position.y - dot.radius,
                        dot.position.x + dot.radius, dot.position.y + dot.radius);
                if (!dot.visible) {
                    it.remove();
                }
            } else {
                dot.visible = false;
            }
        }
    }

    /**
     * Queues a batch of 13 dots, their radii given as fractions of size and their angles in
     * degrees. Delays are absolute loop times, repeatIndex plus 0 to 0.92, so the +0.4 dot appears
     * about 680 ms into the current 1700 ms loop.
     */
    void addDots() {
        dots.add(new Dot(size * 0.072f, 315, size, baseRadius, repeatIndex + 0f));
        dots.add(new Dot(size * 0.072f, 30, size, baseRadius, repeatIndex + 0f));
        dots.add(new Dot(size * 0.043f, 100, size, baseRadius, repeatIndex + 0f));
        dots.add(new Dot(size * 0.072f, 180, size, baseRadius, repeatIndex + 0.1f));
        dots.add(new Dot(size * 0.05f, 260, size, baseRadius, repeatIndex + 0.3f));
        dots.add(new Dot(size * 0.10f, 130, size, baseRadius, repeatIndex + 0.4f));
        dots.add(new Dot(size * 0.072f, 50, size, baseRadius, repeatIndex + 0.55f));
        dots.add(new Dot(size * 0.086f, 230, size, baseRadius, repeatIndex + 0.7f));
        dots.add(new Dot(size * 0.043f, 100, size, baseRadius, repeatIndex + 0.7f));
        dots.add(new Dot(size * 0.057f, 0, size, baseRadius, repeatIndex + 0.75f));
        dots.add(new Dot(size * 0.072f, 190, size, baseRadius, repeatIndex + 0.8f));
        dots.add(new Dot(size * 0.05f, 270, size, baseRadius, repeatIndex + 0.9f));
        dots.add(new Dot(size * 0.072f, 130, size, baseRadius, repeatIndex + 0.92f));
    }

    @Override
    public void setAlpha(int alpha) {
        // No Op
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // No Op
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT is reported since parts of the bounds stay uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Deferred until onBoundsChange provides a size.
        if (!hasSize()) {
            pendingStart = true;
        } else {
            pendingStart = false;
            // −1 makes setProgress see a change, so it clears the dots, resets progressFraction,
            // rebuilds the outline at width 0 and stops any running set.
            progress = -1;
            setProgress(0, true);
            // Set after setProgress, which would otherwise leave PROGRESS_ANIMATING.
            drawMode = DRAW_MODE_SPINNING;
            progressFraction = -1;
            repeatIndex = 0;
            stop();
            ValueAnimator animator;
            // A 200 ms intro from 0 to 1. When flag bit 0 is set, a 1 ms animator holding 1 shows
            // the fully swept arc at once.
            if ((flags & 1) != 1) {
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(200);
            } else {
                animator = ValueAnimator.ofFloat(1f, 1f);
                animator.setDuration(1);
            }
            animator.addUpdateListener(scaleUpdateListener);
            animator.setInterpolator(new LinearInterpolator());

            // One loop lasts TIME_UNIT_SHIFT_MS and repeats forever; each repeat reaches the
            // listener, which adds more dots.
            ValueAnimator loopAnimator = ValueAnimator.ofFloat(0f, 1f);
            loopAnimator.addUpdateListener(fractionUpdateListener);
            loopAnimator.addListener(animationListener);
            loopAnimator.setDuration((long) TIME_UNIT_SHIFT_MS);
            loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loopAnimator.setRepeatMode(ValueAnimator.RESTART);
            loopAnimator.setInterpolator(new LinearInterpolator());

            AnimatorSet set = new AnimatorSet();
            // The loop starts only after the intro ends.
            set.play(loopAnimator).after(animator);
            set.start();
            animatorSet = set;
        }
    }

    @Override
    public void stop() {
        pendingStart = false;
        if (isRunning()) {
            // Cancelling before detaching the listeners lets any cancel callbacks still reach
            // them.
            animatorSet.cancel();
            List<Animator> list = animatorSet.getChildAnimations();
            if (list != null) {
                for (Animator animator : list) {
                    animator.removeListener(animationListener);
                    animator.removeAllListeners();
                    if (animator instanceof ValueAnimator) {
                        ((ValueAnimator)animator).removeAllUpdateListeners();
                    }
                }
            }
            // Cleared so isRunning reports false and the next start builds a new set.
            animatorSet = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animatorSet != null && animatorSet.isRunning();
    }

    /**
     * Until this is true, draw draws nothing, applyColor only stores the color and start only sets
     * pendingStart.
     */
    private boolean hasSize() {
        return size > 0;
    }

    /**
     * Writes the vector from the second point to the first into dest.
     */
    private static PointF setPointOffset(PointF dest, float x1, float y1, float x2, float y2) {
        dest.x = x1 - x2;
        dest.y = y1 - y2;
        return dest;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Angle of the vector from the first point to the second, in −π..π. With y pointing down,
     * positive angles turn clockwise on screen.
     */
    private static float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.atan2(y2 - y1, x2 - x1);
    }

    /**
     * Moves (x1, y1) by radius along angle, in radians, and writes the result into dest. A radius
     * of 0 skips the trigonometry.
     */
    static PointF setPolar(PointF dest, float x1, float y1, float angle, float radius) {
        dest.x = x1;
        dest.y = y1;
        if (radius != 0) {
            dest.x += radius * Math.cos(angle);
            dest.y += radius * Math.sin(angle);
        }
        return dest;
    }

    private static float vectorLength(PointF v) {
        return (float) Math.sqrt(v.x * v.x + v.y * v.y);
    }

    // Bezier's Points' fraction func
    private static float topLeftCurveX(float t) {
        // Moves from 0.8815 at t = 0 to 0.5 at t = 1, where the control point meets the start
        // point (0.5, 0); its Y stays on the top edge.
        return 0.8815f - 0.3815f * t;
    }

    private static float topLeftCurveY(float x) {
        return 0f;
    }

    private static float topRightCurveX(float t) {
        return 1.1266f - 0.1936f * t;
    }

    private static float topRightCurveY(float x) {
        // Places the point on a line of slope −√3 through the lower-right endpoint;
        // topRightCurveX(1) = 0.933 gives 0.75, the endpoint itself. The other Y functions use the
        // same idea for their own endpoints.
        return (1.366f - x) / 0.57733333f;
    }

    private static float bottomLeftCurveX(float t) {
        return 0.7409f + 0.19210005f * t;
    }

    private static float bottomLeftCurveY(float x) {
        return (1.366f - x) / 0.57733333f;
    }

    private static float bottomRightCurveX(float t) {
        return 0.2591f - 0.19209999f * t;
    }

    private static float bottomRightCurveY(float x) {
        return (x - 0.067f) / 0.57733333f + 0.75f;
    }

    private static float leftCurveX(float t) {
        return -0.1266f + 0.1936f * t;
    }

    private static float leftCurveY(float x) {
        return (x - 0.067f) / 0.57733333f + 0.75f;
    }

    private static float leftEdgeX(float t) {
        return 0.1185f + 0.3815f * t;
    }

    private static float leftEdgeY(float x) {
        return 0f;
    }

    /**
     * One dot. Its origin is fixed when it is made, its position is recomputed by updateDots, its
     * path is reused for its bridge, and its delay is in loop units.
     */
    private static class Dot {
        final PointF position = new PointF();
        final Path path = new Path();
        final float originX;
        final float originY;
        final float radius;
        final float angle;
        final float delay;
        boolean visible;

        public Dot(float radius, int angle, float size, float orbitRadius, float delay) {
            this.radius = radius;
            this.angle = (float) (angle / 180f * Math.PI);
            this.position.y = size / 2f;
            this.position.x = this.position.y;
            this.delay = delay;
            // Moves orbitRadius − radius out from the center, so the dot sits inside the center
            // circle touching its edge. For size 100, radius 7.2 and angle 0, the origin is (67.8,
            // 50).
            setPolar(this.position, this.position.x, this.position.y,
                    this.angle, orbitRadius - radius);
            originX = position.x;
            originY = position.y;
        }
    }
}
