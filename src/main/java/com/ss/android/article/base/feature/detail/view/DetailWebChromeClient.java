/*
 * Routes the detail page web view's chrome callbacks to its host page through a weak reference.
 * Progress and custom-view requests go to the host itself. Console messages and geolocation
 * prompts go to the host's ArticleJsBridge. Each callback looks the host up again and does nothing
 * if the host has been collected.
 */
package com.ss.android.article.base.feature.detail.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.feature.detail2.DetailPageView;
import com.ss.android.article.base.feature.detail2.DetailWebViewListener;
import com.ss.android.newmedia.webview.BaseWebChromeClient;

import java.lang.ref.WeakReference;

public class DetailWebChromeClient extends BaseWebChromeClient {
    /**
     * Set only when the page view implements DetailWebViewListener. It is weak, so the client does
     * not keep the page alive.
     */
    private WeakReference<DetailWebViewListener> hostRef;

    public DetailWebChromeClient(DetailPageView pageView) {
        super((Fragment) pageView);
        if(pageView instanceof DetailWebViewListener)
            this.hostRef = new WeakReference<DetailWebViewListener>((DetailWebViewListener) pageView);
    }

    public void onSelectionStart(WebView view) {
    }
    
    @Override
    public void onProgressChanged(WebView view, int progress) {
        DetailWebViewListener host = hostRef.get();
        if(host != null)
            host.onProgressChanged(view, progress);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if(Logger.debug())
            Logger.d("DetailActivity", (new StringBuilder()).append(message).append(" -- line ").append(lineNumber).toString());
        // Each console message is passed to the bridge's handleNativeMessage. Any exception is
        // dropped, so it never propagates into the WebView.
        try
        {
            DetailWebViewListener host = hostRef.get();
            ArticleJsBridge webViewSettings = null;
            if(host != null)
                webViewSettings = host.getWebViewSettings();
            if(webViewSettings != null)
                webViewSettings.handleNativeMessage(message);
            return;
        }
        catch(Exception exception) { return; }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        DetailWebViewListener host = hostRef.get();
        if(host != null)
            host.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // Hiding the custom view is reported to the host as onWebPageReady.
        DetailWebViewListener host = hostRef.get();
        if(host != null)
            host.onWebPageReady();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // With no host or no bridge, no prompt is shown and the callback is never answered.
        DetailWebViewListener host = hostRef.get();
        ArticleJsBridge webViewSettings = null;
        if(host != null)
            webViewSettings = host.getWebViewSettings();
        if(webViewSettings != null)
            webViewSettings.showGeoPermissionDialog(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        DetailWebViewListener host = hostRef.get();
        ArticleJsBridge webViewSettings = null;
        if(host != null)
            webViewSettings = host.getWebViewSettings();
        if(webViewSettings != null)
            webViewSettings.dismissGeoDialog();
    }
}
