/*
 * When the web page's content grows, moves the part of the outer scroll that lies inside the web
 * view into the web view's own scroll. It then resets the outer view to the top.
 */
package com.ss.android.article.base.feature.detail.view;

import com.ss.android.article.base.ui.MyWebViewV9;

class WebViewSizeListener implements MyWebViewV9.WebViewSizeChangeListener {
    final DetailScrollView scrollView;
    
    WebViewSizeListener(DetailScrollView scrollView) {
        this.scrollView = scrollView;
    }
    
    @Override
    public void onContentSizeChanged(int oldHeight, int heightDelta) {
        // Five conditions must all hold: the content grew, syncWebViewScroll is set, the web view
        // exists, it is visible, and the display mode is 1.
        if (heightDelta > 0)
            if (this.scrollView.syncWebViewScroll)
                if (this.scrollView.webView != null)
                    if (0 == this.scrollView.webView.getVisibility())
                        if (1 == this.scrollView.displayMode) {
                            int scrollY = this.scrollView.getScrollY();
                            if ((scrollY > 0) && (scrollY < this.scrollView.getWebViewHeight())) {
                                // Shifts by the smaller of the growth and the outer offset. With
                                // an outer offset of 300, growth of 100 scrolls the web view by
                                // 100 and growth of 500 scrolls it by 300. The outer view returns
                                // to 0 either way.
                                if (heightDelta < scrollY)
                                    this.scrollView.webView.scrollBy(0, heightDelta);
                                else
                                    this.scrollView.webView.scrollBy(0, scrollY);
                                this.scrollView.scrollTo(0, 0);
                            }
                            // Size detection is turned off after the first growth in mode 1,
                            // whether or not any scroll was moved.
                            this.scrollView.webView.setDetectContentSize(false);
                        }
    }
}
