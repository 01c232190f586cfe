/*
 * Pauses the cover preview player. It is posted 50 ms after seekPreview starts playback so the
 * sought frame is drawn and then held.
 */
package com.ss.android.mediamaker.video;

class PreviewRefreshRunnable implements Runnable{

  final CoverPickFragment owner;

  PreviewRefreshRunnable(CoverPickFragment owner) {

    this.owner = owner;
  }

  @Override public void run() {

    owner.videoView.pause();
  }
}
