/*
 * Background task started by queryData. It refreshes the presenter's loader for startTime with
 * init false, so existing objects are reused and only the source changes, then runs load(false).
 * Any throwable is printed.
 */
package com.ss.android.danmaku.presenter;

import com.ss.android.common.DetailEventUtils;
import com.ss.android.danmaku.danmaku.parser.DanmakuParserBase;

class QueryDataThread extends DetailEventUtils {

    final DanmakuPresenter presenter;
    final long startTime;

    QueryDataThread(DanmakuPresenter presenter, String threadName, long time) {
        super(threadName);
        this.presenter = presenter;
        this.startTime = time;
    }

    @Override
    public void run() {
        try {
            DanmakuParserBase loader = this.presenter.createDataLoader(this.startTime, false);
            if (loader != null) {
                loader.load(false);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}
