/*
 * Back-gesture callback for the host detail activity's video controller; it answers true and does
 * nothing else, logging no event.
 */
package com.ss.android.article.base.feature.detail2.activity;

import com.ss.android.common.app.VideoViewController;

class BackPressListener implements VideoViewController.BackCallback {
   final NewDetailActivity host;

   BackPressListener(NewDetailActivity activity) {
      this.host = activity;
   }

   @Override
   public boolean onBackGesture() {
      // Unlike GestureBackListener, nothing is logged here.
      return true;
   }
}
