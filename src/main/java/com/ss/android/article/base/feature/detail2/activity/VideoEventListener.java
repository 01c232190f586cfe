/*
 * Keeps the detail activity in step with its page stack. An attached page is added to the host's
 * page manager when that manager is a PageStack. A detached page finishes the whole activity.
 */
package com.ss.android.article.base.feature.detail2.activity;

import com.ss.android.article.base.page.Page;
import com.ss.android.article.base.page.PageAttachListener;
import com.ss.android.article.base.page.PageStack;

class VideoEventListener extends PageAttachListener.PageAttachAdapter {
   final NewDetailActivity host;

   VideoEventListener(NewDetailActivity activity) {
      this.host = activity;
   }

   @Override
   public void onPageAttached(Page page) {
      // Pages are ignored once the host is finishing or no longer alive, and when the manager is
      // not a PageStack.
      if(!this.host.isFinishing() && this.host.isAlive() && PageStack.class.isInstance(this.host.getPageManager())) {
         ((PageStack)this.host.getPageManager()).addPage(page);
      }

   }

   @Override
   public void onPageDetached(Page page) {
      if(!this.host.isFinishing() && this.host.isAlive()) {
         this.host.finish();
         // The exit animation is turned off only when the page already left by sliding or
         // finishing, so it is not animated twice.
         if(page.isSlideFinished() || page.isFinished()) {
            this.host.overridePendingTransitionCompat(0, 0);
         }

      }
   }
}
