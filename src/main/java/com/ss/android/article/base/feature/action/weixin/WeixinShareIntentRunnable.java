/*
 * Runs on the main thread to open the timeline share screen with the prepared image file. Its
 * caption joins the article title, a fixed Chinese call-to-action phrase, and the shortened or
 * original share text.
 */
package com.ss.android.article.base.feature.action.weixin;

import com.ss.android.common.app.AppContext;

class WeixinShareIntentRunnable implements Runnable {
    final String imagePath;
    final String shareText;
    final WeixinImageShareThread imageTask;

    WeixinShareIntentRunnable(WeixinImageShareThread imageTask, String imagePath, String shareText) {
        this.imageTask = imageTask;
        this.imagePath = imagePath;
        this.shareText = shareText;
    }

    @Override
    public void run() {
        WeixinShareHelper.shareImageToTimeline(AppContext.getAppContext(), imagePath, imageTask.article.title + " | " + "立即点击观看视频→ " + shareText);
    }
}
