/*
 * Collects WebView and ActivityManager helpers that branch on API 11: showing zoom controls,
 * pausing and resuming a WebView, and reading the large memory class. API 11 calls sit inside a
 * nested wrapper class that is reached only after the version check. Before API 11, pause and
 * resume call onPause and onResume through reflection, looked up once and cached in static fields.
 * Zoom controls do nothing before API 11.
 */
package com.bytedance.common.compat;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewTimersCompat {

	public static void setDisplayZoomControls(WebSettings setting, boolean zoom) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			WebViewApi11Wrapper.setDisplayZoomControls(setting, zoom);
	}
	
	public static void pauseWebView(WebView webView) {
		if (webView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				WebViewApi11Wrapper.pauseWebView(webView);
			else {
				initReflection();
				if (onPauseMethod != null) {
					try {
						// A null argument array invokes the no-argument method.
						onPauseMethod.invoke(webView, (Object[]) null);
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	public static void resumeWebView(WebView webView) {
		if (webView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				WebViewApi11Wrapper.resumeWebView(webView);
			else {
				initReflection();
				if (onResumeMethod != null) {
					try {
						onResumeMethod.invoke(webView, (Object[]) null);
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * Set to true before the lookups run, so a failed lookup is never retried. The Method fields
	 * then stay null, and pause and resume do nothing.
	 */
	static boolean reflectionInitialized = false;
	static Method onPauseMethod;
	static Method onResumeMethod;
	private static void initReflection() {
		if (!reflectionInitialized) {
			reflectionInitialized = true;
			try {
				onPauseMethod = WebView.class.getMethod("onPause", (Class[]) null);
				onResumeMethod = WebView.class.getMethod("onResume", (Class[]) null);
			} catch (Exception e) {
			}
		}
	}
	
	public static int getLargeMemoryClass(ActivityManager activityManager) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				return WebViewApi11Wrapper.getLargeMemoryClass(activityManager);
			} catch (Throwable e) {
			}
		}
		// -1 means the value is unavailable: either the API level is below 11 or the call threw.
		return -1;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static class WebViewApi11Wrapper {
		public static int getLargeMemoryClass(ActivityManager activityManager) {
			return activityManager.getLargeMemoryClass();
		}
		public static void setDisplayZoomControls(WebSettings setting,
				boolean zoom) {
			setting.setDisplayZoomControls(zoom);
		}
		public static void pauseWebView(WebView webView) {
			webView.onPause();
		}
		public static void resumeWebView(WebView webView) {
			webView.onResume();
		}
	}
}
