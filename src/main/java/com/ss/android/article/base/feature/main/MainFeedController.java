package com.ss.android.article.base.feature.main;

import android.support.v4.app.Fragment;

import com.ss.android.article.base.feature.model.CellRef;

import java.util.List;

/**
 * The main feed controller. Its pages report in through onFragmentShow and onFragmentInactive, and
 * it can check whether a page is visible with isFragmentVisible.
 */
public interface MainFeedController {
    public void setCategory(String category, boolean byQuery);

    /** A feed page's load ended; its category goes to setCategory (the tab tip and floating layer). */
    default void onCategoryRefreshed(String category, boolean reachEnd) {
        setCategory(category, reachEnd);
    }

    public void refresh();

    public void setRefreshIndex(int index);

    public boolean isTopVisible();

    public void onFragmentInactive(TabPage fragment);

    /** Plays the refresh flash of the feed tab when a refresh is pending. */
    public void checkRefreshAnimation();

    /** Shows the current category on the new-user floating layer after a refresh. */
    public void refreshFloatingLayer();

    public void onFragmentShow(TabPage fragment);

    void onFeedStart();

    void onFeedResume();

    public boolean isFragmentVisible(TabPage fragment);

    public boolean isRefreshing();

    public List<CellRef> getCellRefs();

    public void onFeedChanged(int action, int count, int position);

    long getLastRefreshTime();

    Fragment getCurrentFragment();

    /** The scroll state of the feed list changed; a controller with scroll-bound chrome follows it. */
    default void onFeedScrollStateChanged(int scrollState) {
    }
}
