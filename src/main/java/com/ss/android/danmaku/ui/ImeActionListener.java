/*
 * Turns the keyboard's send action into a click on the edit block's send button, and reports the
 * action handled when performClick does. Other actions are left to default handling.
 */
package com.ss.android.danmaku.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeActionListener implements TextView.OnEditorActionListener {

	final DanmuEditBlock editBlock;

	ImeActionListener(DanmuEditBlock editBlock) {
		this.editBlock = editBlock;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			return editBlock.sendButton.performClick();
		}
		return false;
	}
}
