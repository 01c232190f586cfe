/*
 * Runs over each danmaku of a loaded list on behalf of DanmakuResponseListener, reading and
 * writing the presenter's guide fields. On a first-round pass the third item's timestamp becomes
 * guideTime, and guideState becomes 2 when more than 10 s of video remain after it. Refresh passes
 * return 1 when guideState is 2 and 0 otherwise; other passes add each item to the view and return
 * 0.
 */
package com.ss.android.danmaku.presenter;

import com.ss.android.danmaku.danmaku.model.DanmakuFilter;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;

class DanmakuFilterCallback extends DanmakuFilter.Callback<DanmakuItemModel, Object> {

    final DanmakuResponseListener listener;
    final boolean isFirstRound;
    final boolean isRefresh;
    int count = 0;

    DanmakuFilterCallback(DanmakuResponseListener listener, boolean filterList, boolean
            fromInit) {
        this.listener = listener;
        this.isFirstRound = filterList;
        this.isRefresh = fromInit;
    }

    @Override
    public int filter(DanmakuItemModel danmaku) {
        int ret;
        // count stops at 3, so only the first three items visited are counted, and only the third
        // (count == 2) sets the guide time.
        if (this.isFirstRound && this.count < 3) {
            if (this.count == 2) {
                this.listener.presenter.guideTime = danmaku.getTimestamp();
                // Duration is the larger of the player's value and the article's seconds times
                // 1000; e.g. a 60 s article with guideTime 45000 leaves 15000 > 10000, so
                // guideState becomes 2.
                long videoDuration = Math.max(this.listener.presenter.videoDuration,
                        this.listener.presenter.article != null ? this.listener.presenter
                                .article.videoDuration * 1000 : 0L);
                if (videoDuration - this.listener.presenter.guideTime > 10000L) {
                    this.listener.presenter.guideState = 2;
                }
            }

            ++this.count;
        }

        if (this.isRefresh) {
            ret = this.listener.presenter.guideState == 2 ? 1 : 0;
        } else {
            this.listener.presenter.danmakuView.addDanmaku(danmaku);
            ret = 0;
        }

        return ret;
    }
}
