/*
 * Keeps per-ad download records (ad id, start time, spent time) as one JSON array string in the
 * settings store, under the key app_ad_download. saveOrRemoveDownloadInfo reads that string and
 * parses it. It then finds the first record with the same ad id, replaces, removes or appends one,
 * and writes the whole array back. getDownloadInfo reads the string the same way and returns the
 * first match. Both methods are static synchronized, so they share the class lock, and within this
 * process one call's read-modify-write never interleaves with another's.
 */
package com.ss.android.article.base.feature.download;

import android.content.SharedPreferences;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.compat.SharedPreferencesCompat;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.utils.prefs.SettingsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDownloadInfoManager {
	
	/**
	 * One stored record; the JSON keys adId, startTime and spendTime match the field names, so
	 * toJson and fromJson round-trip.
	 */
	public static class AppDownloadInfo {
		public long adId;
		public long startTime;
		public long spendTime;
		public AppDownloadInfo() {}
		public AppDownloadInfo(long adId, long startTime, long spendTime) {
			this.adId = adId;
			this.spendTime = spendTime;
			this.startTime = startTime;
		}
		public JSONObject toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("adId", adId);
				json.put("startTime", startTime);
				json.put("spendTime", spendTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
		
		/**
		 * Returns null for a null object, or when reading any of the three fields throws; the
		 * loops below skip such entries instead of failing.
		 */
		public static AppDownloadInfo fromJson(JSONObject json) {
			if (json == null) {
				return null;
			}
			AppDownloadInfo info = new AppDownloadInfo();
			try {
				info.adId = ArticleJsBridge.parseLongField(json, "adId");
				info.startTime = ArticleJsBridge.parseLongField(json, "startTime");
				info.spendTime = ArticleJsBridge.parseLongField(json, "spendTime");
			} catch (Exception e) {
				e.printStackTrace();
				info = null;
			}
			return info;
		}
	}
	
	/**
	 * Does nothing for a null info. With isRemoveData false the record is upserted: a stored
	 * record with the same adId is overwritten in place, otherwise info is appended. With it true
	 * the matching record is dropped, and if none matches nothing is written. An exception while
	 * parsing is logged and swallowed, leaving the stored string unchanged.
	 */
	public static synchronized void saveOrRemoveDownloadInfo(AppDownloadInfo info, boolean isRemoveData) {
		if (info == null) {
			return;
		}
        String downloadInfoJSonStr = SettingsStore.getInstance().getString("app_ad_download", "");
        Logger.d("AppDownloadInfoManager", "saveOrRemoveDownInfoToFile, info.adId =  " + info.adId + ", downloadInfoJSonStr = " + downloadInfoJSonStr + ", isRemove = " + isRemoveData);
        try {
        	JSONArray jsonArray = null;
            // A missing or empty stored string starts an empty array, so the first save appends to
            // nothing.
            if(StringUtils.isEmpty(downloadInfoJSonStr))
            	jsonArray = new JSONArray();
            else 
            	jsonArray = new JSONArray(downloadInfoJSonStr);
            int length = jsonArray.length();
            boolean shouldReplace = false;
            boolean shouldRemove = false;
            for (int i = 0; i < length; i++) {
                // getJSONObject throws when an element is not an object, which aborts the whole
                // call through the outer catch; an object that fromJson cannot read gives null and
                // is skipped.
                AppDownloadInfo temp = AppDownloadInfo.fromJson(jsonArray.getJSONObject(i));
                if(temp != null && temp.adId == info.adId){
                	if (isRemoveData) {
                		shouldRemove = true;
                		// The array is rebuilt rather than edited, and the loop breaks at once, so
                		// the old length and index are never used on the new array.
                		jsonArray = removeJsonArrayItem(jsonArray, i);
					} else {
						shouldReplace = true;
						// Only the first record with this adId is touched; later duplicates stay
						// as they are.
						jsonArray.put(i, info.toJson());
					}
                    break;
                }	                
            }	            
            if(jsonArray != null) {
            	// Neither replaced nor removing means no record matched, so the new one goes to
            	// the end. Example: stored [{adId 5}], saving adId 7 gives [{adId 5},{adId 7}];
            	// saving adId 5 again overwrites index 0 instead.
            	if (!shouldReplace && !isRemoveData) {
            		jsonArray.put(info.toJson());
				}
            	// saved when an entry was appended or replaced, or when an existing entry was removed
            	if (!isRemoveData || shouldRemove) {
                    SharedPreferences.Editor editor = SettingsStore.getInstance().getEditor("main_app_settings");
                    // The whole array is written back as one string, replacing the previous value.
                    editor.putString("app_ad_download", jsonArray.toString());
                    SharedPreferencesCompat.apply(editor);
                    Logger.d("AppDownloadInfoManager", "saveOrRemoveDownInfoToFile success, info.adId =  " + info.adId + ", jsonArray.toString() = " + jsonArray.toString() + ", isRemove = " + isRemoveData);
				}
			}
        } catch (Exception e) {
            Logger.d("AppDownloadInfoManager", "saveOrRemoveDownInfoToFile, info.adId =  " + info.adId + ", Exception, e.getCause() =  " + e.getCause());
            e.printStackTrace();
        }	        
	}
	
	/**
	 * Returns the first stored record whose adId matches, or null when the list is empty, holds no
	 * match, or fails to parse.
	 */
	public synchronized static AppDownloadInfo getDownloadInfo(long adId) {
		AppDownloadInfo appDownloadInfo = null;        

        String downloadInfoJSonStr = SettingsStore.getInstance().getString("app_ad_download", "");
        Logger.d("AppDownloadInfoManager", "getDownloadInfoByAdId, adId =  " + adId + ", downloadInfoJSonStr = " + downloadInfoJSonStr);
        try {
        	JSONArray jsonArray = null;
            if(StringUtils.isEmpty(downloadInfoJSonStr))
            	jsonArray = new JSONArray();
            else 
            	jsonArray = new JSONArray(downloadInfoJSonStr);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                AppDownloadInfo temp = AppDownloadInfo.fromJson(jsonArray.getJSONObject(i));
                if(temp != null && temp.adId == adId){
                	appDownloadInfo = temp;
                	Logger.d("AppDownloadInfoManager", "getDownloadInfoByAdId success, adId =  " + adId);
                    break;
                }	                
            }	            
        } catch (Exception e) {
            Logger.d("AppDownloadInfoManager", "getDownloadInfoByAdId, Exception, e.getCause() =  " + e.getCause());
            e.printStackTrace();
        }
		return appDownloadInfo;
	}
	
	/**
	 * Returns a new array holding every element except removeIndex, in order; a null array or a
	 * negative index returns the input unchanged. When the index passes that check, a one-element
	 * array yields an empty array. Example: [a,b,c] with index 1 copies a, then c, giving [a,c].
	 * An element that is not a JSONObject makes getJSONObject throw, is printed and left out.
	 */
	public synchronized static JSONArray removeJsonArrayItem(JSONArray jsonArray, int removeIndex) {
		if (jsonArray == null) {
			return jsonArray;
		}
		if (removeIndex < 0 || removeIndex > jsonArray.length()) {
			return jsonArray;
		}
		JSONArray newJsonArray = new JSONArray();
		Logger.d("AppDownloadInfoManager", "start, removeJsonArrayItem, index =  " + removeIndex + ", jsonArray = " + jsonArray);
		int length = jsonArray.length();
		if (length == 1) {
			newJsonArray = new JSONArray();
		}else{
			if (removeIndex == 0) {
				for (int i = 1; i < length; i++) {
					try {
						newJsonArray.put(jsonArray.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				if (removeIndex == (length - 1)) {
					for (int i = 0; i < (length - 1); i++) {
						try {
							newJsonArray.put(jsonArray.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					for (int i = 0; i < removeIndex; i++) {
						try {
							newJsonArray.put(jsonArray.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					for (int i = (removeIndex + 1); i < length; i++) {
						try {
							newJsonArray.put(jsonArray.getJSONObject(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			Logger.d("AppDownloadInfoManager", "end, removeJsonArrayItem, index =  " + removeIndex + ", newJsonArray = " + newJsonArray);
		}
		jsonArray = newJsonArray;
		return jsonArray;
	}
}
