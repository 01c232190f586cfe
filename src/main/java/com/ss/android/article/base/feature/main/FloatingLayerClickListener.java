/*
 * Handles a tap on the refresh floating layer. It logs the tap with the reason "long_time" or
 * "old_news", and when the current tab holds a TabVideoFragment it asks that fragment to refresh
 * its selection with state 2.
 */
package com.ss.android.article.base.feature.main;

import android.support.v4.app.Fragment;
import com.ss.android.common.event.EventLogger;
import android.view.View;

import com.ss.android.article.base.feature.video.TabVideoFragment;
import com.ss.android.common.util.json.JsonUtils;

class FloatingLayerClickListener implements View.OnClickListener {
    final ArticleMainActivity owner;

    FloatingLayerClickListener(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }

    @Override
    public void onClick(View v) {
        // The flag is raised before the log event and before the tab refresh below.
        owner.floatingLayerRefresh = true;
        EventLogger.onEvent(owner, "refresh_floating_layer", "click", 0L, 0L, JsonUtils.newJsonObject("reason", owner.floatingLayer.isLongTime() ? "long_time" : "old_news"));
        // Only a TabVideoFragment in the current tab is refreshed; any other fragment gets just
        // the log event.
        Fragment childFragment = owner.tabHost.getFragment(owner.tabHost.getCurrentTab());
        if (childFragment instanceof TabVideoFragment) {
            CategoryPagerAdapter adapter = ((TabVideoFragment) childFragment).getPagerAdapter();
            if (adapter != null) {
                TabPage curPage = adapter.getPrimaryFragment();
                // tabVisibleFlag is set only when the current page is not already refreshing. The
                // current tab is refreshed with state 2 either way.
                if (curPage != null && !curPage.isLoading()) {
                    owner.tabVisibleFlag = true;
                }
            }
            ((TabVideoFragment) childFragment).notifyFragmentSelected(2);
        }
    }
}
