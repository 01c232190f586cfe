/*
 * Hosts a feed panel cell whose content is an HTML template rendered in a lazily created web view.
 * refreshPanel records the cell, creates and inserts the web view on first use, sizes it and loads
 * the template. When the page finishes, PanelWebViewClient pushes the panel data in through
 * refreshPanelData, sets day or night mode and marks the panel visible. Later bindCellRef calls
 * either push fresh data into a visible page or reload the template. PanelHeightListener, wired
 * through the JS bridge, resizes the web view from reported heights, and every async path first
 * checks isPanelActive.
 */
package com.ss.android.article.base.feature.feed.video;

import android.content.Context;
import com.ss.android.common.util.WebViewUtils;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.common.compat.WebViewTimersCompat;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.feature.app.jsbridge.ArticleWebHost;
import com.ss.android.article.base.feature.feed.model.FeedPanel;
import com.ss.android.article.base.feature.feedlist.CellViewHolder;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.SwipeHost;
import com.ss.android.common.applog.AppLog;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.newmedia.webview.SSWebView;
import com.ss.android.newmedia.webview.WebViewHelper;
import com.ss.android.theme.ThemeResources;

public class PanelViewHolder extends CellViewHolder {
    public LinearLayout panelContainer;
    public WebView webView;
    public ImageView divider;
    public Context context;
    public AppData appModel;
    PanelWebViewClient webViewClient;
    PanelWebChromeClient chromeClient;
    public CellRef cellRef;
    public int position;
    ArticleJsBridge jsBridge;
    View.OnTouchListener touchListener;
    View.OnLongClickListener longClickListener;
    Resources resources;
    /**
     * Holds the id returned by resolveResource; each time the background is painted, it passes
     * through resolveResource again before getColor.
     */
    int backgroundColor;


    /**
     * Cleared in onPageStarted and set in onPageFinished.
     */
    boolean pageLoaded = false;
    /**
     * This encoding and MIME type are passed to every loadDataWithBaseURL call.
     */
    String encoding = "UTF-8";
    String mimeType = "text/html";
    /**
     * Field initializers run before the constructor body, so heightListener already exists when
     * the constructor hands it to the bridge.
     */
    private ArticleWebHost heightListener = new PanelHeightListener(this);

    public PanelViewHolder(Context context, View convertView) {
        super(convertView);
        this.context = context;
        this.appModel = AppData.getInstance();
        this.resources = context.getResources();
        this.backgroundColor = ThemeResources.resolveResource(R.color.material_activity_bg_color);
        // The bridge gets heightListener as its host, which is how the page's panel height reports
        // reach PanelHeightListener.
        this.jsBridge = new ArticleJsBridge(appModel, context);
        jsBridge.setWebHost(heightListener);
        this.webViewClient = new PanelWebViewClient(context, this);
        this.chromeClient = new PanelWebChromeClient();
        // This listener is attached to the web view in initWebView.
        this.longClickListener = new ConsumeLongClickListener(this);
    }

    /**
     * init the panel view
     *
     * @param convertView the panel layout
     */
    public void initViews(View convertView) {
        if (Logger.debug()) {
            Logger.d("PanelViewHolder", "init panel view");
        }
        // initViews must run before refreshPanel, because initWebView inserts into panelContainer.
        panelContainer = (LinearLayout) convertView;
        divider = (ImageView) convertView.findViewById(R.id.divider);
    }

    private void initWebView() {
        // Runs only once per holder. Later calls return at once, so the settings below apply only
        // to the first web view.
        if (webView == null) {
            webView = new SSWebView(context);
            webView.setBackgroundColor(resources.getColor(ThemeResources.resolveResource(backgroundColor, false)));

            // Worked example: with children [A, B, C], count is 3, the loop removes A and B, and
            // the result is [frame, C].
            int count = panelContainer.getChildCount();
            // Every child but the last is removed before the web view is inserted at index 0, so
            // the last existing child stays below it.
            for (int i = 0; i < count - 1; i++) {
                panelContainer.removeViewAt(0);
            }
            FrameLayout frameLayout = new FrameLayout(context);
            FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayout.addView(webView, frameParam);
            panelContainer.addView(frameLayout, 0);
            // The new web view starts at height 0. It grows only when refreshPanel, a height
            // report or a page load sets it.
            updateHeight(0);

            // Hardware acceleration is off when the app setting disables it or on releases before
            // Jelly Bean.
            boolean layer = !appModel.isWebViewHardwareDisabled();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                layer = false;
            }
            WebViewHelper.getInstance(context).setHardwareAccelerated(layer).bind(webView);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
            if (jsBridge != null) {
                jsBridge.setWebView(webView);
            }
            webView.setOnTouchListener(touchListener);
            webView.setOnLongClickListener(longClickListener);
            WebSettings webSettings = webView.getSettings();
            // A failure to enable JavaScript is swallowed, so the rest of the setup still runs.
            try {
                webSettings.setJavaScriptEnabled(true);
            } catch (Throwable t) {
                // not required to handle
            }
            webSettings.setSupportZoom(false);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setBuiltInZoomControls(false);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            // The web view's default user agent is recorded in AppLog before any custom one
            // replaces it.
            String userAgent = webView.getSettings().getUserAgentString();
            if (!StringUtils.isEmpty(userAgent)) {
                AppLog.setUserAgent(userAgent);
            }
            //在用AppLog设置到webview之后设置一次，如果AppLog获取的ua为空不修改webview的ua
            userAgent = appModel.getCustomUserAgent(context, webView);
            if (!StringUtils.isEmpty(userAgent)) {
                webView.getSettings().setUserAgentString(userAgent);
            }
        }
    }

    public void refreshPanel(CellRef cellRef) {
        if (Logger.debug()) {
            Logger.d("PanelViewHolder", "refresh panel view");
        }
        // A null or non-panel cell returns before this.cellRef changes. An invalid panel returns
        // after the cell is recorded, without creating the web view.
        if (cellRef == null || !cellRef.isPanel()) {
            return;
        }
        this.cellRef = cellRef;
        FeedPanel panel = cellRef.panel;
        if (panel == null || !panel.isValid()) {
            return;
        }
        initWebView();
        // When the host is gone or the web view has no parent, nothing is sized or loaded.
        if (!isPanelActive(context, webView)) {
            return;
        }
        int panelHeight = (int) UIUtils.dip2Px(context, panel.cellHeight);
        updateHeight(panelHeight);

        webView.setBackgroundColor(resources.getColor(ThemeResources.resolveResource(backgroundColor, false)));

        String dataHtml = panel.templateHtml;
        // An empty template leaves the sized web view showing whatever it held before.
        if (StringUtils.isEmpty(dataHtml)) {
            return;
        }

        String baseUrl = panel.baseUrl;
        if (StringUtils.isEmpty(baseUrl)) {
            // Without a base URL, the template resolves against the app's bundled asset folder.
            // The same URL is also used as the history URL.
            baseUrl = "file:///android_asset/article/";
        }
        webView.loadDataWithBaseURL(baseUrl, dataHtml, mimeType, encoding, baseUrl);
    }

    /**
     * Static, so the web view client can call it with the holder's fields. It is reached from
     * onPageFinished, and from bindCellRef when the panel is already visible.
     */
    public static void refreshPanelData(Context context, CellRef cellRef, WebView webView) {
        if (!isPanelActive(context, webView)) {
            return;
        }
        if (cellRef == null || !cellRef.isPanel()) {
            return;
        }

        FeedPanel panel = cellRef.panel;
        if (panel == null || !panel.isValid()) {
            return;
        }

        // When dataFlag is false, an "error" message is added to the data, lastRefreshTime is
        // reset to 0 and saved, and the web view collapses to height 0. The data is still sent to
        // the page below. An exception from the put is logged and ends the method with nothing
        // else changed.
        if (!panel.dataFlag) {
            try {
                panel.data.put("message", "error");
            } catch (Exception e) {
                Logger.e("PanelViewHolder", "exception in onPageFinished : " + e.toString());
                return;
            }

            panel.lastRefreshTime = 0;
            ArticleDbHelper.getInstance(context).queueCellUpdate(cellRef);
            updateWebViewHeight(0, webView);
            if (Logger.debug()) {
                Logger.d("PanelViewHolder", "PanelViewHolder.refreshPanelData: cellHeight = 0");
            }
        } else {
            int panelHeight = (int) UIUtils.dip2Px(context, panel.cellHeight);
            updateWebViewHeight(panelHeight, webView);
            if (Logger.debug()) {
                Logger.d("PanelViewHolder", "PanelViewHolder.refreshPanelData: cellHeight = " + panel.cellHeight);
            }
        }

        String data = panel.data != null ? panel.data.toString() : "";
        // Example: dataCallback "render" with data {"a":1} yields javascript: render({"a":1}), and
        // null data yields render().
        String url = "javascript: " + panel.dataCallback + "(" + data + ")";
        try {
            WebViewUtils.loadUrl(webView, url);
        } catch (Throwable t) {
            Logger.throwException(t);
        }
    }

    public void bindCellRef(CellRef cellRef, int position) {
        // Nothing happens until refreshPanel has created and attached the web view, because a null
        // web view fails isPanelActive. This also guarantees that this.cellRef was set before it
        // is read below.
        if (!isPanelActive(context, webView)) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("PanelViewHolder", "bind panel view");
        }
        if (cellRef == null || !cellRef.isPanel() || position < 0) {
            return;
        }
        this.position = position;

        FeedPanel panel = cellRef.panel;
        if (panel == null || !panel.isValid()) {
            return;
        }

        String baseUrl = panel.baseUrl;
        if (StringUtils.isEmpty(baseUrl)) {
            baseUrl = "file:///android_asset/article/";
        }
        // The page is marked not visible, which forces a template reload below, in two cases: the
        // holder is rebound to a different cell, or the base URL is loaded but the page has no
        // content height.
        if (this.cellRef.getId() != cellRef.getId() || ((baseUrl.equals(webView.getOriginalUrl())) && webView.getContentHeight() <= 0)) {
            panel.visible = false;
        }
        this.cellRef = cellRef;

        if (StringUtils.isEmpty(panel.templateHtml)) {
            updateHeight(0);
            if (Logger.debug()) {
                Logger.d("PanelViewHolder", "PanelViewHolder.bindCellRef: templateHtml is empty.");
            }
        } else if (panel.visible) {
            int panelHeight = (int) UIUtils.dip2Px(context, panel.cellHeight);
            updateHeight(panelHeight);
            refreshPanelData(context, cellRef, webView);
        } else {
            if (Logger.debug()) {
                Logger.d("PanelViewHolder", "PanelViewHolder.bindCellRef: cellHeight = " + panel.cellHeight);
            }
            int panelHeight = (int) UIUtils.dip2Px(context, panel.cellHeight);
            updateHeight(panelHeight);
            String dataHtml = panel.templateHtml;
            try {
                webView.loadDataWithBaseURL(baseUrl, dataHtml, mimeType, encoding, baseUrl);
            } catch (Throwable e) {
                Logger.throwException(e);
            }
        }

        // The divider follows the newly bound cell, so a recycled holder does not keep the
        // previous cell's setting.
        if (this.cellRef.hideBottomDivider) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    void updateHeight(int height) {
        PanelViewHolder.updateWebViewHeight(height, webView);
    }

    /**
     * Static, so refreshPanelData can resize without a holder. A null web view is ignored.
     */
    static void updateWebViewHeight(int height, WebView webView) {
        if (webView == null) {
            return;
        }

        if (Logger.debug()) {
            Logger.d("PanelViewHolder", "PanelViewHolder.updateWebViewHeight:" + height);
        }

        ViewGroup.LayoutParams params = webView.getLayoutParams();
        // Layout params are set only when the height differs, since setLayoutParams requests a new
        // layout each time.
        if (params != null && height != params.height) {
            params.height = height;
            webView.setLayoutParams(params);
        }
        // The parent, which is the FrameLayout inserted by initWebView, is resized to the same
        // height.
        if (webView.getParent() instanceof View) {
            View parentView = (View) webView.getParent();
            UIUtils.updateLayout(parentView, -3, height);
        }
    }

    /**
     * Resumes the web view timers, the web view and then the bridge. Any exception is reported
     * through Logger.throwException instead of being thrown.
     */
    public void onResume() {
        try {
            WebViewTimersCompat.resumeWebView(webView);
            WebViewUtils.resumeWebView(context, webView);
            if (jsBridge != null) {
                jsBridge.onResume();
            }
        } catch (Throwable t) {
            Logger.throwException(t);
        }
    }

    /**
     * Pauses the timers and the bridge; the web view itself gets no separate pause call here.
     */
    public void onPause() {
        try {
            WebViewTimersCompat.pauseWebView(webView);
            if (jsBridge != null) {
                jsBridge.onPause();
            }
        } catch (Throwable t) {
            Logger.throwException(t);
        }
    }

    public void onDestroy() {
        try {
            // The bridge is unregistered before the web view is destroyed.
            if (jsBridge != null) {
                jsBridge.unregisterInstance();
            }
            WebViewUtils.destroyWebView(webView);
        } catch (Throwable t) {
            Logger.throwException(t);
        }
    }

    /**
     * Check if the host is active when performing some
     * async operations on the panel webview
     *
     * @param context host context to perform the check
     * @param webView the panel webview
     * @return if the panel can be operated with {@param context} live
     */
    static boolean isPanelActive(Context context, WebView webView) {
        // True only when the context is a SwipeHost that is not destroyed and the web view exists
        // and has a parent. Any other context type gives false.
        return context instanceof SwipeHost && !((SwipeHost) context).isHostDestroyed() && webView != null && webView.getParent() != null;
    }


    static class PanelWebChromeClient extends WebChromeClient {


    }

    /**
     * Web view client that gates every callback on isPanelActive and on a bound panel cell, and
     * feeds page events back to the holder.
     */
    static class PanelWebViewClient extends WebViewClient {

        PanelViewHolder panelHolder;
        AppData appModel;
        Context context;

        public PanelWebViewClient(Context context, PanelViewHolder panelHolder) {
            this.panelHolder = panelHolder;
            this.context = context;
            appModel = AppData.getInstance();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (!isPanelActive(context, webView) || panelHolder == null ||
                    panelHolder.cellRef == null || !panelHolder.cellRef.isPanel()) {
                return;
            }

            panelHolder.pageLoaded = false;
            // Collapses the web view while the page loads; onPageFinished restores the cell
            // height.
            UIUtils.updateLayout(webView, -3, 0);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (!isPanelActive(context, webView)) {
                return;
            }

            if (Logger.debug()) {
                Logger.d("PanelViewHolder", "panel view: onPageFinished");
            }
            // Null URLs and about:blank loads are not treated as template loads.
            if (url == null || url.equals("about:blank") || panelHolder == null ||
                    panelHolder.cellRef == null || !panelHolder.cellRef.isPanel()) {
                return;
            }

            refreshPanelData(context, panelHolder.cellRef, webView);

            // The day mode argument is 0 when night mode is toggled and 1 otherwise.
            WebViewUtils.loadUrl(webView, appModel.isNightModeToggled() ?
                    "javascript: TouTiao.setDayMode(0)" : "javascript: TouTiao.setDayMode(1)");
            panelHolder.pageLoaded = true;

            webView.setBackgroundColor(panelHolder.resources.getColor(
                    ThemeResources.resolveResource(panelHolder.backgroundColor, false)));

            UIUtils.updateLayout(webView, -3, (int) UIUtils.dip2Px(context, panelHolder.cellRef.panel.cellHeight));
            // Marking the panel visible lets the next bindCellRef for this cell push data instead
            // of reloading the template.
            panelHolder.cellRef.panel.visible = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every path returns true, so the web view never navigates by itself; links are
            // handled here instead.
            if (!isPanelActive(context, webView) || StringUtils.isEmpty(url)) {
                return true;
            }

            try {
                Uri uri = Uri.parse(url);
                if (uri == null) {
                    return true;
                }
                String scheme = uri.getScheme();
                if (scheme == null) {
                    return true;
                }
                // sslocal and localsdk URLs are rewritten. Any other scheme is first handed to the
                // bridge. Either way, the URL then goes to interceptUrl and, if not intercepted,
                // is opened through AdUtils.
                if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                    url = AdsAppBaseActivity.replaceLocalScheme(url);
                } else {
                    // Links with other schemes are dropped when no panel cell is bound.
                    if (panelHolder == null ||
                            panelHolder.cellRef == null || !panelHolder.cellRef.isPanel()) {
                        return true;
                    }
                    ArticleJsBridge bridge = panelHolder.jsBridge;
                    if (bridge != null) {
                        try {
                            bridge.handleUri(uri);
                        } catch (Exception de) {
                        }
                    }
                }
                if (!appModel.interceptUrl(url)) {
                    AdUtils.openUrl(context, url);
                }
            } catch (Exception e) {
                // A failure while parsing or opening is logged, and the link is still consumed.
                Logger.e("PanelViewHolder", "exception in shouldOverrideUrlLoading : " + e.toString());
            }

            return true;
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            // Each resource URL the page loads is reported to the bridge while a panel cell is
            // bound; bridge failures are ignored.
            if (!isPanelActive(context, webView) || StringUtils.isEmpty(url)) {
                return;
            }
            if (panelHolder == null ||
                    panelHolder.cellRef == null || !panelHolder.cellRef.isPanel()) {
                return;
            }
            ArticleJsBridge bridge = panelHolder.jsBridge;
            if (bridge != null) {
                try {
                    bridge.reportEventUrl(url);
                } catch (Exception de) {
                }
            }
        }
    }
}
