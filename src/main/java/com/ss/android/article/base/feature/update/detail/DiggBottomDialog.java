/*
 * Window wrapper that places the digg panel in a RelativeLayout container at full width and
 * content height, pinned to the parent's bottom. The -1 in addRule is RelativeLayout's TRUE value.
 */
package com.ss.android.article.base.feature.update.detail;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.common.dialog.ViewGroupDialog;

class DiggBottomDialog extends ViewGroupDialog {

	private final DiggFloatDialog dialog;

	DiggBottomDialog(DiggFloatDialog diggFloatDialog, Context context,
			ViewGroup mContainer) {
		super(context, mContainer);
		this.dialog = diggFloatDialog;
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
		return params;
	}
}
