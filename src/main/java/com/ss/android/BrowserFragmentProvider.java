package com.ss.android;

import com.ss.android.newmedia.activity.browser.WebViewHost;

/**
 * Makes the fragment that the in-app browser screen shows (registered with ProviderManager).
 */
public interface BrowserFragmentProvider {

    WebViewHost createBrowserFragment();
}
