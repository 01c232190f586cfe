/*
 * Theme-change listener that reapplies the overlay's colors when the first argument is a Boolean;
 * other calls are ignored, and it always returns null.
 */
package com.ss.android.article.base.feature.app.browser;

import com.ss.android.common.callback.EventListener;

class ReloadCallback implements EventListener {

	@Override
	public Object onCallback(Object... args) {
		if (args != null && args.length > 0 && args[0] instanceof Boolean) {
			outer.refreshErrorView();
		}
		return null;
	}
	
	ReloadCallback(NoNetworkClient outer) {
		this.outer = outer;
	}

	final NoNetworkClient outer;
}
