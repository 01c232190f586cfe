/*
 * Background task that asks CoverPicker to make a cover for the fragment's attachment. Only when
 * that call returns true does it post message code 1 through the fragment's messageHandler.
 */
package com.ss.android.mediamaker.video;

import com.ss.android.mediamaker.video.thumbs.CoverPicker;

class CoverGenerateRunnable implements Runnable {
    final VideoEditFragment fragment;

    CoverGenerateRunnable(VideoEditFragment videoEditFragment) {
        fragment = videoEditFragment;
    }

    @Override
    public void run() {
        if (new CoverPicker().generateCover(fragment.getContext(), fragment.attachment, 0)) {
            fragment.messageHandler.sendMessage(fragment.messageHandler.obtainMessage(1));
        }
    }
}
