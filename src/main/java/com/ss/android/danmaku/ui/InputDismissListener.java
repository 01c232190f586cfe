/*
 * On dismissal, takes focus away from the dialog's edit text and passes its current text to the
 * callback, if the weak reference still reaches it. Any dismissal, including a tap outside,
 * delivers the text.
 */
package com.ss.android.danmaku.ui;

import android.content.DialogInterface;

import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.SoftKeyboardHelper;

class InputDismissListener implements DialogInterface.OnDismissListener{

	final InputDialog dialog;

	InputDismissListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		SoftKeyboardHelper.makeUnfocusable(dialog.editBlock.getInputEditTxt());
		InputDialog.InputCallback callback = RefUtils.dereference(dialog.callbackRef);
		if (callback != null) {
			callback.onSubmit(dialog.editBlock.getInputEditTxt().getText());
		}
	}
}
