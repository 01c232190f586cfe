package com.ss.android.article.base.feature.main;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.ss.android.common.app.AppMonitor;

/**
 * Monitor listener to detect foreground/background transition of the whole application.
 */
final class MonitorStateListener implements AppMonitor.MonitorListener
{

    @Override
    public void onAppVisible()
    {
    }

    @Override
    public void onAppHidden()
    {
        MonitorUtils.handleAppState(false);;
    }
}
