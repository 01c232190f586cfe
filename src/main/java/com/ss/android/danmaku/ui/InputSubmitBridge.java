/*
 * Input callback that copies the text returned by InputDialog into the original edit block,
 * refreshes its view visibility and clears its overlayListener.
 */
package com.ss.android.danmaku.ui;

class InputSubmitBridge implements InputDialog.InputCallback {

	final DanmuEditBlock editBlock;

	InputSubmitBridge(DanmuEditBlock editBlock) {
		this.editBlock = editBlock;
	}

	@Override
	public void onSubmit(CharSequence input) {
		editBlock.setInputText(input);
		editBlock.updateViewVisibility();

		if (editBlock.overlayListener != null) {
			editBlock.overlayListener = null;
		}
	}
}
