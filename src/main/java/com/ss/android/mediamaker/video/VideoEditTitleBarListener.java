/*
 * Routes the title bar callbacks: onStart runs the back handling with its confirmation, and
 * onFinish starts publishing at most once per second through shouldHandleClick.
 */
package com.ss.android.mediamaker.video;

import com.ss.android.common.ui.view.ViewCallback;

class VideoEditTitleBarListener extends ViewCallback.EmptyViewCallback {
	final VideoEditFragment fragment;

	VideoEditTitleBarListener(VideoEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		this.fragment.handleBack(false);
	}

	@Override
	public void onFinish() {
		if (this.fragment.shouldHandleClick()) {
			this.fragment.checkNetworkAndPublish();
		}

	}
}
