/*
 * Wraps two KitKat-gated calls: turning WebView remote debugging on or off, and scheduling an
 * alarm at an exact time. Below API 19, debugging is a no-op and alarms use AlarmManager.set; from
 * API 19, setExact is tried first. Failures are swallowed, so callers get no sign that an alarm
 * was not set.
 */
package com.bytedance.common.compat;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.webkit.WebView;

public class WebDebugAlarmCompat {

	static WebDebugAlarmBase impl;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			impl = new WebDebugAlarmApi19();
		else
			impl = new WebDebugAlarmBase();
	}
	
	public static void setWebDebugging(boolean b) {
		impl.setWebDebugging(b);
	}
	
	public static void setExactAlarm(AlarmManager am, int type, long timestamp, PendingIntent intent) {
		impl.setExactAlarm(am, type, timestamp, intent);
	}

	private static class WebDebugAlarmBase {
		public void setWebDebugging(boolean b) {
		}
		public void setExactAlarm(AlarmManager am, int type, long timestamp,
				PendingIntent intent) {
			if (am != null) {
				try {
					am.set(type, timestamp, intent);
				} catch (Throwable e) {
				}
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static class WebDebugAlarmApi19 extends WebDebugAlarmBase {
		@Override
		public void setWebDebugging(boolean b) {
			try {
				WebView.setWebContentsDebuggingEnabled(b);
			} catch (Exception e) {
			}
		}
		@Override
		public void setExactAlarm(AlarmManager am, int type, long timestamp,
				PendingIntent intent) {
			if (am != null) {
				try {
					am.setExact(type, timestamp, intent);
				} catch (Throwable e) {
					// Only a missing setExact method falls back to the inexact set call; any other
					// throwable is dropped and no alarm is set.
					if (e instanceof NoSuchMethodError) {
						if (am != null) {
							try {
								am.set(type, timestamp, intent);
							} catch (Throwable ignored) {
							}
						}
					}
				}
			}
		}
	}

}
