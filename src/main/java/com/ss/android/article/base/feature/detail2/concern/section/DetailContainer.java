package com.ss.android.article.base.feature.detail2.concern.section;

import android.view.View;

import com.ss.android.article.base.feature.detail.view.DetailScrollView;
import com.ss.android.article.base.feature.detail2.comment.DetailCommentAdapter;
import com.ss.android.article.base.ui.MyWebViewV9;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.newmedia.appbase.LoadingStateView;

/**
 * Views of one article detail page: the scroll host with the article's web view above the comment
 * list, the list's footer and the ad shown below the article. It is kept as the tag of the page's
 * root view, so list callbacks can find it.
 */
public class DetailContainer {

    public View rootView;
    public DetailScrollView scrollView;
    public MyWebViewV9 webView;
    public ExtendRecyclerView recyclerView;
    public DetailCommentAdapter commentAdapter;
    // Footer of the comment list: loading, "load more" and errors.
    public LoadingStateView fetchHelper;
    public AdSection adSection;

    /**
     * The detail ad under the article; its show event is logged once, the first time the ad lies
     * inside the visible part of the page.
     */
    public static class AdSection {
        public final View adView;
        public final long adId;
        private boolean shown;

        public AdSection(View adView, long adId) {
            this.adView = adView;
            this.adId = adId;
        }

        /** bounds: top and bottom of the visible area in window coordinates. */
        public void updateLocation(int[] bounds) {
            if (shown || bounds == null || adView == null || adView.getVisibility() != View.VISIBLE
                    || adView.getParent() == null) {
                return;
            }
            int[] location = new int[2];
            adView.getLocationInWindow(location);
            if (location[1] < bounds[1] && location[1] + adView.getHeight() > bounds[0]) {
                shown = true;
                EventLogger.onEvent(adView.getContext(), "detail_ad", "show", adId, 0L);
            }
        }
    }
}
