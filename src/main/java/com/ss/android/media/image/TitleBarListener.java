/*
 * Routes title bar callbacks to the fragment: onStart closes the page and onFinish confirms the
 * selected video. Other callbacks keep the empty defaults.
 */
package com.ss.android.media.image;

import com.ss.android.common.ui.view.ViewCallback;

class TitleBarListener extends ViewCallback.EmptyViewCallback {
    final VideoChooserFragment fragment;

    TitleBarListener(VideoChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        this.fragment.onCloseClick();
    }

    @Override
    public void onFinish() {
        this.fragment.onConfirmClick();
    }
}
