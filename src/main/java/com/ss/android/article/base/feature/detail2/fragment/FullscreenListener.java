/*
 * Back-key listener for the fullscreen video frame that passes each back press to the fragment's
 * handleBackKey, so the fragment handles the back press.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import com.ss.android.common.ui.view.FullscreenVideoFrame;

class FullscreenListener implements FullscreenVideoFrame.OnBackKeyListener {
    final ArticleDetailFragment fragment;

    FullscreenListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackKey() {
        this.fragment.handleBackKey();
    }
}
