/*
 * Gives API-17-aware access to three WebView helpers: whether media playback needs a user gesture,
 * the current page scale, and the default user agent string. Before API 17 the gesture setting is
 * ignored and the user agent is null, while page scale is read the same way on both paths. Errors
 * are swallowed, so page scale falls back to 1.0 and the user agent to null.
 */
package com.bytedance.common.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewCompat {
	
	static WebViewBase impl;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			impl = new WebViewApi17();
		else
			impl = new WebViewBase();
	}
	
	public static void setMediaPlaybackGesture(WebSettings webSettings, boolean requiresGesture) {
		impl.setMediaPlaybackGesture(webSettings, requiresGesture);
	}
	
	public static float getPageScale(WebView webView) {
		return impl.getPageScale(webView);
	}
	
	public static String getDefaultUserAgent(Context context) {
		return impl.getDefaultUserAgent(context);
	}

	@SuppressWarnings("deprecation")
	private static class WebViewBase {
		public void setMediaPlaybackGesture(WebSettings webSettings, boolean requiresGesture) {
			return;
		}
		public float getPageScale(WebView webView) {
			if (webView != null) {
				try {
					return webView.getScale();
				} catch (Exception e) {
				}
			}
			// A null view or a failed read yields 1.0, meaning unscaled.
			return 1.0f;
		}
		public String getDefaultUserAgent(Context context) {
			return null;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static class WebViewApi17 extends WebViewBase {
		@Override
		public void setMediaPlaybackGesture(WebSettings webSettings, boolean requiresGesture) {
			try {
				// webSettings is not null-checked here; a NullPointerException is caught by the
				// Throwable handler like any other failure.
				webSettings.setMediaPlaybackRequiresUserGesture(requiresGesture);
			} catch (Throwable t) {
			}
		}
		@Override
		public float getPageScale(WebView webView) {
			if (webView != null) {
				try {
					return webView.getScale();
				} catch (Exception e) {
				}
			}
			return 1.0f;
		}
		@Override
		public String getDefaultUserAgent(Context context) {
			try {
				// Static lookup that needs no WebView instance; the catch turns any failure into
				// null.
				return WebSettings.getDefaultUserAgent(context);
			} catch (Throwable e) {
				return null;
			}
		}
	}
	
}
