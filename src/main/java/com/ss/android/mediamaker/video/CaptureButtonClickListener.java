/*
 * Routes clicks on the capture screen's buttons to the capture fragment by view id. The ids lead
 * to delete, record, finish and open gallery. The album thumbnail and the local upload button both
 * open the gallery, and any other id is ignored.
 */
package com.ss.android.mediamaker.video;

import android.view.View;

import com.ss.android.article.videp.R;

class CaptureButtonClickListener implements View.OnClickListener{

  final VideoCaptureFragment owner;

  CaptureButtonClickListener(VideoCaptureFragment owner) {

    this.owner = owner;
  }

  @Override public void onClick(View view) {
    int id = view.getId();

    if (id == R.id.video_capture_delete_btn) {
      owner.onDeleteClick();
    } else if (id == R.id.video_capture_control_btn) {
      owner.onRecordClick();
    } else if (id == R.id.video_capture_finish_btn) {
      owner.finishCapture();
    } else if (id == R.id.video_album_thumbnail_pic || id == R.id.video_capture_local_upload_btn) {
      owner.openGallery();
    }
  }
}
