/*
 * Focuses the input dialog's edit text and raises the soft keyboard once the dialog is on screen.
 */
package com.ss.android.danmaku.ui;

import android.content.DialogInterface;

import com.ss.android.common.util.SoftKeyboardHelper;

class InputShowListener implements DialogInterface.OnShowListener {
	final InputDialog dialog;

	InputShowListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		SoftKeyboardHelper.focusAndShowKeyboard(dialog.editBlock.getInputEditTxt());
	}
}
