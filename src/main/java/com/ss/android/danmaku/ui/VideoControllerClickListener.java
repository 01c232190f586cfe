package com.ss.android.danmaku.ui;

import android.view.View;

import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.SoftKeyboardHelper;

/**
 * Closes the input when the video-controller area is tapped and tells the media layout the input
 * has closed.
 */
class VideoControllerClickListener implements View.OnClickListener {

	final private DanmuEditBlock editBlock;

	VideoControllerClickListener(DanmuEditBlock editBlock) {
		this.editBlock = editBlock;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the field loses focus, so its dismiss listener still
		// reads the current text.
		InputDialog.dismissInput();
		SoftKeyboardHelper.makeUnfocusable(editBlock.inputEditText);
		// The controller is weakly held and may already be collected; null at either step skips
		// the notification.
		IVideoController controller = RefUtils.dereference(editBlock.danmuConfig.videoController);
		if (controller != null) {
			IMediaLayout mediaLayout = controller.getMediaLayout();
			if (mediaLayout != null) {
				mediaLayout.onInputClosed();
				// The bar's switch, flipped by this tap, goes through the player's own switch,
				// which stores the user's choice and applies it.
				if (editBlock.danmuSwitch.isChecked() != editBlock.appSettings.isDanmakuEnabled()) {
					mediaLayout.toggleDanmaku();
				}
			}
		}
	}
}
