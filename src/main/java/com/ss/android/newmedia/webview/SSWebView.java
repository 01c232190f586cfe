package com.ss.android.newmedia.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView: the browser, the detail pages and the panels use it, and TtUtils tells it
 * apart from other WebViews when it loads a url.
 */
public class SSWebView extends WebView {

    public SSWebView(Context context) {
        super(context);
    }

    public SSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
