/*
 * Danmaku listener for the video detail page. A change to visible refreshes the video fragment's
 * danmaku view while the page is showing. An item click inserts the supplied guide view into the
 * page root, just below the video holder, at most once.
 */
package com.ss.android.article.base.feature.detail2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.danmaku.DanmakuListener;
import com.ss.android.article.videp.R;

class DanmakuGuideAdapter extends DanmakuListener.DanmakuListenerAdapter {

    final VideoDetailPage detailPage;

    DanmakuGuideAdapter(final VideoDetailPage detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        // Hiding triggers no refresh, and nothing happens without a video fragment or while the
        // page is not showing.
        if (this.detailPage.videoFragment != null && this.detailPage.isShowing() && visible) {
            this.detailPage.videoFragment.updateDanmakuView();
        }
    }

    @Override
    public boolean onItemClicked(final View guideView, final Article article) {
        final boolean added;
        // Returning false tells the caller that no guide was added.
        if (guideView == null) {
            added = false;
        } else {
            final ViewGroup pageRoot = (ViewGroup) this.detailPage.findViewById(R.id.video_detail_page_root);
            // If a view with id danmaku_first_guide is already in the root, a second copy is not
            // added.
            if (pageRoot.findViewById(R.id.danmaku_first_guide) != null) {
                added = false;
            } else {
                // Full width and wrap-content height, placed below the video holder.
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, R.id.detail_video_holder);
                // true is returned only after the view has been inserted.
                pageRoot.addView(guideView, params);
                added = true;
            }
        }
        return added;
    }
}
