/*
 * Forwards the drawer layout's dismissed signal to the dialog's dismiss, so swiping the drawer
 * away closes the dialog and unregisters it from MessageBus.
 */
package com.ss.android.article.base.feature.action.dislike;

import com.ss.android.article.base.ui.ResolverDrawerLayout;

class DislikeDismissListener implements ResolverDrawerLayout.DrawerDismissedListener {
    final DislikeDialog dialog;

    DislikeDismissListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismissed() {
        this.dialog.dismiss();
    }
}
