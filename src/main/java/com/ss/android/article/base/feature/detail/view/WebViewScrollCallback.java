/*
 * Passes the web view's scroll events to DetailScrollView unchanged.
 */
package com.ss.android.article.base.feature.detail.view;

import com.ss.android.article.base.ui.MyWebViewV9;

class WebViewScrollCallback implements ViewScrollListener<MyWebViewV9> {
    final DetailScrollView scrollView;
    
    WebViewScrollCallback(DetailScrollView scrollView) {
        this.scrollView = scrollView;
    }
    
    @Override
    public void onViewScrolled(MyWebViewV9 webView, int scrollY, boolean isStart, int deltaX, int deltaY) {
        this.scrollView.onChildScrolled(webView, scrollY, isStart, deltaX, deltaY);
    }

    @Override
    public void onPositionChanged(int direction, boolean isStart) {
        // Scales the direction value by 0.6 and truncates it before starting the fling, so 1000
        // gives 600 and -5 gives -3.
        int delay = (int)(0.6F * direction);
        this.scrollView.startFling(delay);
    }
}
