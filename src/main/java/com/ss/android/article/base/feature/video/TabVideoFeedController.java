package com.ss.android.article.base.feature.video;

import android.support.v4.app.Fragment;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.feed.activity.ArticleFeedFragment;
import com.ss.android.article.base.feature.main.MainFeedController;
import com.ss.android.article.base.feature.main.TabPage;
import com.ss.android.article.base.feature.model.CellRef;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed controller of the video tab: it answers for the category page shown in the tab's pager.
 */
class TabVideoFeedController implements MainFeedController {

    final TabVideoFragment fragment;
    private long lastRefreshTime;
    private int refreshIndex;

    TabVideoFeedController(final TabVideoFragment fragment) {
        this.fragment = fragment;
    }

    private ArticleFeedFragment getFeedFragment() {
        final Fragment f = getCurrentFragment();
        return f instanceof ArticleFeedFragment ? (ArticleFeedFragment) f : null;
    }

    @Override
    public Fragment getCurrentFragment() {
        if (fragment.pagerAdapter == null || fragment.viewPager == null) {
            return null;
        }
        return fragment.pagerAdapter.getFragmentAt(fragment.viewPager.getCurrentItem());
    }

    /**
     * Shows the page of the category, when the tab has one.
     */
    @Override
    public void setCategory(final String category, final boolean byQuery) {
        for (int i = 0; i < fragment.categories.size(); i++) {
            if (fragment.categories.get(i) != null && StringUtils.equal(category, fragment.categories.get(i).id)) {
                if (fragment.viewPager != null) {
                    fragment.viewPager.setCurrentItem(i, fragment.smoothScroll);
                }
                return;
            }
        }
    }

    @Override
    public void refresh() {
        final ArticleFeedFragment f = getFeedFragment();
        if (f != null) {
            lastRefreshTime = System.currentTimeMillis();
            f.refreshData();
        }
    }

    @Override
    public void setRefreshIndex(final int index) {
        refreshIndex = index;
    }

    @Override
    public boolean isTopVisible() {
        return fragment.isActive();
    }

    @Override
    public void onFragmentInactive(final TabPage page) {
    }

    @Override
    public void checkRefreshAnimation() {
    }

    @Override
    public void refreshFloatingLayer() {
    }

    @Override
    public void onFragmentShow(final TabPage page) {
    }

    @Override
    public void onFeedStart() {
    }

    @Override
    public void onFeedResume() {
        fragment.notifyFragmentSelected(1);
    }

    @Override
    public boolean isFragmentVisible(final TabPage page) {
        return fragment.pagerAdapter != null && fragment.isActive() && fragment.pagerAdapter.isCurrentFragment(page);
    }

    @Override
    public boolean isRefreshing() {
        final ArticleFeedFragment f = getFeedFragment();
        return f != null && f.isRefreshing();
    }

    @Override
    public List<CellRef> getCellRefs() {
        final ArticleFeedFragment f = getFeedFragment();
        return f != null ? f.getCellRefs() : new ArrayList<CellRef>();
    }

    @Override
    public void onFeedChanged(final int action, final int count, final int position) {
    }

    @Override
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }
}
