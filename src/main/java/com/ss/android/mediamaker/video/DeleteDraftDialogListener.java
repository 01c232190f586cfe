/*
 * Handles the dialog button that discards the draft: it deletes the saved cover file, closes the
 * capture fragment and logs an upload_page close event.
 */
package com.ss.android.mediamaker.video;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.io.File;

class DeleteDraftDialogListener implements DialogInterface.OnClickListener{

  final VideoCaptureFragment owner;

  DeleteDraftDialogListener(VideoCaptureFragment owner) {

    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which) {

    // A null or empty path skips the deletion, and the fragment still closes.
    if (!TextUtils.isEmpty(owner.coverPath)) {
      File cover = new File(owner.coverPath);
      if (cover.exists()) {
        cover.delete();
      }
    }
    owner.finishFragment();
    owner.trackEvent("upload_page", "close", null);
  }
}
