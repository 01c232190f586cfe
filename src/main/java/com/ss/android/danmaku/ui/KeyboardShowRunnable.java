/*
 * Runs on the main handler after KeyboardHeightListener finds the keyboard too tall. It passes the
 * listener's pendingScroll, read at run time, to the danmaku listener as a vertical offset, then
 * posts InputCloseTask 150 ms later.
 */
package com.ss.android.danmaku.ui;

import com.ss.android.article.base.danmaku.DanmakuListener;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.RefUtils;

class KeyboardShowRunnable implements Runnable {
    public KeyboardShowRunnable(KeyboardHeightListener host) {
        this.host = host;
    }

    final KeyboardHeightListener host;

    @Override
    public void run() {
        DanmakuListener listener = RefUtils.dereference(host.host.danmuConfig.listener);
        if (listener != null) {
            listener.onOffsetChanged(0, host.pendingScroll);
        }
        AppContext.getMainHandler().postDelayed(new InputCloseTask(this), 150L);
    }
}
