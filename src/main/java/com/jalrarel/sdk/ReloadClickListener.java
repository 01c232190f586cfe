/*
 * Click handler that reloads the current page and greys out reload until loading finishes.
 */
package com.jalrarel.sdk;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final JDAdBrowser browser;
	ReloadClickListener(JDAdBrowser broster){
		this.browser = broster;
	}
	@Override
	public void onClick(View v) {
		browser._webView.reload();
		browser.EnableUpdateWebView(false);
	}
	
}
