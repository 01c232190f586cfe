/*
 * Builds the video attachment on a worker thread once recording ends. It joins the recorded
 * segments and fills the attachment from the recorder and the preview size. It then reports to the
 * capture fragment's handler with message 100. While the thread runs, the fragment's
 * isConcatenating flag is true.
 */
package com.ss.android.mediamaker.video;

import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.ss.android.media.model.VideoAttachment;

class AttachmentBuildThread extends Thread {
  final VideoCaptureFragment owner;

  AttachmentBuildThread(VideoCaptureFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {

      // Set before any work so the fragment can tell that concatenation is still in progress.
      owner.isConcatenating = true;
      try {
          VideoAttachment attachment = null;
          int ret = owner.recorder.concatVideo();
          // Zero from concatVideo means success; any other value leaves attachment null.
          if (ret == 0) {
              attachment = new VideoAttachment();
              attachment.setVideoPath(owner.recorder.getVideoPath());
              attachment.setDuration(owner.recorder.getTotalDuration());
              attachment.setCreateType("shooting");
              // The width and height come from the preview's pixel size, not from the encoded
              // video.
              attachment.setWidth(owner.previewWidth);
              attachment.setHeight(owner.previewHeight);
          } else {
            Logger.d(VideoCaptureFragment.TAG, "contact video fail res = " + ret);
          }
          // A null attachment tells the handler that concatenation failed
          Message msg = owner.messageHandler.obtainMessage(100);
          msg.obj  = attachment;
          owner.messageHandler.sendMessage(msg);
      } catch (Throwable e) {
          // Debug builds rethrow the error so it shows up at once; the finally block still clears
          // the flag.
          if (Logger.debug()) {
              throw new IllegalStateException(e);
          }
          // A message with no obj carries a null attachment, so the handler treats it like a
          // failed join.
          owner.messageHandler.sendMessage(owner.messageHandler.obtainMessage(100));
      } finally {
        // Cleared on every exit path, including the rethrow, so the fragment never stays stuck in
        // the concatenating state.
        owner.isConcatenating = false;
      }
  }
}
