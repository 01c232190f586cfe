/*
 * Pull-to-refresh container whose scrollable child is an SSWebView. The base class creates the
 * child through createRefreshableView during its constructor, and initWebView then attaches a
 * shared refresh listener plus this instance's chrome client and no-network client. Whether a pull
 * can begin is judged from the web view's scroll position. isReadyForPullStart also records atTop,
 * and the inner OverScrollWebView reads it so that overscroll reaches the container only when the
 * page was last seen at the top. Saved state includes the web view's own state.
 */
package com.ss.android.article.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.ss.android.article.base.feature.app.browser.NoNetworkClient;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.webview.SSWebView;

import java.util.Collections;
import java.util.List;

public class PullToRefreshSSWebView extends PullToRefreshBase<SSWebView> {

    /**
     * Static, so one listener instance is shared by every container.
     */
    private final static OnRefreshListener<SSWebView> refreshListener = new SSWebViewRefreshListener();

    protected boolean atTop;

    @Override
    protected SSWebView createRefreshableView(final Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    public PullToRefreshSSWebView(final Context context) {
        super(context);
        initWebView();
    }

    public PullToRefreshSSWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public PullToRefreshSSWebView(final Context context, final Mode mode) {
        super(context, mode);
        initWebView();
    }

    public PullToRefreshSSWebView(final Context context, final Mode mode, final AnimationStyle style) {
        super(context, mode, style);
        initWebView();
    }

    /**
     * Runs after super, which has already created the refreshable view through
     * createRefreshableView.
     */
    private void initWebView() {
        this.setOnRefreshListener(refreshListener);
        // Instance field initializers run after super returns and before this body, so
        // chromeClient and webViewClient are already built here even though they are declared
        // further down.
        this.getRefreshableView().setWebChromeClient(chromeClient);
        this.getRefreshableView().setWebViewClient(webViewClient);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * The header loading layouts, for callers that place views below them; the base class keeps
     * one.
     */
    public List<LoadingLayout> getHeaderLayoutList() {
        // Wraps the one header layout in a fixed one-element list.
        return Collections.singletonList(getHeaderLayout());
    }

    protected SSWebView createWebView(final Context context, final AttributeSet attrs) {
        SSWebView webView = null;

        // API 9 and up get the subclass that forwards overscroll; older versions get a plain
        // SSWebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView = new OverScrollWebView(context, attrs);
        } else {
            webView = new SSWebView(context, attrs);
        }
        webView.setId(R.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Content height times the scale gives the page height in view pixels; e.g. content 1000
        // at scale 1.5 is 1500, so in an 800 px tall view the end is reached once scrollY is at
        // least 700.
        float contentHeight = this.getRefreshableView().getContentHeight();
        int webViewContentHeight = (int)Math.floor(contentHeight * this.getRefreshableView().getScale());
        return this.getRefreshableView().getScrollY() >= (webViewContentHeight
                - this.getRefreshableView().getHeight());
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Also stored in atTop for OverScrollWebView to read.
        this.atTop = this.getRefreshableView().getScrollY() == 0;
        return this.atTop;
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        this.getRefreshableView().restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveInstanceState) {
        super.onPtrSaveInstanceState(saveInstanceState);
        this.getRefreshableView().saveState(saveInstanceState);
    }

    private final WebChromeClient chromeClient = new PullToRefreshChromeClient(this);

    private final WebViewClient webViewClient = new NoNetworkClient();
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class OverScrollWebView extends SSWebView {

        public OverScrollWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            // The web view's own return value is kept whether or not overscroll is forwarded.
            if (PullToRefreshSSWebView.this.atTop) {
                OverscrollHelper.overScrollBy(PullToRefreshSSWebView.this, deltaX, scrollX, deltaY, scrollY,
                        this.getOverscrollRange(), 2, 1.5f, isTouchEvent);
            }

            return returnValue;
        }

        private int getOverscrollRange() {
            float contentHeight = getRefreshableView().getContentHeight();
            int webViewContentHeight = (int)Math.floor(contentHeight
                    * getRefreshableView().getScale());
            // The visible height minus vertical padding is subtracted from the scaled content
            // height and clamped at 0; e.g. 1500 px of content in a 900 px view with 50 px padding
            // top and bottom gives 1500 − 800 = 700, and a page shorter than the view gives 0.
            return Math.max(0, webViewContentHeight - (this.getHeight() - this.getPaddingBottom() - this.getPaddingTop()));
        }

    }
}
