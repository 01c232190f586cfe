/*
 * Dialog button listener that makes the owning VideoEditFragment publish, whichever button of the
 * dialog was pressed.
 */
package com.ss.android.mediamaker.video;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final VideoEditFragment fragment;

    ConfirmClickListener(VideoEditFragment videoEditFragment) {
        fragment = videoEditFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.publish();
    }
}
