/*
 * Drawer-drag listener that closes the album dialog with reason -4, logged as "pulldown", without
 * the exit animation.
 */
package com.ss.android.article.base.feature.detail2.related;

import com.ss.android.article.base.ui.ResolverDrawerLayout;

class DrawerDismissListener implements ResolverDrawerLayout.DrawerDismissedListener {
   final AlbumDialog dialog;

   DrawerDismissListener(AlbumDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onDismissed() {
      this.dialog.dismissInternal(-4, false);
   }
}
