/*
 * Dialog click listener whose onClick does nothing, so this button runs no code on the capture
 * fragment.
 */
package com.ss.android.mediamaker.video;

import android.content.DialogInterface;

class KeepDraftDialogListener implements DialogInterface.OnClickListener{

  final VideoCaptureFragment owner;

  KeepDraftDialogListener(VideoCaptureFragment owner) {

    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
  }
}
