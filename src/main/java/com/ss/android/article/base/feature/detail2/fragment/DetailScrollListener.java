/*
 * Keeps the fragment's sections in step with scrolling of the comment list on a detail page. Each
 * event first finds the DetailContainer stored as a tag on an ancestor view, and the event is
 * ignored when there is none. On scroll it refreshes the sections and records whether the list is
 * past its header. It snaps the outer scroll view to its top once the first row comes back into
 * view, and asks the fragment to load more when the last row shows.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.article.base.feature.detail2.concern.section.DetailContainer;
import com.ss.android.common.util.ViewUtils;

class DetailScrollListener extends RecyclerView.OnScrollListener {
    final ArticleDetailFragment fragment;

    DetailScrollListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        // Any state change, not only a drag, marks the comment adapter as user-scrolled; this
        // listener only ever sets the flag.
        DetailContainer holder = findHolder(recyclerView);
        if (holder != null && !holder.commentAdapter.userScrolled) {
            holder.commentAdapter.userScrolled = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        DetailContainer holder = findHolder(recyclerView);
        if (holder == null) {
            return;
        }
        this.fragment.updateAdSection(holder);
        this.fragment.updateRelatedSection(holder);
        this.fragment.updateTitleBar(holder);
        this.fragment.updateHeader(holder);
        this.fragment.updateFooter(holder);
        if (holder.adSection != null) {
            // headerBounds holds the scroll view's top and bottom y in window coordinates, as
            // filled in by LayoutListener.
            holder.adSection.updateLocation(this.fragment.headerBounds);
        }
        int lastVisiblePosition = holder.recyclerView.getLastVisiblePosition();
        int headerCount = holder.recyclerView.getHeaderViewsCount();
        // With one header row, a last visible position of 3 and a scrollY of 10, this is true; a
        // scrollY of 0 makes it false.
        this.fragment.isScrolledPastHeader = lastVisiblePosition > headerCount && holder.scrollView.getScrollY() > 0;
        // headerNotified makes the adapter refresh happen once, the first time the header is
        // passed.
        if (!this.fragment.headerNotified && this.fragment.isScrolledPastHeader) {
            holder.commentAdapter.notifyDataSetChanged();
            this.fragment.headerNotified = true;
        }
        if (this.fragment.canAutoScroll && this.fragment.waitingForTop && holder.recyclerView.getFirstVisiblePosition() == 0 && recyclerView.getChildCount() > 0) {
            View item = recyclerView.getChildAt(0);
            int[] itemLocation = new int[2];
            int[] hostLocation = new int[2];
            item.getLocationInWindow(itemLocation);
            holder.scrollView.getLocationInWindow(hostLocation);
            // With the host at y 200 and 22 dp equal to 66 px, the snap fires once the first row's
            // top is below 134.
            if (itemLocation[1] > hostLocation[1] - ViewUtils.dpToPx(22.0f)) {
                this.fragment.waitingForTop = false;
                this.fragment.detailHolder.scrollView.setAtTop(true);
            }
        }
        int count = holder.recyclerView.getCount();
        // Loading more needs the last row to be visible, more rows than headers plus footers, and
        // an available network; a negative target is skipped.
        if (lastVisiblePosition >= count - 1 && count > holder.recyclerView.getFooterViewsCount() + headerCount && NetworkUtils2.isNetworkAvailable()) {
            int target = this.fragment.findNextPosition(holder);
            if (target >= 0) {
                this.fragment.loadNextAt(target);
            }
        }
    }

    // The holder is stored as the tag of the view three levels above the list.
    private DetailContainer findHolder(RecyclerView recyclerView) {
        DetailContainer holder = null;
        View itemView = null;
        ViewParent parent = recyclerView.getParent();
        if (parent != null) {
            parent = parent.getParent();
        }
        if (parent != null) {
            parent = parent.getParent();
        }
        if (parent instanceof View) {
            itemView = (View) parent;
        }
        if (itemView != null) {
            Object tag = itemView.getTag();
            if (tag instanceof DetailContainer) {
                holder = (DetailContainer) tag;
            }
        }
        return holder;
    }
}
