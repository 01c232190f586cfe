package com.ss.android.article.base.feature.digg;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Starts a reload when the list is pulled. The refresh only begins when no load is already
 * running.
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2
{
    final DiggFragment host;

    PullRefreshListener(DiggFragment host)
    {
        this.host = host;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // Skipping while a load is in progress keeps two loads from running at once for one pull.
        if(!host.hasNotified)
        {
            // The flag is set before the load so it can tell a pull refresh from other
            // loads; setRefreshTime(false) lifts the one-second load throttle.
            host.refreshing = true;
            host.setRefreshTime(false);
            host.onDataChanged();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
    }
}
