/*
 * Task started by HprofDumpPermissionCallback that shows a progress toast, dumps the heap through
 * ReferenceMonitor and then shows a toast with the outcome.
 */
package com.ss.android.article.base.feature.developer;

import android.support.v4.util.Pair;

import com.bytedance.article.common.leak.ReferenceMonitor;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.app.AppContext;

class HprofDumpTask extends DetailEventUtils {

    final HprofDumpPermissionCallback owner;

    HprofDumpTask(HprofDumpPermissionCallback owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastHelper.showToast(AppContext.getAppContext(), "正在dump内存快照...");
        Pair<Boolean, String> result = ReferenceMonitor.dumpHeap();
        // result.first tells whether the dump succeeded. On success the toast shows result.second,
        // the dump location; otherwise it shows a failure message.
        ToastHelper.showToast(AppContext.getAppContext(), "dump内存快照" + (result.first ? "到: " + result.second : "失败"));
    }

}
