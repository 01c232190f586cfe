/*
 * Forwards WebView client callbacks of the article detail page to a DetailWebViewListener held
 * through a weak reference, so the client never keeps the listener alive. Page start, page finish,
 * error and url-override decisions reach the listener after the superclass handling, and loaded
 * resource urls go to the listener's js bridge for event reporting. History updates also clear the
 * back/forward list once when the page's original url equals a url tagged on the WebView, and tell
 * the listener whether this is the first history update seen for that view. Subclasses read the
 * url stored by setUrl.
 */
package com.ss.android.article.base.feature.detail.view;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.feature.app.browser.NoNetworkClient;
import com.ss.android.article.base.feature.detail2.DetailWebViewListener;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.util.AdUtils;

import java.lang.ref.WeakReference;

/**
 * Common WebViewClient.
 *
 */
public class DetailWebViewClient extends NoNetworkClient {

    private static final String TAG = NewDetailActivity.TAG;

    /**
     * When the listener has been collected, each callback below becomes a no-op, and url
     * overriding answers false.
     */
    protected final WeakReference<DetailWebViewListener> viewRef;
    /**
     * Volatile so a url written by setUrl is visible to callbacks running on other threads, such
     * as request interception in CacheWebViewClient.
     */
    protected volatile String url;

    public DetailWebViewClient(DetailWebViewListener viewRef) {
        this.viewRef = new WeakReference<>(viewRef);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (Logger.debug() && !TtUtils.isHttpUrl(url)) {
            Logger.d(TAG, "onLoadResource " + url);
        }
        DetailWebViewListener listener = viewRef.get();
        ArticleJsBridge gd = listener != null ? listener.getWebViewSettings() : null;
        if (gd != null) {
            try {
                // Exceptions from event reporting are swallowed so resource loading goes on
                // unaffected.
                gd.reportEventUrl(url);
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DetailWebViewListener listener = viewRef.get();
        if (listener != null) {
            listener.onPageStarted(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DetailWebViewListener listener = viewRef.get();
        // Returning false lets the WebView load the url itself, which is also the result when no
        // listener is alive.
        return listener != null && listener.shouldOverrideUrl(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        DetailWebViewListener listener = viewRef.get();
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DetailWebViewListener listener = viewRef.get();
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (Logger.debug()) {
            Logger.v(TAG, "doUpdateVisitedHistory " + url + " " + isReload);
        }
        AdUtils.dumpHistory(view, TAG, "updateHistory");

        String origin = view.getOriginalUrl();
        // The clear-history tag holds a url; history is dropped only when the page that just
        // loaded started from that url.
        if (origin != null && origin.equals(view.getTag(R.id.webview_clear_history_key))) {
            if (view.canGoBack() || view.canGoForward()) {
                view.clearHistory();
            }
            // The tag is removed after use so history is cleared for that load only, not on later
            // navigations.
            view.setTag(R.id.webview_clear_history_key, null);
            AdUtils.dumpHistory(view, TAG, "updateHistory-clear");
        }

        DetailWebViewListener listener = viewRef.get();
        if (listener != null) {
            // The last argument is true until the history tag is set below, so the first update
            // for a given WebView reports true and every later one false.
            listener.onPageUpdateHistory(view, url, isReload, view.getTag(R.id.webview_history_key) != Boolean.TRUE);
        }

        view.setTag(R.id.webview_history_key, Boolean.TRUE);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    /**
     * Must be set to the page url before loading, or CacheWebViewClient's interception never
     * matches.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
