/*
 * Hosts a web page inside a pull-to-refresh container and drives its loading feedback.
 * onActivityCreated reads the fragment arguments, lets the base BrowserFragment set up, then sets
 * the pull mode and calls initRefresh, which hands content loading to the subclass's initContent.
 * The base class's page callbacks do the rest: onPageStarted shows the refresh indicator once and
 * the loading animation until the first page finishes. onPageFinished and onReceivedError end the
 * refresh, and onPageFinished also tells the page whether day or night mode is on.
 */
package com.ss.android.article.common;

import android.os.Bundle;
import com.ss.android.common.util.WebViewUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.appbase.BrowserFragment;
import com.ss.android.newmedia.appbase.BrowserFragment.BrowserListener;
import com.ss.android.newmedia.webview.SSWebView;

import java.util.List;

abstract public class BaseBrowserFragment extends BrowserFragment implements BrowserListener {

    /**
     * Filled by createWebView from the layout; the refresh, page and error callbacks use it
     * without a null check.
     */
    protected PullToRefreshSSWebView webRefreshView;

    protected boolean enablePullRefresh = true;
    protected boolean userCover = false;

    private View browserCover;
    private FrameLayout loadAnimFrame;
    private LoadingFlashView loadAnimView;

    protected String url;
    protected boolean enableRefresh;
    protected int refreshMinInterval;
    protected long lastRefreshTime;
    /**
     * Stays true until the first onPageFinished, so the loading animation is shown only for the
     * first page load.
     */
    private boolean showCover = true;
    private boolean pageFinished = false;
    protected String fragmentKey;

    /**
     * Starts true and is cleared by the first onPageStarted, so only that first start forces the
     * refresh indicator on.
     */
    private boolean needReload = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        browserCover = root.findViewById(R.id.browser_cover);
        loadAnimFrame = (FrameLayout) root.findViewById(R.id.load_anim_frame);
        loadAnimView = (LoadingFlashView) root.findViewById(R.id.load_anim_view);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_browser_fragment;
    }

    @Override
    protected SSWebView createWebView(View root) {

        webRefreshView = (PullToRefreshSSWebView) root.findViewById(R.id.webview);
        webRefreshView.setScrollingWhileRefreshingEnabled(true);

        SSWebView webview = webRefreshView.getRefreshableView();
        // Any failure while enabling JavaScript is swallowed, so DOM storage is still enabled and
        // the view is still returned.
        try {
            webview.getSettings().setJavaScriptEnabled(true);
        } catch (Throwable ignored) {
        }
        webview.getSettings().setDomStorageEnabled(true);

        return webview;
    }

    @Override
    protected void initJsObject() {
        // Builds the bridge only once; later calls keep the existing one. It is tied to this
        // fragment as image loader, to the web view and to the message queue under fragmentKey.
        if (jsBridge == null) {
            ArticleJsBridge jsObj = new ArticleJsBridge(AppData.getInstance(),
                    this.getActivity());
            jsObj.setImageLoader(this);
            jsObj.setWebView(this.webView);
            jsObj.setFragment((Fragment) this);
            jsObj.parseMessageQueue(fragmentKey);
            jsBridge = jsObj;
        }
    }

    public void refresh() {
        webRefreshView.setRefreshing();
    }

    protected boolean isUserCover() {
        return userCover;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read before super.onActivityCreated, so these fields are already set while
        // the base class runs; missing booleans read as false, except enable_pull_refresh, which
        // defaults to true.
        setListener(this);

        if (this.getArguments() != null) {
            this.fragmentKey = this.getArguments().getString("key");
            this.url = this.getArguments().getString("url");
            this.enableRefresh = this.getArguments().getBoolean("enable_refresh");
            this.refreshMinInterval = this.getArguments().getInt("refresh_min_interval");
            this.enablePullRefresh = this.getArguments().getBoolean("enable_pull_refresh", true);
            this.userCover = this.getArguments().getBoolean("user_cover", false);
        }
        super.onActivityCreated(savedInstanceState);

        if (!inflateFailed) {
            if (!this.isUserCover()) {
                browserCover.setVisibility(View.GONE);
            }
            // Only pulling from the top is enabled, and BrowserRefreshListener reloads through
            // initRefresh.
            if (enablePullRefresh) {
                webRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                webRefreshView.setOnRefreshListener(new BrowserRefreshListener(this));
            } else {
                webRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            initRefresh();
        }
    }

    /**
     * Package-private so BrowserRefreshListener can call it; lastRefreshTime is stamped after
     * initContent returns.
     */
    void initRefresh() {
        this.initContent();
        lastRefreshTime = System.currentTimeMillis();
    }

    public abstract void initContent();

    @Override
    public void onPageStarted() {
        if (needReload) {
            webRefreshView.setRefreshing();
            needReload = false;
        }
        if (showCover) {
            loadAnimView.setVisibility(View.VISIBLE);

            // The loading frame's top margin becomes the first header's content size, so the
            // animation sits below the pull header; with no header layouts the margin is left as
            // it is.
            List<LoadingLayout> layouts = webRefreshView.getHeaderLayoutList();
            if (layouts != null && layouts.size() > 0) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) loadAnimFrame.getLayoutParams();

                lp.setMargins(lp.leftMargin, layouts.get(0).getContentSize(), lp.rightMargin, lp.bottomMargin);
            }

            loadAnimFrame.setVisibility(View.VISIBLE);
            loadAnimView.show();
        }
    }

    @Override
    public void onPageFinished() {
        webRefreshView.onRefreshComplete();

        StringBuilder builder = new StringBuilder();
        // Calls the page's setDayMode with 1 in day mode and 0 in night mode, e.g. "setDayMode(0)"
        // at night.
        builder.append("javascript: TouTiao.setDayMode(");
        final boolean nightMode = AppData.getInstance().isNightMode();
        builder.append(!nightMode ? "1" : "0").append(')');
        WebViewUtils.loadUrl(webView, builder.toString());

        if (showCover) {
            loadAnimView.setVisibility(View.GONE);
            loadAnimFrame.setVisibility(View.GONE);
            showCover = false;
        }
        pageFinished = true;
    }

    @Override
    public void onReceivedError(final int errCode) {
        webRefreshView.onRefreshComplete();
    }
}
