package com.ss.android.media.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Pulses capture controls: start(view) blinks a view until stop(view); start(view, listener)
 * gives it one short press-like pulse and tells the listener when it ends.
 */
public class PulseAnimator {

    public static void start(View view) {
        if (view == null) {
            return;
        }
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }

    public static void start(View view, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        ScaleAnimation pulse = new ScaleAnimation(1f, 0.85f, 1f, 0.85f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(150);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(1);
        pulse.setAnimationListener(listener);
        view.startAnimation(pulse);
    }

    public static void stop(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }
}
