/*
 * One-shot layout listener for the capture screen. It records the preview surface's width and
 * moves the control layout down by that width, so the controls sit below a square area at the top.
 */
package com.ss.android.mediamaker.video;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final VideoCaptureFragment owner;

  PreviewLayoutListener(VideoCaptureFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onGlobalLayout() {
    // Removed first so that later layout passes never run this again.
    owner.surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    // Later used as the attachment width when the recorded video is built.
    owner.previewWidth = owner.surfaceView.getWidth();
    ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) owner.controlLayout.getLayoutParams();
    // For example, a preview 1080 wide gives a topMargin of 1080.
    params.topMargin = owner.previewWidth;
    owner.controlLayout.setLayoutParams(params);
  }
}
