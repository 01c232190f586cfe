/*
 * Back-gesture callback that records a detail-back event with reason "gesture" on the host
 * activity and answers false.
 */
package com.ss.android.article.base.feature.detail2.activity;

import com.ss.android.common.app.VideoViewController;

class GestureBackListener implements VideoViewController.BackCallback {
   final NewDetailActivity host;

   GestureBackListener(NewDetailActivity activity) {
      this.host = activity;
   }

   @Override
   public boolean onBackGesture() {
      // Logged before returning, so the event is recorded whatever the controller does with the
      // false result.
      this.host.logDetailBack("gesture");
      return false;
   }
}
