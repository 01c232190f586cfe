/*
 * Dialog click listener whose onClick does nothing, so this button runs no code on the edit
 * fragment.
 */
package com.ss.android.mediamaker.video;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener{

  final VideoEditFragment owner;

  EmptyDialogClickListener(VideoEditFragment owner) {

    this.owner = owner;
  }

  @Override public void onClick(DialogInterface dialog, int which) {

  }
}
