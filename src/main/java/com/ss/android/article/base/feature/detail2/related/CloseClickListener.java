/*
 * Close-button listener that dismisses the album dialog with code -5, logged as "close_button".
 */
package com.ss.android.article.base.feature.detail2.related;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
   final AlbumDialog dialog;

   CloseClickListener(AlbumDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismissWithCode(-5);
   }
}
