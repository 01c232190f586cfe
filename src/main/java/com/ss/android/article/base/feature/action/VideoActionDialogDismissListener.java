/*
 * Drawer-dismissed callback set on a ResolverDrawerLayout root: closing the drawer calls the
 * dialog's dismiss override, so lifecycle listener cleanup still runs.
 */
package com.ss.android.article.base.feature.action;

import com.ss.android.article.base.ui.ResolverDrawerLayout;

class VideoActionDialogDismissListener implements ResolverDrawerLayout.DrawerDismissedListener {

    final VideoActionDialog dialog;

    VideoActionDialogDismissListener(VideoActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismissed() {
        dialog.dismiss();
    }
}
