/*
 * Click handler that empties the edit block by passing an empty string to setEditContent.
 */
package com.ss.android.danmaku.ui;

import android.view.View;

class ClearClickListener implements View.OnClickListener{
	final DanmuEditBlock editBlock;

	ClearClickListener(DanmuEditBlock editBlock) {
		this.editBlock = editBlock;
	}

	@Override
	public void onClick(View v) {
		editBlock.setEditContent("");
	}
}
