package com.ss.android;

import com.bytedance.module.container.ProviderManager;
import com.ss.android.article.base.feature.app.browser.BrowserFragmentProviderImpl;
import com.ss.android.newmedia.activity.browser.WebViewHost;

/**
 * Makes the fragment that the in-app browser screen shows (registered with ProviderManager).
 */
@ProviderManager.Provide(implementation = BrowserFragmentProviderImpl.class)
public interface BrowserFragmentProvider {

    WebViewHost createBrowserFragment();
}
