/*
 * Applies two Lollipop-only WebView settings, mixed-content mode and third-party cookie
 * acceptance, through an implementation picked once by API level. Below API 21 both calls return
 * without doing anything. From API 21 they skip null arguments and ignore any exception the
 * WebView raises.
 */
package com.bytedance.common.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSecurityCompat {
	
	static WebSecurityBase impl;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			impl = new WebSecurityApi21();
		else
			impl = new WebSecurityBase();
	}
	
	public static void setMixedContentMode(WebSettings webSettings, int mode) {
		impl.setMixedContentMode(webSettings, mode);
	}
	
	public static void setThirdPartyCookiesEnabled(WebView webView, boolean isEnabled) {
		impl.setThirdPartyCookiesEnabled(webView, isEnabled);
	}

	private static class WebSecurityBase {
		public void setMixedContentMode(WebSettings webSettings, int mode) {
			return;
		}
		public void setThirdPartyCookiesEnabled(WebView webView, boolean isEnabled) {
			return;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static class WebSecurityApi21 extends WebSecurityBase {
		
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void setMixedContentMode(WebSettings webSettings, int mode) {
			if (webSettings != null) {
				try {
					// The mode is passed through unchecked; the accepted values are the
					// WebSettings MIXED_CONTENT_* constants.
					webSettings.setMixedContentMode(mode);
				} catch (Exception e) {
				}
			}
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void setThirdPartyCookiesEnabled(WebView webView,
				boolean isEnabled) {
			if (webView != null) {
				try {
					// The flag is set through the process-wide CookieManager but is keyed to this
					// WebView, so other WebViews keep their own setting.
					CookieManager.getInstance().setAcceptThirdPartyCookies(webView, isEnabled);
				} catch (Exception e) {
				}
			}
		}

	}
	
}
