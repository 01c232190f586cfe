/*
 * Runnable that finishes the browser activity owning the given WebView client.
 */
package com.jalrarel.sdk;

class DelayedFinishRunnable implements Runnable {

	final BrowserWebViewClient client;
	
	DelayedFinishRunnable(BrowserWebViewClient client) {
		this.client = client;
	}
	public void run() {
		client.browser.finish();
    }
}
