/*
 * Handles resize events from the web page's js bridge. A title bar toggle locks the header and
 * shows or hides the comments. A new content height makes the web view grow, never shrink, to the
 * scaled page height capped at the scroll view's height.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import com.bytedance.common.compat.WebViewCompat;
import com.ss.android.article.base.feature.detail2.jsbridge.WebJsHandler;

class HeaderHeightListener implements WebJsHandler.ContentResizeListener {
    final ArticleDetailFragment fragment;

    HeaderHeightListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTitleBarToggled(boolean visible) {
        if (!this.fragment.isHeaderLocked) {
            // Once set, isHeaderLocked stops ScrollViewCallback from toggling visibility by scroll
            // position.
            this.fragment.isHeaderLocked = true;
        }
        this.fragment.handleCommentVisibility(visible);
    }

    @Override
    public void onHeightChanged(int height) {
        if (height >= 0 && this.fragment.isLocked.isPlayable() && this.fragment.detailHolder != null && this.fragment.detailHolder.webView != null) {
            // The page's height is scaled by the web view's page scale, so 1000 at scale 1.5 gives
            // 1500, and the result is then capped at the scroll view's height.
            int bodyHeight = (int) (((float) height) * WebViewCompat.getPageScale(this.fragment.detailHolder.webView));
            int minHeight = Math.min(bodyHeight, this.fragment.detailHolder.scrollView.getHeight());
            if (this.fragment.detailHolder.webView.getLayoutParams().height < minHeight) {
                this.fragment.detailHolder.webView.getLayoutParams().height = minHeight;
                this.fragment.detailHolder.webView.requestLayout();
            }
        }
    }
}
