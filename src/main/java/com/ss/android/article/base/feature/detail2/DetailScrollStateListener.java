/*
 * Tracks scrolling of the video detail page's comment list and updates DetailVideoContentView's
 * state from it. Scroll state changes latch the user-scrolled flag, mark the comment area and stay
 * tracking on any non-idle state, and start or stop the comment reading timer depending on whether
 * comment rows are visible. Each scroll step feeds autoplay and impression logging, swaps the
 * follow bar background when leaving or returning to the top, toggles the author header when the
 * list header scrolls out, and loads more comments at the end of the list. All work is skipped
 * while the detail has no holder.
 */
package com.ss.android.article.base.feature.detail2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.leak.LeakMonitor;
import com.ss.android.article.base.feature.detail2.header.DetailViewState;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.util.DeviceUtils;

class DetailScrollStateListener extends RecyclerView.OnScrollListener {

    final DetailVideoContentView detail;
    final DetailViewState viewState;

    DetailScrollStateListener(DetailVideoContentView detail, DetailViewState viewState) {
        this.detail = detail;
        this.viewState = viewState;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        if (detail.detailHolder != null) {
            // Set on the first state change and never reset here.
            if (!detail.detailHolder.commentAdapter.userScrolled) {
                detail.detailHolder.commentAdapter.userScrolled = true;
            }
            // The flags below are only ever set to true here, so one non-idle scroll keeps them
            // on.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                detail.commentAreaShown = true;
                detail.detailVisible = true;
                detail.canTrackStay = true;

                if (view instanceof ExtendRecyclerView) {
                    int headerCount = ((ExtendRecyclerView) view).getHeaderViewsCount();
                    // Positions at or past the header count are comment rows; e.g. with 2 headers,
                    // a last visible position of 2 means a comment is on screen and the timer
                    // starts.
                    if (((ExtendRecyclerView) view).getLastVisiblePosition() >= headerCount) {
                        if (detail.commentStartTime == 0) {
                            detail.commentStartTime = System.currentTimeMillis();
                        }
                    } else if (detail.commentStartTime != 0) {
                        // When only headers remain visible, the running interval is added and the
                        // timer reset, so durations add up across visits; e.g. started at 10000
                        // and now 13500 adds 3500 ms.
                        detail.commentDuration += System.currentTimeMillis() - detail.commentStartTime;
                        detail.commentStartTime = 0;
                    }
                }
            }

            // Scroll state reaches the leak monitor only on supported devices with scroll
            // monitoring enabled.
            if (DeviceUtils.isSupportedDevice() && AppData.getInstance().isScrollMonitorEnabled()) {
                LeakMonitor.getInstance().reportScrollState(newState, "detail_video");
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (detail.detailHolder != null && recyclerView instanceof ExtendRecyclerView) {
            ExtendRecyclerView listView = (ExtendRecyclerView) recyclerView;

            // Autoplay and the impression loggers run on every scroll step, before any of the
            // layout checks below.
            detail.getAutoPlayCoordinator().onDetailListScrolled(listView);

            detail.logVideoCacheShow(detail.detailHolder);
            detail.logRelatedShow(detail.detailHolder);
            detail.reportCommentEnter(detail.detailHolder);
            detail.logContentCardShow(detail.detailHolder);
            detail.logHashtagShow(detail.detailHolder);

            // followBgShown limits background changes to transitions between at-top and scrolled,
            // not every step.
            if (!ViewUtils.isAtTop(listView)) {
                if (!detail.followBgShown) {
                    detail.followBgShown = true;
                    if (detail.followView != null) {
                        detail.followView.setBackgroundDrawable(detail.getResources().getDrawable(R.drawable.detail_follow_bg));
                    }
                }
            } else if (detail.followBgShown) {
                detail.followBgShown = false;
                if (detail.followView != null) {
                    detail.followView.setBackgroundColor(detail.getResources().getColor(R.color.transparent));
                }
            }

            if (detail.detailHolder.relatedHolder != null) {
                detail.detailHolder.relatedHolder.updateVisibleRange(detail.screenLocation);
            }

            int last = listView.getLastVisiblePosition();
            int header = listView.getHeaderViewsCount();
            int first = listView.getFirstVisiblePosition();
            // The header counts as scrolled out once the first visible position is past every
            // header row; the author header animates only when that value changes.
            detail.headerScrolledOut = first >= header;
            if (detail.headerScrolledOut != detail.lastHeaderScrolledOut) {
                detail.lastHeaderScrolledOut = detail.headerScrolledOut;
                if (viewState != null && viewState.pgcHolder != null) {
                    viewState.pgcHolder.animateEntrance(detail.lastHeaderScrolledOut ? View.GONE : View.VISIBLE);
                }
            }
            // commentReached becomes true once a row past the headers is visible while no loading
            // view shows, and is never cleared here.
            if (!viewState.loadingView.isShowing() && (last >= header)) {
                detail.commentReached = true;
            }
            // The comment adapter is refreshed once, the first time the header scrolls out.
            if (!detail.adapterRefreshed && detail.headerScrolledOut) {
                detail.detailHolder.commentAdapter.notifyDataSetChanged();
                detail.adapterRefreshed = true;
            }

            int count = detail.detailHolder.recyclerView.getCount();
            // Loads more when the last row is visible, the list holds more rows than headers plus
            // footers, and the network is up; e.g. 1 header, 1 footer, 5 rows and last position 4
            // loads.
            if (last >= count - 1 && count > listView.getFooterViewsCount() + header && NetworkUtils2.isNetworkAvailable()) {
                // A negative index means no tab was found, so nothing loads.
                int index = detail.findAutoPlayTab(detail.detailHolder);
                if (index >= 0) {
                    detail.loadCommentsForTab(index);
                }
            }
        }
    }
}
