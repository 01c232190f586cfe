/*
 * Feeds each animated value into ViewUtils.setPaddingIfChanged for the edit block's input, as the
 * second argument, with -3 for the other three.
 */
package com.ss.android.danmaku.ui;

import android.animation.ValueAnimator;

import com.ss.android.common.util.ViewUtils;

class InputPaddingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DanmuEditBlock owner;

    InputPaddingUpdateListener(DanmuEditBlock owner) {
        this.owner = owner;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values; any other type fails this cast.
        int value = (Integer) animation.getAnimatedValue();
        ViewUtils.setPaddingIfChanged(owner.inputEditText, -3, value, -3, -3);
    }
}
