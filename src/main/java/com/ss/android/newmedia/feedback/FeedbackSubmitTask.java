/*
 * Background task run before a feedback submission. It re-encodes the activity's chosen image as
 * an 80-quality JPEG in the activity's image folder and, when EXIF says it is rotated, writes it
 * again rotated. It then packs the app key, contact, text and image path into a FeedbackRequest
 * and sends it to the activity's handler as message 10007. The task writes activity.imagePath
 * directly, so the activity sees the new path.
 */
package com.ss.android.newmedia.feedback;

import android.graphics.Bitmap;
import android.os.Message;

import com.bytedance.common.utility.BitmapUtils;
import com.bytedance.common.utility.thread.NamedThread;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class FeedbackSubmitTask extends NamedThread {

    final SubmitFeedbackActivity activity;
    final String contactInfo;
    final String feedbackText;

    FeedbackSubmitTask(SubmitFeedbackActivity activity,
                       final String contactInfo,
                       final String feedbackText) {
        this.activity = activity;
        this.contactInfo = contactInfo;
        this.feedbackText = feedbackText;
    }

    @Override
    public void run() {
        // start compress and convert
        Bitmap bitmap = BitmapUtils.decodeBitmapScaled(activity.imagePath, 1000);
        // The rotation is read from the original file before imagePath is pointed at the
        // re-encoded copy.
        int rotation = BitmapUtils.getExifRotation(activity.imagePath);
        // When decoding fails, imagePath keeps its old value and the request is still sent.
        if (bitmap != null) {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);
            BitmapUtils.saveBytesToFile(bao.toByteArray(), activity.imageDir, activity.imageFileName);
            // The first bitmap is recycled before the rotated copy is decoded, so two full bitmaps
            // are not held at once.
            bitmap.recycle();
            activity.imagePath = activity.imageDir + "/" + activity.imageFileName;
            // rewrite the saved image rotated by its orientation
            if (rotation != 0) {
                try {
                    Bitmap scaled = BitmapUtils.decodeBitmapScaled(activity.imagePath, 1000);
                    if (scaled != null) {
                        Bitmap rotated = BitmapUtils.rotateBitmap(scaled, rotation);
                        // rotateBitmap may return its input; recycling then would destroy the
                        // bitmap about to be written.
                        if (rotated != scaled) {
                            scaled.recycle();
                        }
                        if (rotated != null) {
                            FileOutputStream out = new FileOutputStream(activity.imagePath);
                            try {
                                rotated.compress(Bitmap.CompressFormat.JPEG, 80, out);
                            } finally {
                                // Closed in finally so the file handle is released even when
                                // compress throws.
                                out.close();
                            }
                            rotated.recycle();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // end image convert, hand the request over to the activity's handler
        FeedbackRequest req = new FeedbackRequest();
        req.appKey = activity.appKey;
        req.contactInfo = contactInfo;
        req.feedbackText = feedbackText;
        req.imagePath = activity.imagePath;

        // Sending through the handler hands the request from this thread to the activity's looper.
        Message msg = activity.handler.obtainMessage(10007);
        msg.obj = req;
        activity.handler.sendMessage(msg);
    }
}
