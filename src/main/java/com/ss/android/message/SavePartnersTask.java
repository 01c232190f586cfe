/*
 * Turns the manager's partners into a JSON object holding a partners array and stores that text
 * back in the manager's wakeUpPartners. It then writes the text and lastCheckTime to PushSettings
 * on a background thread. The output has the shape updateConfig parses, so loadData can restore
 * the partners with their last wake-up times.
 */
package com.ss.android.message;

import android.content.Context;
import android.os.AsyncTask;

import com.bytedance.common.utility.Logger;
import com.ss.android.pushmanager.PushSettings;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

class SavePartnersTask extends AsyncTask<Void, Void, Void> {
    final PartnerWakeUpManager manager;
    final Context context;

    SavePartnersTask(PartnerWakeUpManager manager, Context context) {
      this.manager = manager;
      this.context = context;
   }

   @Override
   protected Void doInBackground(Void... params) {
      try {
         JSONObject jsonObject = new JSONObject();
         JSONArray partnerArray = new JSONArray();
         Iterator iterator = this.manager.partners.entrySet().iterator();

         while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            if (entry != null) {
               // Uses toJson, which includes lastWakeUpTime, so wake-up timing survives a restart.
               partnerArray.put(((PartnerWakeUpManager.WakeUpPartner)entry.getValue()).toJson());
            }
         }

         jsonObject.put("partners", partnerArray);
         synchronized(this) {
            this.manager.wakeUpPartners = jsonObject.toString();
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      // Runs even when serialization failed, and then saves whatever text the manager already
      // holds. The insertion-ordered map keeps the two settings in a fixed order.
      Map config = new LinkedHashMap();
      config.put("wake_up_partners", this.manager.wakeUpPartners);
      config.put("last_check_partners_time", this.manager.lastCheckTime);
      PushSettings.getInstance().saveValues(this.context, config);
      Logger.d("PushLog", "SaveData mWakeUpPartners = " + this.manager.wakeUpPartners + " mLastCheckPartnersTime = " + this.manager.lastCheckTime);
      return null;
   }
}
