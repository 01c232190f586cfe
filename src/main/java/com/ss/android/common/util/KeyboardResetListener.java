/*
 * Watches the owner's window mode, and when it changes sets both stored heights to -1 so the next
 * layout pass takes a new baseline.
 */
package com.ss.android.common.util;

import com.ss.android.common.app.ActivityLifecycle;

class KeyboardResetListener implements ActivityLifecycle {

	final SoftKeyboardHelper owner;

	KeyboardResetListener(SoftKeyboardHelper owner) {

		this.owner = owner;
	}

	@Override
	public void onWindowModeChanged(int mode) {

		if(mode != owner.windowMode) {

			owner.windowMode = mode;
			// reset so the heights are measured again
			owner.baseHeight = -1;
			owner.previousHeight = -1;
		}
	}
}
