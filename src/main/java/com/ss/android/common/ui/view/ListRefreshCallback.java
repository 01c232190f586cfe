package com.ss.android.common.ui.view;

/**
 * Told by the pull-to-refresh header of a list when its height changes and when the list is
 * to be refreshed.
 */
public interface ListRefreshCallback {

    void onRefresh();

    /**
     * The header finished its animation: the list refreshes.
     */
    default void refresh() {
        onRefresh();
    }

    default void onHeaderHeightChanged() {
    }
}
