/*
 * Drawer listener that closes the comment detail dialog through dismissInternal with code -4 and
 * false once the drawer is dismissed.
 */
package com.ss.android.article.base.feature.update.detail;

import com.ss.android.article.base.ui.ResolverDrawerLayout;

class DrawerCloseCallback implements ResolverDrawerLayout.DrawerDismissedListener {
    final CommentDetailDialog view;

    DrawerCloseCallback(CommentDetailDialog dialog) {
        view = dialog;
    }

    @Override
    public void onDismissed() {
        view.dismissInternal(-4, false);
    }
}
