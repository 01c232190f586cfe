package com.ss.android.article.base.feature.video;

import android.support.design.widget.AppBarLayout;

/**
 * Moves the main tab bar with the search bar of the video tab as it scrolls away.
 */
class TabVideoOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

    final TabVideoFragment fragment;
    private final int searchHeight;
    private final int tabHeight;

    TabVideoOffsetChangedListener(final TabVideoFragment fragment, final int searchHeight, final int tabHeight) {
        this.fragment = fragment;
        this.searchHeight = searchHeight;
        this.tabHeight = tabHeight;
    }

    @Override
    public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
        if (fragment.mainHost != null && fragment.shouldShowVideoTab()) {
            fragment.mainHost.applyTabBarMargin(searchHeight + tabHeight + verticalOffset);
            // the playing video, placed over its cell from the holder's top, stays over its cell:
            // placed on the next loop, once the list has moved with the app bar
            fragment.getVideoController().refreshPlayerPosition(true);
        }
    }
}
