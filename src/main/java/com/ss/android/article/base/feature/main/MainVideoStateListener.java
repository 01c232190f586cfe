/*
 * Adjusts the main screen when the video tool bar shows or hides, but only while the video
 * controller's context is the ArticleMainActivity and that activity is active. On the default tab
 * the pull-refresh guide follows the bar, and on the follow tab the FollowFragment title follows
 * it. Otherwise neither changes.
 */
package com.ss.android.article.base.feature.main;

import android.support.v4.app.Fragment;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.video.VisibilityListener;
import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

class MainVideoStateListener implements VisibilityListener {

    final ArticleMainActivity mainFragment;

    MainVideoStateListener(ArticleMainActivity mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onToolBarVisibilityChanged(boolean visible) {
        if (mainFragment.videoController != null
                && mainFragment.videoController.getContext() instanceof ArticleMainActivity
                && mainFragment.isActive()) {
            int currentTabIndex = mainFragment.tabHost.getCurrentTab();
            if (ArticleMainActivity.defaultTabIndex == currentTabIndex) {
                if (visible) {
                    if (mainFragment.pullRefreshGuide != null) {
                        mainFragment.pullRefreshGuide.show();
                    }
                } else {
                    if (mainFragment.pullRefreshGuide != null) {
                        mainFragment.pullRefreshGuide.hide();
                    }
                }
            } else if (ArticleMainActivity.followTabIndex == currentTabIndex) {
                Fragment fragment = mainFragment.tabHost.getFragment(ArticleMainActivity.followTabIndex);
                if (fragment instanceof FollowFragment) {
                    ((FollowFragment) fragment).setTitleVisible(visible);
                }
            }
            // The snack bar container sits flush at the bottom while the bar is visible, and is
            // lifted by the themed tab bar height while the bar is hidden.
            if (visible) {
                UIUtils.updateLayoutMargin(mainFragment.findViewById(R.id.snack_bar_container), 0, 0, 0, 0);
            } else {
                UIUtils.updateLayoutMargin(mainFragment.findViewById(R.id.snack_bar_container), 0, 0, 0,
                        mainFragment.getResources().getDimensionPixelSize(ThemeResources
                                .resolveResource(R.dimen.tab_bar_height)));
            }
        }
    }
}
