/*
 * Runnable that finishes the given browser activity when run.
 */
package com.jalrarel.sdk;

class FinishRunnable implements Runnable {
	final JDAdBrowser browser;
	FinishRunnable(JDAdBrowser broster){
		this.browser = broster;
	}
	public void run() {
		browser.finish();
    }
}
