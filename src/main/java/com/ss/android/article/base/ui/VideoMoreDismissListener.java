/*
 * Dismisses the VideoMoreDialog when its ResolverDrawerLayout reports that the drawer was
 * dismissed, so the dialog closes along with the drawer.
 */
package com.ss.android.article.base.ui;

class VideoMoreDismissListener implements ResolverDrawerLayout.DrawerDismissedListener {
    final VideoMoreDialog dialog;

    VideoMoreDismissListener(VideoMoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismissed() {
        dialog.dismiss();
    }
}
