package com.ss.android.article.base.feature.app.browser;

import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.common.callback.EventLogger;
import com.ss.android.theme.ThemeEvents;

class ForegroundListener extends LifecycleMonitor.Adapter {

    /**
     * Drops the theme listener when the host is destroyed, so the event bus does not keep calling
     * this client after that.
     */
    @Override
    public void onDestroy() {
        EventLogger.unregister(ThemeEvents.THEME_CHANGED, outer.networkListener);
    }
    
    ForegroundListener(NoNetworkClient outer) {
        this.outer = outer;
    }

    final NoNetworkClient outer;
}
