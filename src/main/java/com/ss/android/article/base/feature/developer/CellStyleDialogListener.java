/*
 * Handles a pick in the cell style dialog: it applies the chosen index to CellStyle at once,
 * stores it as "video_feed_cell_style" and restarts the app through the owning fragment.
 */
package com.ss.android.article.base.feature.developer;

import android.content.DialogInterface;

import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.common.util.DebugSettings;

class CellStyleDialogListener implements DialogInterface.OnClickListener {

    final CellStyleSwitchListener listener;

    CellStyleDialogListener(CellStyleSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is the position in the dialog's list and is used directly as the style number, so
        // reordering that list changes which style each entry selects.
        CellStyle.setStyle(which);
        DebugSettings.getInstance().setInt("video_feed_cell_style", which);
        listener.fragment.restartApp();
    }

}
