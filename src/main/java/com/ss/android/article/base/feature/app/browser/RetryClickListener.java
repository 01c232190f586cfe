/*
 * Retry handler that clears the recorded error and reloads the overlay's parent, which is the
 * WebView it was added to in showErrorView.
 */
package com.ss.android.article.base.feature.app.browser;

import android.view.View;
import android.webkit.WebView;

class RetryClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		outer.errorCode = 0;
		((WebView)outer.errorView.getParent()).reload();
	}
	
	RetryClickListener(NoNetworkClient outer) {
		this.outer = outer;
	}

	final NoNetworkClient outer;
}
