/*
 * Click handler for the detail activity that asks its host to reload the content, such as from a
 * retry control.
 */
package com.ss.android.article.base.feature.detail2.activity;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
   final NewDetailActivity host;

   DetailClickListener(NewDetailActivity activity) {
      this.host = activity;
   }

   @Override
   public void onClick(View view) {
      // All reload logic lives in the host; this listener holds no state of its own.
      this.host.reloadContent();
   }
}
