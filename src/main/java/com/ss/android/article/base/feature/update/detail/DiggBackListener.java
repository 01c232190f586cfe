/*
 * Closes the digg panel when the host activity's back key is pressed while the panel shows, using
 * type -1 with no animation, which is logged as close_key.
 */
package com.ss.android.article.base.feature.update.detail;

import com.ss.android.common.app.ActivityCallbacks;

class DiggBackListener extends ActivityCallbacks.ActivityListener{
	private final DiggFloatDialog dialog;
	
	DiggBackListener(DiggFloatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onBackPressed() {
		if(dialog.isShowing()){
	        dialog.dismissInternal(-1, false);
		}
	}
}
