package com.handmark.pulltorefresh.library;

import com.ss.android.common.ui.view.ListRefreshCallback;

/**
 * Stand-in for a type of the app's modified PullToRefresh library: a pull-to-refresh view that
 * tells the app's list callback when its size changes.
 */
public interface ViewSizeChangeNotifier {

    void setViewSizeChangeListener(ListRefreshCallback listener);
}
