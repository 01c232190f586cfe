/*
 * Handles loader callbacks for one presenter. onStateChanged records the newest request id and
 * marks the presenter as requesting. onDataLoaded ignores responses with a different id; otherwise
 * it loads the list into the context, stores the window times and hint text, and may run the list
 * through DanmakuFilterCallback. A null response or list stamps lastErrorTime, which blocks
 * non-forced queries for 10 s. The requesting flag is cleared on every path except a stale
 * response.
 */
package com.ss.android.danmaku.presenter;

import com.bytedance.common.utility.Logger;
import com.ss.android.danmaku.danmaku.helper.DanmakuDataHelper;
import com.ss.android.danmaku.danmaku.model.DanmakuData;
import com.ss.android.danmaku.danmaku.model.android.DanmakuList;
import com.ss.android.danmaku.danmaku.parser.DanmakuParserBase;

class DanmakuResponseListener implements DanmakuParserBase.DataSourceListener {

    final DanmakuPresenter presenter;
    /**
     * Written in onStateChanged and compared in onDataLoaded.
     */
    volatile int lastRequestId;

    DanmakuResponseListener(DanmakuPresenter presenter) {
        this.presenter = presenter;
        this.lastRequestId = 0;
    }

    @Override
    public void onStateChanged(int requestId) {
        this.lastRequestId = requestId;
        this.presenter.requesting.set(true);
    }

    @Override
    public void onDataLoaded(DanmakuData response, boolean fromInit) {
        boolean callback;
        if (response != null && response.list != null) {
            // A stale response changes nothing, not even the window.
            if (response.requestId != this.lastRequestId) {
                if (DanmakuPresenter.DEBUG) {
                    Logger.d("DanmakuPresenter", "onDanmakuResponse, current has other request.");
                }
                // 已有新的请求，保持请求中状态
                callback = false;
            } else {
                DanmakuList list = response.list;
                DanmakuDataHelper.load(this.presenter.danmakuContext, list, response
                        .startTime, response.endTime, this.presenter.videoDuration);
                if (DanmakuPresenter.DEBUG) {
                    Logger.d("DanmakuPresenter", "onDanmakuResponse, size = " + list.size() + ", fromInit = " + fromInit + ", lastStartTime = " + this.presenter
                            .lastDanmakuStartTime + ", lastEndTime = " + this.presenter.lastDanmakuEndTime + ", " +
                            "response.startTime = " + response.startTime + ", response.endTime = " + response.endTime + ", requestId = " + response.requestId);
                }

                this.presenter.lastDanmakuStartTime = response.startTime;
                this.presenter.lastDanmakuEndTime = response.endTime;
                // New hint text is taken only when no hint was shown in the last hour.
                if (System.currentTimeMillis() - this.presenter.lastRefreshTime > 3600000L) {
                    this.presenter.hintText = response.hintText;
                }

                // With guideState 1, an init response skips filtering entirely. Every other
                // response is filtered, with first-round checks unless guideState is 1.
                boolean filterList = this.presenter.guideState != 1;
                if (!filterList && fromInit) {
                    callback = true;
                } else {
                    // A pending guide on a list of more than three items is reset so the filter's
                    // third-item check can set it again.
                    if (filterList && this.presenter.guideState == 2 && list.size() > 3) {
                        this.presenter.guideState = 0;
                    }

                    DanmakuFilterCallback filterCallback = new DanmakuFilterCallback(this, filterList, fromInit);
                    list.filter(filterCallback);
                    callback = true;
                }
            }
        } else {
            if (DanmakuPresenter.DEBUG) {
                Logger.d("DanmakuPresenter", "onDanmakuResponse, an exception occurred.");
            }
            // A missing response or list counts as a failure and starts the 10 s back-off in
            // queryData.
            presenter.lastErrorTime = System.currentTimeMillis();
            callback = true;
        }

        if (callback) {
            this.presenter.requesting.set(false);
        }

    }
}
