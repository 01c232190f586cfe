/*
 * Runnable that calls startRecorder on the capture fragment on whichever thread or handler runs
 * it.
 */
package com.ss.android.mediamaker.video;

class StartPlaybackRunnable implements Runnable {
  final VideoCaptureFragment owner;

  StartPlaybackRunnable(VideoCaptureFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.startRecorder();
  }
}
