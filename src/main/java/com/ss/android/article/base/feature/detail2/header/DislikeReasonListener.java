/*
 * Receives the dislike dialog's confirmation and applies the dislike on the holder reached through
 * the menu listener that created it.
 */
package com.ss.android.article.base.feature.detail2.header;

import com.ss.android.article.base.feature.action.dislike.DislikeDialog;

class DislikeReasonListener implements DislikeDialog.DislikeCallback {

    final DislikeMenuListener owner;

    DislikeReasonListener(DislikeMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirmed() {
        owner.host.holder.onDislike();
    }
}
