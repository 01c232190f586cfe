/*
 * On a click, switches the play icon to the pause drawable, hides the retry view and shows
 * loading.
 */
package com.ss.android.article.base.feature.video;

import android.view.View;

import com.ss.android.article.videp.R;

/**
 * Shows the pause icon and the loading state, then notifies the player callback.
 */
class VideoPauseClickListener implements View.OnClickListener {

    final MediaViewLayout controller;

    VideoPauseClickListener(final MediaViewLayout controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {
        controller.setPlayIconResource(R.drawable.material_pause);
        controller.dismissRetry();
        controller.showLoading();
        // The icon and loading changes happen even without a callback; handleRetryClick is called
        // only when one exists.
        if (controller.hasCallback()) {
            controller.playerCallback.handleRetryClick(controller, v);
        }
    }
}
