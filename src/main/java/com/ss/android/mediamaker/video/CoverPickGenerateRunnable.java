/*
 * Runs on a worker thread: it writes a cover image for the attachment at the chosen timestamp and
 * reports the result to the fragment's handler.
 */
package com.ss.android.mediamaker.video;

import com.ss.android.mediamaker.video.thumbs.CoverPicker;

class CoverPickGenerateRunnable implements Runnable{

  final CoverPickFragment owner;

  CoverPickGenerateRunnable(CoverPickFragment owner) {

    this.owner = owner;
  }

  @Override public void run() {
    CoverPicker coverPicker = new CoverPicker();
    // Reads coverTimestamp as it stands when the thread runs, not when confirm was pressed.
    boolean success = coverPicker.generateCover(owner.getContext(), owner.attachment, owner.coverTimestamp);
    // 1 reports a saved cover, 2 a failure
    owner.handler.sendEmptyMessage(success ? 1 : 2);
  }
}
