/*
 * Adapter-side selection listener that forwards the chosen article to the album dialog's
 * selectItem.
 */
package com.ss.android.article.base.feature.detail2.related;

import com.ss.android.article.base.feature.model.Article;

class AlbumSelectRelay implements AlbumDialog.ItemSelectListener {
   final AlbumDialog dialog;

   AlbumSelectRelay(AlbumDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onItemSelected(Article article) {
      // The guards and the highlight logic all live in selectItem.
      this.dialog.selectItem(article);
   }
}
