/*
 * Handles auto-play callbacks for a FeedTemplatePresenter by scrolling its list to the next video.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.article.base.feature.main.MainFeedController;
import com.ss.android.article.base.feature.video.AutoPlayCoordinator;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;

class VideoPlayerListener implements AutoPlayCoordinator.OnAutoPlayListener{

    final FeedTemplatePresenter presenter;

    VideoPlayerListener(FeedTemplatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAutoPlay(AutoPlayCoordinator.AutoPlayItem item) {
        // Does nothing unless the list is an ExtendRecyclerView and a video provider exists, and
        // also while the main feed is refreshing or a resumable activity is not resumed.
        if (!(presenter.recyclerView instanceof ExtendRecyclerView) || presenter.videoContext == null
                || ((presenter.context instanceof MainFeedController) && ((MainFeedController) presenter.context).isRefreshing())
                || ((presenter.context instanceof ResumableActivity) && !((ResumableActivity)presenter.context).isResumed())
                ) {
            return;
        }
        // Passes the shared player, the list, the item, the host's coordinator and the presenter's
        // cell list to AutoPlayCoordinator.scrollToNext.
        AutoPlayCoordinator.scrollToNext(
                presenter.videoContext.getVideoController(),
                (ExtendRecyclerView)presenter.recyclerView,
                item,
                presenter.getVideoController(),
                presenter.cellRefs);

    }
}
