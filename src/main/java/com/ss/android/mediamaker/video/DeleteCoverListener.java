/*
 * Dialog listener that finishes the edit screen and then removes the attachment's cover image file
 * from disk.
 */
package com.ss.android.mediamaker.video;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.io.File;

class DeleteCoverListener implements DialogInterface.OnClickListener {
    final VideoEditFragment fragment;

    DeleteCoverListener(VideoEditFragment videoEditFragment) {
        fragment = videoEditFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.finishActivity();
        // Deletion is skipped when there is no attachment or when its cover path is null or empty.
        if (fragment.attachment != null && !TextUtils.isEmpty(fragment.attachment.getCoverPath())) {
            File file = new File(fragment.attachment.getCoverPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
