package com.ss.android;

import android.webkit.WebViewClient;

/**
 * Gives the client that is told of page starts, finishes and errors in the app's web views
 * (registered with ProviderManager).
 */
public interface WebViewClientProvider {

    WebViewClient getWebViewClient();
}
