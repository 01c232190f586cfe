/*
 * Contract a browser fragment meets so BrowserActivity can activate it, reload it and reach its
 * WebView.
 */
package com.ss.android.newmedia.activity.browser;

import android.webkit.WebView;

public interface WebViewHost
{
    void setActive(final boolean active);
    
    boolean hasWebView();
    
    void reload();
    
    WebView getWebView();
}
