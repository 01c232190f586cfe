package com.ss.android.article.base.feature.detail2.related;

/**
 * Runnable, posted after a new selection, that scrolls the album list smoothly to a position.
 */
class SmoothScrollToItemTask implements Runnable {
   final AlbumDialog owner;
   final int position;

   SmoothScrollToItemTask(AlbumDialog owner, int position) {
      this.owner = owner;
      this.position = position;
   }

   @Override
   public void run() {
      this.owner.scrollToItem(this.position, true);
   }
}
