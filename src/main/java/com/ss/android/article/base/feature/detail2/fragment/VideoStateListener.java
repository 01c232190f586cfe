/*
 * Close listener for the video controller that does nothing while the activity is finishing.
 * Otherwise, when the video was playing, it marks a release as pending and runs the fragment's
 * back handling; when it was not, it closes the video notice.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import com.ss.android.article.base.feature.video.VideoController;

class VideoStateListener implements VideoController.CloseListener {
    final ArticleDetailFragment fragment;

    VideoStateListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClose(boolean isPlaying) {
        if (!this.fragment.isActivityFinishing()) {
            if (isPlaying) {
                this.fragment.isReleasePending = true;
                this.fragment.onBackPressedHandled(false);
            } else {
                this.fragment.closeVideoNotice();
            }
        }
    }
}
