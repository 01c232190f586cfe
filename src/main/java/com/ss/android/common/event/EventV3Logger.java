/*
 * Sends a named analytics event through AppLog under the fixed "event_v3" tag, first marking its
 * parameters with "_event_v3" set to 1.
 */
package com.ss.android.common.event;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EventV3Logger {
	
	public static void logEventV3(String eventName, JSONObject params) {
		// A null or empty name drops the event silently.
		if (StringUtils.isEmpty(eventName)) {
			return;
		}
		if (params == null) {
			params = new JSONObject();
		}

		try {
			// This changes the caller's JSONObject in place.
			params.put("_event_v3", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppLog.onEvent(null, "event_v3", eventName, null, 0l, 0l, params);
	}

}
