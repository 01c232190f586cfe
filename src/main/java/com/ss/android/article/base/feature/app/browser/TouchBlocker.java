/*
 * Touch listener for the overlay that consumes every touch, so taps never reach the page beneath
 * it.
 */
package com.ss.android.article.base.feature.app.browser;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	TouchBlocker(NoNetworkClient outer) {
		this.outer = outer;
	}

	final NoNetworkClient outer;
}
