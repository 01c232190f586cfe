/*
 * Title bar callback for the capture screen: onStart runs handleBack(false) and onFinish switches
 * the camera.
 */
package com.ss.android.mediamaker.video;

import com.ss.android.common.ui.view.ViewCallback;

class CaptureStateAdapter extends ViewCallback.EmptyViewCallback {
  final VideoCaptureFragment owner;

  CaptureStateAdapter(VideoCaptureFragment owner) {
    this.owner = owner;
  }

  @Override public void onStart() {
    owner.handleBack(false);
  }

  @Override public void onFinish() {
    owner.onCameraSwitch();
  }
}
