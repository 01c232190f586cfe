/*
 * On click, shows a dialog listing the objects ReferenceMonitor reports as leaked, in their
 * toString form. The positive button goes to MemoryDumpConfirmListener for a heap dump, and the
 * negative button has no listener.
 */
package com.ss.android.article.base.feature.developer;

import android.view.View;

import com.bytedance.article.common.leak.ReferenceMonitor;
import com.ss.android.theme.DialogHelper;

class MemoryDumpClickListener implements View.OnClickListener {

    final DeveloperFragment fragment;

    MemoryDumpClickListener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.createAlertDialogBuilder(fragment.activity)
                .setTitle("内存泄露")
                .setMessage(ReferenceMonitor.getLeakedObjects().toString())
                .setPositiveButton(
                        "dump内存快照",
                        new MemoryDumpConfirmListener(this)
                ).setNegativeButton(
                "取消",
                null
        ).show();
    }

}
