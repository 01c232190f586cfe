/*
 * Runs on the main thread after an image share attempt. It dismisses the progress dialog if one is
 * showing and clears the shared reference, and when the image was not ready it falls back to the
 * helper's link share with the same article, scene and flag.
 */
package com.ss.android.article.base.feature.action.weixin;

import android.app.Dialog;

class WeixinShareDoneRunnable implements Runnable {
    final boolean imageReady;
    final WeixinImageShareThread imageTask;

    WeixinShareDoneRunnable(WeixinImageShareThread imageTask, boolean imageReady) {
        this.imageTask = imageTask;
        this.imageReady = imageReady;
    }

    @Override
    public void run() {
        Dialog dialog = imageTask.dialogRef.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        imageTask.dialogRef.set(null);

        if (!imageReady) {
            imageTask.shareHelper.prepareArticleShare(imageTask.article, imageTask.scene, imageTask.useFallback);
        }
    }
}
