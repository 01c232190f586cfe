/*
 * Measures soft keyboard height for a SoftKeyboardHelper from layout passes. Each pass reads the
 * decor view's visible frame, sets a baseline the first time, and after that reports baseline
 * minus current height whenever the frame height changes.
 */
package com.ss.android.common.util;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final SoftKeyboardHelper owner;

	KeyboardLayoutListener(SoftKeyboardHelper owner) {

		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {

		if(!owner.listening) {

			// If the owner has stopped listening, this listener detaches itself on the next layout
			// pass and does nothing more.
			owner.unregisterLayoutListener();
			return;
		}
		owner.decorView.getWindowVisibleDisplayFrame(owner.visibleFrame);

		int height = owner.visibleFrame.height();
		if(owner.baseHeight <= 0) {

			// first time through. just set base
			owner.baseHeight = height;
			owner.previousHeight = height;
		}
		else {

			if(owner.previousHeight > 0 && height != owner.previousHeight) {

				// clamp so a frame taller than the base reports 0
				int keyboardHeight = Math.max(0, owner.baseHeight - height);
				owner.dispatchHeight(keyboardHeight);
			}
			owner.previousHeight = height;
		}
	}
}
