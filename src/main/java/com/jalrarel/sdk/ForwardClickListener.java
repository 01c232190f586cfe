/*
 * Click handler that moves the WebView forward one page and greys out reload until that page
 * finishes.
 */
package com.jalrarel.sdk;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final JDAdBrowser browser;
	ForwardClickListener(JDAdBrowser broster){
		this.browser = broster;
	}
	@Override
	public void onClick(View v) {
		browser._webView.goForward();
		browser.EnableUpdateWebView(false);
	}
	
}
