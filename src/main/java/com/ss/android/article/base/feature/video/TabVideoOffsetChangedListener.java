package com.ss.android.article.base.feature.video;

import android.support.design.widget.AppBarLayout;

/**
 * Moves the video holder with the search bar of the video tab as it scrolls away, and keeps the
 * playing video over its cell.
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
        final IVideoController controller = fragment.getVideoController();
        // the video holder's top follows the strip, also before a play starts (the list lays out as
        // a cell is tapped), but not while a fullscreen player or the detail page holds it
        if (fragment.mainHost != null && !fragment.mainHost.isRefreshing()
                && (controller == null || !controller.isFullScreen())) {
            fragment.mainHost.applyTabBarMargin(searchHeight + tabHeight + verticalOffset);
        }
        if (fragment.mainHost != null && fragment.shouldShowVideoTab()) {
            // the playing video, placed over its cell from the holder's top, stays over its cell:
            // placed on the next loop, once the list has moved with the app bar
            fragment.getVideoController().refreshPlayerPosition(true);
        }
    }
}
