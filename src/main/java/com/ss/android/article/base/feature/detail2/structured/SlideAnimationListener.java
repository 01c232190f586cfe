/*
 * Once the slide-in animation ends, tells the dialog to build its pager pages and tabs through
 * restoreWindowCallback.
 */
package com.ss.android.article.base.feature.detail2.structured;

import android.view.animation.Animation;

import com.ss.android.article.base.ui.AnimationEndCallback;

class SlideAnimationListener extends AnimationEndCallback {
    final StructuredInfoDialog dialog;

    SlideAnimationListener(final StructuredInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        dialog.restoreWindowCallback();
    }
}
