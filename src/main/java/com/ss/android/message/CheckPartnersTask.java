/*
 * Runs the manager's remote partner-config fetch off the main thread, then clears the manager's
 * checking flag so a later due check can start another fetch.
 */
package com.ss.android.message;

import android.os.AsyncTask;

class CheckPartnersTask extends AsyncTask<Void, Void, Void> {
   final PartnerWakeUpManager manager;

   CheckPartnersTask(PartnerWakeUpManager manager) {
      this.manager = manager;
   }

   @Override
   protected Void doInBackground(Void... params) {
      try {
         this.manager.fetchPartners();
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.manager.checking.getAndSet(false);
      return null;
   }
}
