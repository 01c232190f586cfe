/*
 * Click handler that submits the edit block's current input through submit.
 */
package com.ss.android.danmaku.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener{

	final DanmuEditBlock editBlock;

	SubmitClickListener(DanmuEditBlock editBlock) {
		this.editBlock = editBlock;
	}

	@Override
	public void onClick(View v) {
		editBlock.submit();
	}
}
