/*
 * Resizes the capture preview surface whenever the camera's preview size changes. The width is set
 * to the screen width and the height to match the camera's aspect ratio.
 */
package com.ss.android.mediamaker.video;

import android.app.Activity;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.media.recorder.VideoRecorder;

class CameraSizeCallback implements VideoRecorder.PreviewSizeListener {

  final VideoCaptureFragment owner;
  final Activity activity;

  CameraSizeCallback(VideoCaptureFragment owner, Activity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onPreviewSizeChanged(Camera.Size size) {
    ViewGroup.LayoutParams layoutParams = owner.surfaceView.getLayoutParams();
    int screenWidth = UIUtils.getScreenWidth(activity);
    if (size != null && layoutParams != null) {
      layoutParams.width = screenWidth;
      // Camera sizes are landscape, so the two sides are swapped to fit a portrait view. For
      // example, a screen 1080 wide and a size of 1280x720 give 1080*1280/720 = 1920, with integer
      // division.
      layoutParams.height = layoutParams.width * size.width / size.height;
      owner.surfaceView.setLayoutParams(layoutParams);
    }
  }
}
