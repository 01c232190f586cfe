/*
 * Picks one stream from a SparseArray of clarity options keyed 0 to 2 and keeps the choice, a
 * preferred level and an offline level in static state shared by all callers. Until
 * setDefaultClarity gets a real level, selection is automatic and takes the lowest filled key
 * while the network is up. After that, it walks upward from the preferred level. The offline level
 * is saved in app SharedPreferences and cached in memory, and devices failing isHighEndDevice
 * always get 2 from both getters.
 */
package com.ss.android.article.base.feature.video.clarity;

import android.content.SharedPreferences;
import android.util.SparseArray;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.article.base.feature.video.ClarityInfo;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.newmedia.NewMediaBaseApplication;

public class VideoClaritySelector {
    private static ClarityInfo selectedClarity;
    private static int defaultClarity = -1;
    private static int offlineClarity = -1;
    private static boolean autoSelect = true;

    public static boolean isAutoSelect() {
        return autoSelect;
    }

    /**
     * -1 is ignored, so this can switch automatic mode off but never back on.
     */
    public static void setDefaultClarity(int defaultClarity) {
        if (defaultClarity != -1) {
            VideoClaritySelector.defaultClarity = defaultClarity;
            autoSelect = false;
        }
    }

    public static int getDefaultClarity() {
        if(!isHighEndDevice()){
            return 2;
        }
        return defaultClarity != -1 ? defaultClarity : 2;
    }

    /**
     * Manual example: preferred level 1 with keys {0, 2} skips 1 and returns key 2. A preferred
     * level above 2 skips the loop and also falls back to key 2, which may be null.
     */
    public static ClarityInfo selectClarity(SparseArray<ClarityInfo> clarityInfoList) {
        if (!autoSelect) {
            for (int i = defaultClarity; i <= 2; i++) {
                ClarityInfo clarityInfo = clarityInfoList.get(i);
                if (clarityInfo != null) {
                    selectedClarity = clarityInfo;
                    return selectedClarity;
                }
            }

            selectedClarity =  clarityInfoList.get(2);
            return selectedClarity;
        } else {
            selectedClarity = findFirstAvailable(clarityInfoList);
            return selectedClarity;
        }
    }

    private static ClarityInfo findFirstAvailable(SparseArray<ClarityInfo> clarityInfoList) {
        if (clarityInfoList == null) {
            return null;
        }

        // Without network the scan is skipped and only key 2 is offered. A hit records its key in
        // defaultClarity but leaves autoSelect true, so the next call scans again.
        if (NetworkUtils2.isNetworkAvailable())
        for (int i = 0; i <= 2; i++) {
            ClarityInfo clarityInfo = clarityInfoList.get(i);
            if (clarityInfo != null) {
                defaultClarity = i;
                return clarityInfo;
            }
        }

        return clarityInfoList.get(2) == null ? null : clarityInfoList.get(2);
    }

    public static void setOfflineClarity(int offlineClarity){
        // Writes only on change, and commit writes synchronously.
        if(VideoClaritySelector.offlineClarity != offlineClarity){
            VideoClaritySelector.offlineClarity = offlineClarity;
            SharedPreferences preferences = AppData.getInstance().getAppSettings(NewMediaBaseApplication.getAppContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("default_offline_clarity", offlineClarity);
            editor.commit();
        }

    }

    public static int getOfflineClarity(){
        if(!isHighEndDevice()){
            return 2;
        }

        // Preferences are read only while the cache holds -1. If nothing was saved, -1 is returned
        // and the read repeats next call.
        if(offlineClarity == -1){
            SharedPreferences preferences = AppData.getInstance().getAppSettings(NewMediaBaseApplication.getAppContext());
            int defaultOfflineClarity = preferences.getInt("default_offline_clarity", -1);
            offlineClarity =  defaultOfflineClarity;
        }

        return offlineClarity;
    }

    public static boolean isHighEndDevice() {
        if (DeviceUtils.getCpuCount() >= 4 && DeviceUtils.getTotalMemory() >= 1000000) {
            return true;
        }
        return false;
    }
}
