/*
 * Starts a background ConfigFetchTask only when the stored fetch time is stale. Each call made
 * while stale starts its own thread, because the stamp is written only when a fetch completes.
 */
package com.jalrarel.sdk.util;

import android.content.Context;
import android.text.TextUtils;

public class ConfigUpdater {
	
	public static final void requestConfig(Context context, String appid) {
		if (context != null && isConfigExpired(context)) {
			if (!TextUtils.isEmpty(appid)) {
				Thread thread = new Thread(new ConfigFetchTask(appid, context));
				thread.start();
			}
		}
	}
	
	/**
	 * An unsaved time reads as PrefStore's default of 21600000, far in the past, so it counts as
	 * expired. Example: saved at T and checked at T+5h gives 1h left, so the config is still
	 * valid. At T+7h the result is negative, so it is expired. Exactly six hours still counts as
	 * valid.
	 */
	public static boolean isConfigExpired(Context context) {
		long savedTime = PrefStore.getInstance().getLong(context, "current_config_time");
		long requestTime = System.currentTimeMillis();
		// saved config is valid for six hours
		long value = savedTime + 21600000L - requestTime;
		return value >= 0 ? false : true;
	}
}
