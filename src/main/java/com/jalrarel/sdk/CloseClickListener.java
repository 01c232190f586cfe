/*
 * Click handler for the close button that finishes the browser activity.
 */
package com.jalrarel.sdk;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final JDAdBrowser browser;
	CloseClickListener(JDAdBrowser browser){
		this.browser = browser;
	}
	@Override
	public void onClick(View v) {
		browser.finish();
	}
	
}
