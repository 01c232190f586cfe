/*
 * Listeners that animate a view's height. HeightUpdateListener writes each Integer value from a
 * ValueAnimator into the view's layout params height. HeightAnimatorListener, on end or cancel,
 * posts an AnimationEndRunnable or AnimationCancelRunnable to the main handler. Those runnables
 * reset the height to WRAP_CONTENT and call AnimationEndCallback. The view and callback fields are
 * package-visible because those runnables read them.
 */
package com.ss.android.article.base.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.ui.view.ListRefreshCallback;

public class HeightAnimationHelper {

    public static interface AnimationEndCallback{
        /**
         * cancelled is true only when the call comes from AnimationCancelRunnable.
         */
        public void onFinished(final View view, Animator animation, boolean cancelled);
    }
    
    public static class HeightAnimatorListener implements Animator.AnimatorListener{
        final View view;
        AnimationEndCallback callback;

        public HeightAnimatorListener(final View view, AnimationEndCallback callback){
            this.view = view;
            this.callback = callback;
        }
        
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            // The reset runs in a later main-handler message, not inside this animator callback.
            AppContext.getMainHandler().post(new AnimationEndRunnable(this, animation));
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Animator.cancel also leads to onAnimationEnd, so a cancel posts both runnables: the
            // callback runs first with true, then with false.
            AppContext.getMainHandler().post(new AnimationCancelRunnable(this, animation));
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Captured once in the constructor, and the same object is changed on every frame. The
         * view therefore needs layout params when the listener is built, or the first update
         * throws.
         */
        private final ViewGroup.LayoutParams layoutParams;
        private final View view;
        private ListRefreshCallback listener;
        public HeightUpdateListener(final View v){
            view = v;
            layoutParams = view.getLayoutParams();
        }

        public HeightUpdateListener(final View v, ListRefreshCallback listener){
            view = v;
            layoutParams = view.getLayoutParams();
            this.listener = listener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // Update the height of the view.
            int height = (Integer) animator.getAnimatedValue();
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            // When a ListRefreshCallback was given, refresh is called after every frame.
            if (listener != null)
                listener.refresh();
        }
    }

}
