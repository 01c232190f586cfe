/*
 * Click handler that moves the browser's WebView back one page and greys out reload until that
 * page finishes.
 */
package com.jalrarel.sdk;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final JDAdBrowser browser;
	BackClickListener(JDAdBrowser broster){
		this.browser = broster;
	}
	@Override
	public void onClick(View v) {
		browser._webView.goBack();
		browser.EnableUpdateWebView(false);
	}
}
