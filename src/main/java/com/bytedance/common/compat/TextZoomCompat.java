/*
 * Maps a small integer zoom level onto WebView text size. From API 14 the level becomes a
 * percentage passed to setTextZoom, and before that one of the deprecated TextSize steps. Levels
 * 1, 3 and 4 mean smaller, larger and largest, and any other value falls back to normal.
 */
package com.bytedance.common.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TextZoomCompat {

	static TextZoomBase impl;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			impl = new TextZoomApi14();
		else
			impl = new TextZoomBase();
	}
	
	public static void setTextZoom(WebView webView, int level) {
		impl.setTextZoom(webView, level);
	}

	@SuppressWarnings("deprecation")
	private static class TextZoomBase {
		public void setTextZoom(WebView webView, int level) {
			// Level 2 has no branch of its own, so it keeps NORMAL, like 100 in the newer mapping.
			WebSettings.TextSize text = WebSettings.TextSize.NORMAL;
			if (level == 3) {
				text = WebSettings.TextSize.LARGER;
			} else if (level == 1) {
				text = WebSettings.TextSize.SMALLER;
			} else if (level == 4){
				text = WebSettings.TextSize.LARGEST;
			}
			webView.getSettings().setTextSize(text);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static class TextZoomApi14 extends TextZoomBase {
		@Override
		public void setTextZoom(WebView webView, int level) {
			// For example, level 3 gives 125, while level 0 or 5 stays at 100.
			int textZoom = 100;
			if (level == 4) {
				textZoom = 150;
			} else if (level == 3) {
				textZoom = 125;
			} else if (level == 1) {
				textZoom = 75;
			}
			webView.getSettings().setTextZoom(textZoom);
		}
	}

}
