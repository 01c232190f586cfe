package com.ss.android.article.base.feature.app.browser;

import com.ss.android.BrowserFragmentProvider;
import com.ss.android.newmedia.activity.browser.WebViewHost;

/**
 * Gives the in-app browser screen (BrowserActivity) the article browser fragment to show.
 */
public class BrowserFragmentProviderImpl implements BrowserFragmentProvider {

    @Override
    public WebViewHost createBrowserFragment() {
        return new BrowserFragment();
    }
}
