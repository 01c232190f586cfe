/*
 * Host dismiss hook that closes the album dialog without animation, using reason -1, but only
 * while it is showing.
 */
package com.ss.android.article.base.feature.detail2.related;

import com.ss.android.common.app.HostCallback;

class AlbumDismissCallback extends HostCallback.Adapter {
   final AlbumDialog dialog;

   AlbumDismissCallback(AlbumDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onDismiss() {
      // The check skips dismissal when the dialog is already gone.
      if(this.dialog.isShowing()) {
         this.dialog.dismissInternal(-1, false);
      }

   }
}
