/*
 * Closes the digg panel without animation when its drawer root reports a dismissal, passing type
 * -4 so the close is logged as pulldown.
 */
package com.ss.android.article.base.feature.update.detail;

import com.ss.android.article.base.ui.ResolverDrawerLayout;

class DrawerDismissListener implements ResolverDrawerLayout.DrawerDismissedListener {
	private final DiggFloatDialog dialog;

	DrawerDismissListener(DiggFloatDialog diggFloatDialog) {
		this.dialog = diggFloatDialog;
	}

	@Override
	public void onDismissed() {
		// -4: 下拉关闭
		dialog.dismissInternal(-4, false);
	}
}
