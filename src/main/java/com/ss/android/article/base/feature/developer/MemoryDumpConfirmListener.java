/*
 * Positive-button handler of the leak dialog: it asks DeveloperFragment to request storage
 * permission from the fragment's activity and ignores which button index arrived.
 */
package com.ss.android.article.base.feature.developer;

import android.content.DialogInterface;

class MemoryDumpConfirmListener implements DialogInterface.OnClickListener {

    final MemoryDumpClickListener parent;

    MemoryDumpConfirmListener(MemoryDumpClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeveloperFragment.requestStoragePermission(parent.fragment.activity);
    }

}
