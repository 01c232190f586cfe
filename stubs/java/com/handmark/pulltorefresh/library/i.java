package com.handmark.pulltorefresh.library;

import com.ss.android.common.ui.view.ListRefreshCallback;

/**
 * Stand-in for a type of the app's modified PullToRefresh library under the obfuscated name the
 * code uses (library.i): a pull-to-refresh view that tells the app's list callback when its size
 * changes.
 */
public interface i {

    void setViewSizeChangeListener(ListRefreshCallback listener);
}
