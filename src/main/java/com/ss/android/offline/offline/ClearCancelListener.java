/*
 * Cancel handler of the clear-all dialog: it only dismisses the dialog and leaves the tasks, the
 * list and edit mode unchanged.
 */
package com.ss.android.offline.offline;

import android.content.DialogInterface;

class ClearCancelListener implements DialogInterface.OnClickListener {
    final ClearAllListener clearAllListener;

    ClearCancelListener(ClearAllListener clearAllListener) {
        this.clearAllListener = clearAllListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
