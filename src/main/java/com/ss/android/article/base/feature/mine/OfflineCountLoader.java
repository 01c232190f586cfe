/*
 * Background thread that reads offlineService.getVersion into the fragment's offlineCount. It then
 * posts OfflineCountUpdater to the main handler, so views are touched only on the UI thread.
 */
package com.ss.android.article.base.feature.mine;

import com.bytedance.common.utility.concurrent.NamedThread;
import com.ss.android.common.app.AppContext;

class OfflineCountLoader extends NamedThread {
     final MineFragment fragment;

     OfflineCountLoader(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.offlineCount = fragment.offlineService.getVersion();
        AppContext.getMainHandler().post(new OfflineCountUpdater(this));
    }
}
