/*
 * Window for the pull-to-refresh guide: a full-screen sub panel, anchored top-left and
 * translucent, built on the application context.
 */
package com.ss.android.article.base.feature.main;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.common.dialog.WindowDialog;

class GuideDialogWindow extends WindowDialog {
		final PullToRefreshGuideDialog guide;

		GuideDialogWindow(PullToRefreshGuideDialog guide, Context context) {
			super(context);
			this.guide = guide;
		}

		@Override
		public ViewGroup.LayoutParams getLayoutParams() {
			return createLayoutParams();
		}

		public WindowManager.LayoutParams createLayoutParams() {
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			// RGBA_8888 gives the window per-pixel alpha, so the overlay can be partly
			// transparent.
			layoutParams.format = PixelFormat.RGBA_8888;

			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
			// Not touchable and not focusable, so touches and focus go to the window below while
			// the guide plays. A new params object is built on every getLayoutParams call.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.packageName = BaseApplication.getAppContext().getPackageName();
			return layoutParams;
		}
	}
