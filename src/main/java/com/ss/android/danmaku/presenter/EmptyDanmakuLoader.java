/*
 * Stands in as the presenter's loader when no list URL can be built. Each load returns new data
 * holding only an empty list, whatever fromInit is, and makes no request.
 */
package com.ss.android.danmaku.presenter;

import com.ss.android.danmaku.danmaku.model.DanmakuData;
import com.ss.android.danmaku.danmaku.model.android.DanmakuList;
import com.ss.android.danmaku.danmaku.parser.DanmakuParserBase;

class EmptyDanmakuLoader extends DanmakuParserBase {

    final DanmakuPresenter presenter;

    EmptyDanmakuLoader(DanmakuPresenter presenter, long itemId, long duration) {
        super(itemId, duration);
        this.presenter = presenter;
    }

    @Override
    public DanmakuData load(boolean fromInit) {
        DanmakuData response = new DanmakuData();
        response.list = new DanmakuList();
        return response;
    }
}
