/*
 * Runnable that starts playback of an article in the detail page's video controller. When run, it
 * reads the play position and the feed direct-play flag from the page's extras. It builds
 * PlayOptions for a valid local message file or for the page's mute flag. It then passes
 * everything, with the index and count captured at construction, to playWithDefaults.
 */
package com.ss.android.article.base.feature.detail2;

import android.os.Bundle;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.VideoController;

class PlayVideoTask implements Runnable {

    final VideoDetailPage detailPage;

    final int count;

    final Article article;

    final VideoController videoFragment;

    final String category;

    final int index;

    PlayVideoTask(final VideoDetailPage detailPage, final VideoController videoFragment, final Article article, final String category, final int index, final int count) {
        this.detailPage = detailPage;
        this.videoFragment = videoFragment;
        this.article = article;
        this.category = category;
        this.index = index;
        this.count = count;
    }

    @Override
    public void run() {
        // getExtrasBundle must return a bundle here; a missing "video_play_position" reads as 0.
        final Bundle arguments = this.detailPage.getExtrasBundle();
        final long playPosition = arguments.getLong("video_play_position");
        final boolean directPlayInFeed = arguments.getBoolean("video_direct_play_in_feed", false);
        VideoController.PlayOptions playOptions = null;
        // A valid message object switches playback to its local file path, taking width, height
        // and clarity from its video info.
        if (this.detailPage.messageObj != null && this.detailPage.messageObj.isValid()) {
            playOptions = new VideoController.PlayOptions();
            playOptions.mUrl = this.detailPage.messageObj.localPath;
            playOptions.mWidth = this.detailPage.messageObj.videoInfo.width;
            playOptions.mHeight = this.detailPage.messageObj.videoInfo.height;
            playOptions.mDefinition = this.detailPage.messageObj.videoInfo.clarity;
            Logger.e("VideoDetailPage", "play local file: " + this.detailPage.messageObj.localPath);
        }

        // The flag is copied into mIsAutoFullscreen, so options exist whenever messageMute is set,
        // even without a local file.
        if (this.detailPage.messageMute) {
            if (playOptions == null) {
                playOptions = new VideoController.PlayOptions();
            }

            playOptions.mIsAutoFullscreen = this.detailPage.messageMute;
        }

        // Two categories are passed: the page's own and the one captured by this task. The saved
        // position is used only when the video was not opened from a related click and listType is
        // 1; position 15000 with listType 1 starts at 15000, while a related click or listType 2
        // starts at 0.
        this.videoFragment.playWithDefaults(null, this.detailPage.category, this.article.title, this.detailPage.adId, this.article, this.category, 0, this.index, this.count, this.article.adVideoClickTrackUrls, !this.detailPage.isClickRelated() && this.detailPage.listType == 1 ? playPosition : 0L, this.detailPage.getEnterFrom(), directPlayInFeed, null, this.detailPage.getVideoHolder(), playOptions);
    }
}
