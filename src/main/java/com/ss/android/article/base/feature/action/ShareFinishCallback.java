/*
 * Runs when an offline download started from the action dialog finishes. On the main screen with
 * offline status 1 it shows the offline guide, and then it tells the helper's callback, if one is
 * set, to dismiss.
 */
package com.ss.android.article.base.feature.action;

import com.ss.android.article.base.feature.main.ArticleMainActivity;
import com.ss.android.article.base.offlinecache.OfflineCacheService;
import com.ss.android.article.base.settings.AppData;

class ShareFinishCallback implements OfflineCacheService.ArticleActionListener {

    final VideoActionHelper helper;

    ShareFinishCallback(VideoActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onComplete() {
        if (this.helper.activity instanceof ArticleMainActivity &&
                AppData.getInstance().getOfflineStatus() == 1) {
            ((ArticleMainActivity) this.helper.activity).showOfflineGuide(true);
        }
        if (helper.callback != null) {
            helper.callback.onDismiss();
        }
    }
}
