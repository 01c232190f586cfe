/*
 * Closes a WeiboShareActivity when posted to the main handler, unless that screen is already
 * finishing.
 */
package com.ss.android.article.base.feature.action.weibo;

class WeiboFinishTask implements Runnable {
    final WeiboShareActivity shareActivity;

    WeiboFinishTask(WeiboShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void run() {
        if (!this.shareActivity.isFinishing()) {
            this.shareActivity.finish();
        }
    }
}
