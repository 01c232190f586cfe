/*
 * Lifecycle monitor that NoNetworkClient registers on its activity; when the activity is destroyed
 * it unregisters the client's theme-change listener from CallbackCenter.
 */
package com.ss.android.article.base.feature.app.browser;

import com.ss.android.common.app.LifeCycleMonitor;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.theme.DialogHelper;

class ForegroundListener extends LifeCycleMonitor.Stub {

    @Override
    public void onDestroy() {
        CallbackCenter.unregister(DialogHelper.THEME_CHANGED, outer.networkListener);
    }
    
    ForegroundListener(NoNetworkClient outer) {
        this.outer = outer;
    }

    final NoNetworkClient outer;
}
