/*
 * Reacts to the video tool bar showing or hiding. While the activity is not finishing and the
 * comment mode is 0, it turns immersive mode on when the bar hides and off when it shows. It then
 * passes the event to the fragment's toolBarListener when one is set.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import com.ss.android.article.base.feature.video.VisibilityListener;

class PlayStateListener implements VisibilityListener {
    final ArticleDetailFragment fragment;

    PlayStateListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToolBarVisibilityChanged(boolean visible) {
        if (!this.fragment.isActivityFinishing()) {
            if (this.fragment.getCommentMode() == 0) {
                this.fragment.getDetailActivity().setImmersiveMode(!visible);
            }
        }
        if (this.fragment.toolBarListener != null) {
            this.fragment.toolBarListener.onToolBarVisibilityChanged(visible);
        }
    }
}
