/*
 * Singleton wrapper over the private "pre_control" SharedPreferences file that the config code
 * shares. Writes use apply, so they are visible in memory at once and reach disk asynchronously.
 * Missing keys read as "" for strings and 21600000 for longs; ConfigUpdater's expiry check relies
 * on that long default.
 */
package com.jalrarel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
	
	PrefStore() {
		
	}
	
	public static final PrefStore getInstance() {
		return PrefStoreHolder.instance;
	}
	
	public void saveLong(Context context, String key, long value) {
		SharedPreferences.Editor edit = context.getSharedPreferences("pre_control",
				Context.MODE_PRIVATE).edit();
		edit.putLong(key, value);
		edit.apply();
	}

	public void saveString(Context context, String key, String value) {
		SharedPreferences.Editor edit = context.getSharedPreferences("pre_control",
				Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		edit.apply();
	}
	
	public String getString(Context context, String key) {
		return context.getSharedPreferences("pre_control",
				Context.MODE_PRIVATE).getString(key, "");
	}

	public long getLong(Context context, String key) {
		return context.getSharedPreferences("pre_control",
				Context.MODE_PRIVATE).getLong(key,
				21600000L);
	}

	/**
	 * Stores the current wall-clock time under "current_config_time", the value isConfigExpired
	 * compares against.
	 */
	public void saveConfigTime(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("pre_control",
				Context.MODE_PRIVATE).edit();
		editor.putLong("current_config_time", System.currentTimeMillis());
		editor.apply();
	}
}
