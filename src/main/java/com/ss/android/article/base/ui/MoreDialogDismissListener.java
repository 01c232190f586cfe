/*
 * Dismisses the UgcEditDialog when its ResolverDrawerLayout root reports that the drawer was
 * dismissed, so the dialog closes along with the drawer.
 */
package com.ss.android.article.base.ui;

class MoreDialogDismissListener implements ResolverDrawerLayout.DrawerDismissedListener {
    final UgcEditDialog dialog;

    MoreDialogDismissListener(UgcEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismissed() {
       dialog.dismiss();
    }
}
