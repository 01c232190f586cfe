/*
 * Static helpers for view animations. Alpha and translation animators are cached on the view under
 * per-property tag ids and reconfigured on each call, so repeated calls reuse one animator per
 * property, which is returned unstarted. Circular reveals run only on Lollipop and later, through
 * CircularRevealRunnable, either posted to the main handler or deferred until layout; when a
 * reveal cannot start, the completion runnable is still posted. enterCircularReveal and
 * exitCircularReveal drive activity transitions from a CircularRevealAnimationInfo stored in the
 * intent under "circular_reveal_anim_info".
 */
package com.ss.android.common.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.DeviceUtils;

import java.lang.ref.WeakReference;

public class ViewAnimHelper {
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    
    /**
     * Old listeners are removed before the cancel, so a previous caller's listener gets neither a
     * cancel nor an end callback; the start delay is reset to 0 in case a caller set one. Callers
     * must call start themselves.
     */
    public static Animator animateAlpha(final View view, final float from, final float to, final long duration, final Animator.AnimatorListener listener) {
        ObjectAnimator objectAnimator;
        if ((objectAnimator = (ObjectAnimator)view.getTag(R.id.view_animation_alpha_tag)) == null) {
            objectAnimator = ObjectAnimator.ofFloat((Object)view, "alpha", new float[] { from, to });
            view.setTag(R.id.view_animation_alpha_tag, (Object)objectAnimator);
        }
        else {
            objectAnimator.setStartDelay(0L);
        }
        objectAnimator.removeAllListeners();
        if (objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        objectAnimator.setFloatValues(new float[] { from, to });
        objectAnimator.setInterpolator(ViewAnimHelper.decelerateInterpolator);
        objectAnimator.setDuration(duration);
        return (Animator)objectAnimator;
    }
    
    /**
     * Works on the view's plain tag, not on the keyed tags used by animateAlpha and the
     * translations, and expects that tag to be an Animator or null.
     */
    public static void cancelAnimation(final View view) {
        if (isAnimating(view)) {
            ((Animator)view.getTag()).cancel();
        }
    }
    
    /**
     * An end radius of -1 makes CircularRevealRunnable derive the radius from the view's bounds. A
     * null view or info still posts the runnable to the main handler and returns false.
     */
    public static boolean circularReveal(final View view, final CircularRevealAnimationInfo circularRevealAnimationInfo, final Runnable runnable, final boolean reveal) {
        final boolean circularReveal;
        if (view != null && circularRevealAnimationInfo != null) {
            circularReveal = circularReveal(view, circularRevealAnimationInfo.anchorX, circularRevealAnimationInfo.anchorY, circularRevealAnimationInfo.startRadius, -1.0f, runnable, reveal);
        }
        else {
            circularReveal = false;
            if (runnable != null) {
                AppContext.getMainHandler().post(runnable);
                return circularReveal;
            }
        }
        return circularReveal;
    }
    
    /**
     * Returns true when a reveal was scheduled. On an attached view the runnable is posted rather
     * than run directly; before Lollipop, or with a null view, only the runnable is posted so that
     * completion work still happens.
     */
    public static boolean circularReveal(final View view, final int centerX, final int centerY, final float startRadius, final float endRadius, final Runnable runnable, final boolean reveal) {
        boolean started = false;
        if (view != null && DeviceUtils.isAtLeastLollipop()) {
            started = true;
            final CircularRevealRunnable circularRevealRunnable = new CircularRevealRunnable(endRadius, view, centerX, centerY, reveal, startRadius, runnable);
            if (ViewCompat.isAttachedToWindow(view)) {
                AppContext.getMainHandler().post((Runnable)circularRevealRunnable);
            }
            else {
                // Hidden until laid out, then the reveal is started
                UIUtils.setViewVisibility(view, View.INVISIBLE);
                view.addOnLayoutChangeListener((View.OnLayoutChangeListener)new RevealLayoutChangeListener(view, circularRevealRunnable));
            }
        }
        else if (runnable != null) {
            AppContext.getMainHandler().post(runnable);
            return false;
        }
        return started;
    }
    
    public static boolean enterCircularReveal(final Activity activity) {
        if (activity == null) {
            return false;
        }
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        final CircularRevealAnimationInfo circularRevealAnimationInfo = (CircularRevealAnimationInfo)intent.getParcelableExtra("circular_reveal_anim_info");
        // reveal is false here, so the animation grows from the stored start radius out to the
        // radius derived from the view.
        final boolean circularReveal = circularRevealAnimationInfo != null && circularReveal(activity.getWindow().getDecorView(), circularRevealAnimationInfo, null, false);
        if (circularReveal) {
            // Turns off the activity's default window transition when the reveal runs, so the two
            // do not play together.
            activity.overridePendingTransition(0, 0);
        }
        return circularReveal;
    }
    
    public static boolean exitCircularReveal(final Activity activity) {
        if (activity == null) {
            return false;
        }
        // A finishing activity reports true, as if the exit were already handled.
        if (activity.isFinishing()) {
            return true;
        }
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        final CircularRevealAnimationInfo circularRevealAnimationInfo = (CircularRevealAnimationInfo)intent.getParcelableExtra("circular_reveal_anim_info");
        if (circularRevealAnimationInfo == null) {
            return false;
        }
        // Clearing the extra means a second call finds no info and returns false instead of
        // animating twice.
        intent.putExtra("circular_reveal_anim_info", (Parcelable)null);
        // The end action holds the activity only through a weak reference, so the pending
        // animation does not keep the activity reachable. Returns true even when the reveal could
        // not start and only the end action was posted.
        circularReveal(activity.getWindow().getDecorView(), circularRevealAnimationInfo, new ExitRevealEndAction(new WeakReference<Activity>(activity)), true);
        return true;
    }
    
    public static Animator fadeIn(final View view) {
        // null fits only the listener overload, since a long cannot be null, so this fades in over
        // 260 ms.
        return fadeIn(view, null);
    }
    
    public static Animator fadeIn(final View view, final long duration) {
        return animateAlpha(view, 0.0f, 1.0f, duration, null);
    }
    
    public static Animator fadeIn(final View view, final Animator.AnimatorListener animatorListener) {
        return animateAlpha(view, 0.0f, 1.0f, 260L, animatorListener);
    }
    
    public static Animator fadeOut(final View view) {
        return fadeOut(view, null);
    }
    
    public static Animator fadeOut(final View view, final Animator.AnimatorListener animatorListener) {
        return animateAlpha(view, 1.0f, 0.0f, 260L, animatorListener);
    }
    
    public static boolean isAnimating(final View view) {
        return view.getTag() != null && ((Animator)view.getTag()).isRunning();
    }
    
    public static Animator shake(final View view) {
        // Moves 5 dp left and back with a cycle interpolator of 5, giving five oscillations in 600
        // ms. The dp value is truncated to whole pixels, for example 15 px at density 3, and a new
        // animator is made on each call.
        final ObjectAnimator animator = ObjectAnimator.ofFloat((Object)view, "translationX", new float[] { 0.0f, (float)-(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, view.getResources().getDisplayMetrics()) });
        animator.setInterpolator(new CycleInterpolator(5.0f));
        animator.setDuration(600L);
        return animator;
    }
    
    /**
     * Only a started animator is cancelled, but listeners are removed in every case.
     */
    public static void stopAnimator(final Animator animator) {
        if (animator != null) {
            if (animator.isStarted()) {
                animator.cancel();
            }
            animator.removeAllListeners();
        }
    }
    
    public static Animator translateX(final View view, final int from, final int to) {
        return translateX(view, from, to, 260L);
    }
    
    public static Animator translateX(final View view, final int from, final int to, final long duration) {
        ObjectAnimator objectAnimator;
        if ((objectAnimator = (ObjectAnimator)view.getTag(R.id.view_animation_transX_tag)) == null) {
            objectAnimator = ObjectAnimator.ofFloat((Object)view, "translationX", new float[] { from, to });
            view.setTag(R.id.view_animation_transX_tag, (Object)objectAnimator);
        }
        else {
            objectAnimator.setStartDelay(0L);
        }
        // Listeners from an earlier call are removed only while the cached animator is still
        // running; a finished animator keeps them.
        if (objectAnimator.isRunning()) {
            objectAnimator.cancel();
            objectAnimator.removeAllListeners();
        }
        objectAnimator.setFloatValues(new float[] { from, to });
        objectAnimator.setInterpolator(ViewAnimHelper.decelerateInterpolator);
        objectAnimator.setDuration(duration);
        return (Animator)objectAnimator;
    }
    
    public static Animator translateY(final View view, final int from, final int to) {
        return translateY(view, from, to, 260L);
    }
    
    public static Animator translateY(final View view, final int from, final int to, final long duration) {
        ObjectAnimator objectAnimator;
        if ((objectAnimator = (ObjectAnimator)view.getTag(R.id.view_animation_transY_tag)) == null) {
            objectAnimator = ObjectAnimator.ofFloat((Object)view, "translationY", new float[] { from, to });
            view.setTag(R.id.view_animation_transY_tag, (Object)objectAnimator);
        }
        else {
            objectAnimator.setStartDelay(0L);
        }
        // Uses the same caching as translateX, under the translationY tag.
        if (objectAnimator.isRunning()) {
            objectAnimator.cancel();
            objectAnimator.removeAllListeners();
        }
        objectAnimator.setFloatValues(new float[] { from, to });
        objectAnimator.setInterpolator(ViewAnimHelper.decelerateInterpolator);
        objectAnimator.setDuration(duration);
        return (Animator)objectAnimator;
    }
}
