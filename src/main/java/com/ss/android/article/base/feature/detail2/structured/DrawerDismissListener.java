/*
 * When the drawer is swiped away, dismisses the dialog with code -4 and no slide-out, which is
 * logged as pulldown.
 */
package com.ss.android.article.base.feature.detail2.structured;

import com.ss.android.article.base.ui.ResolverDrawerLayout;

class DrawerDismissListener implements ResolverDrawerLayout.DrawerDismissedListener {
    final StructuredInfoDialog dialog;

    DrawerDismissListener(final StructuredInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismissed() {
        dialog.dismissInternal(-4, false);
    }
}
