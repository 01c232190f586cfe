/*
 * Chrome client for the browser activity that copies each page title it receives into the toolbar
 * title view and ignores progress updates.
 */
package com.jalrarel.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
	final JDAdBrowser browser;
	
	BrowserChromeClient(JDAdBrowser broster){
		this.browser = broster;
	}
	
	@Override
    public void onProgressChanged(WebView view, int newProgress) {
		
		
    }
	
	@Override
    public void onReceivedTitle(WebView view, String title) {
		if(browser._titleView != null){
			browser._titleView.setText(title);
		}
    }
}
