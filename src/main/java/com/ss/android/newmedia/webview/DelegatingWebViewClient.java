/*
 * Forwards the page-start, page-finish and error callbacks of a WebView to a WebViewClient that
 * ProviderManager supplies once, at construction. When no provider is registered the delegate
 * stays null and these three callbacks do nothing; every other callback keeps the default
 * WebViewClient behaviour.
 */
package com.ss.android.newmedia.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.module.container.ProviderManager;
import com.ss.android.WebViewClientProvider;

public class DelegatingWebViewClient extends WebViewClient {
    /**
     * Null when no WebViewClientProvider was found; each override checks it before forwarding.
     */
    private WebViewClient delegate;

    public DelegatingWebViewClient() {
        WebViewClientProvider provider = ProviderManager.get(WebViewClientProvider.class);
        if (provider != null) {
            this.delegate = provider.getWebViewClient();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (this.delegate != null) {
            this.delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.delegate != null) {
            this.delegate.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (this.delegate != null) {
            this.delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
