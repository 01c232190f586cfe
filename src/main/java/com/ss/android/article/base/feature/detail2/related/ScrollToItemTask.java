/*
 * Runnable, posted after a bind, that jumps the album list to a position without animation.
 */
package com.ss.android.article.base.feature.detail2.related;

class ScrollToItemTask implements Runnable {
   final AlbumDialog owner;
   final int position;

   ScrollToItemTask(AlbumDialog owner, int position) {
      this.owner = owner;
      this.position = position;
   }

   @Override
   public void run() {
      this.owner.scrollToItem(this.position, false);
   }
}
