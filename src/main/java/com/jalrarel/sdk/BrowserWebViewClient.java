/*
 * WebView client for the browser activity. After each page finishes, it refreshes the back and
 * forward buttons and re-enables reload, and it also decides how each link is loaded. In mode 1, a
 * link outside two fixed hosts becomes an app link built from cookie values; the other app is
 * launched and the activity finishes one second later. In any other mode, the link is loaded in
 * the same WebView.
 */
package com.jalrarel.sdk;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrarel.sdk.util.CommonUtils;

class BrowserWebViewClient extends WebViewClient {
	final JDAdBrowser browser;
	private final CookieManager cookieManager;
	
	BrowserWebViewClient(JDAdBrowser browser, CookieManager cookieManager){
		this.browser = browser;
		this.cookieManager = cookieManager;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		browser.updatePreviousNextState();
		browser.EnableUpdateWebView(true);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(browser.mProperty == 1){
			// Returning false for empty URLs and for the two listed hosts lets the WebView load
			// them itself.
			if(TextUtils.isEmpty(url) || url.contains("ccc.x.jd.com") || url.contains("ccc-x.jd.com")){
				return false;
			}else{
				String jdAppUrl = browser.setUrl(url, cookieManager);
				// The finish is posted before the launch call, so it runs one second after that
				// call returns.
				new Handler().postDelayed(new DelayedFinishRunnable(this), 1000);
				CommonUtils.openJdApp(browser, jdAppUrl);
				view.stopLoading();
				return true;
			}
			
		}else{
			// The page is loaded here explicitly and true is returned; this also disables
			// reload until the page finishes.
			browser.loadWebView(url);
			return true;
		}
	}

}
