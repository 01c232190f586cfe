package com.ss.android.article.base.feature.detail2;

import android.view.View;

import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.common.event.EventLogger;

/**
 * Buttons of the detail player: share and more open the in-player panels, the share row at the
 * end of a video shares straight to a platform, the author's avatar opens the author page.
 */
class DetailVideoStateListener implements VideoController.VideoStateListener {

    final DetailVideoContentView detail;

    DetailVideoStateListener(DetailVideoContentView detail) {
        this.detail = detail;
    }

    @Override
    public void onShareClick() {
        detail.showShareDialog("share", VideoActionDialog.DisplayMode.DETAIL_FULLSCREEN_PLAYER_INSIDE_SHARE);
    }

    @Override
    public void onShareItemClick(int item) {
        detail.shareToPlatform(VideoActionDialog.DisplayMode.DETAIL_PLAY_OVER, item);
    }

    @Override
    public void onAvatarClick(View view) {
        Article article = detail.getCurrentItem();
        if (article != null && article.userInfo != null) {
            detail.getContext().startActivity(UgcActivity.createIntentByUser(detail.getContext(), article.userInfo, "detail"));
        }
    }

    @Override
    public void onShareChannelClick(String channel) {
        EventLogger.onEvent(detail.getContext(), "video", "share_" + channel);
    }

    @Override
    public void onMoreClick() {
        detail.showShareDialog("point_panel", VideoActionDialog.DisplayMode.DETAIL_FULLSCREEN_PLAYER_INSIDE_MORE);
    }

    @Override
    public void onReplay() {
        detail.playVideo();
    }
}
