package com.ss.android.article.base.feature.video;

/**
 * Before API 17 no first-frame info arrives, so a second after rendering starts the loading
 * spinner and the cover are taken away, as the first-frame info does on later versions.
 */
class RenderStartRunnable implements Runnable {

    final VideoController controller;

    RenderStartRunnable(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.mMediaLayout != null) {
            controller.mMediaLayout.dismissLoading();
            controller.mMediaLayout.hideCover();
        }
    }
}
