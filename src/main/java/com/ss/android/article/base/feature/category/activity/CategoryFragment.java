/*
 * Shows one category as a browser page inside the main feed's tabs. It reads the category and a
 * script-support flag from its arguments and keeps the hosting MainFeedController informed.
 * Visibility changes go through the inherited resumeVisible flag, so notifyVisibility fires once
 * per change: setPrimaryState turns it on and setPendingState turns it off, each only while the
 * page is user-visible. Each start and end of a load flips the inherited loading flag and
 * announces the fragment to the host again through updateHostRegistration. Host calls happen only
 * when the activity is a MainFeedController; otherwise they are skipped and canAutoResume defaults
 * to true.
 */
package com.ss.android.article.base.feature.category.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.browser.BrowserFragment;
import com.ss.android.article.base.feature.main.MainFeedController;
import com.ss.android.article.base.feature.main.TabPage;

public class CategoryFragment extends BrowserFragment implements TabPage {

    /**
     * Category key from the "category" argument. While it is null or empty, updateHostRegistration
     * does nothing, and getCategoryId returns it unchanged.
     */
    private String categoryName;

    private boolean supportJs = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (jsBridge != null) {
            jsBridge.setFragment((Fragment) this);
        }
        final FragmentActivity activity = getActivity();
        // Tells the host this page starts inactive; any other activity type is left alone.
        if (activity instanceof MainFeedController) {
            ((MainFeedController) activity).onFragmentInactive(this);
        }

        Bundle args = getArguments();
        if (args != null) {
            supportJs = args.getBoolean("support_js");
            categoryName = args.getString("category");
            if (StringUtils.isEmpty(categoryName)) {
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (StringUtils.isEmpty(categoryName)) {
            return;
        }
    }

    @Override
    public void onPageInvisible() {
        super.onPageInvisible();
        updateHostRegistration();
    }

    private void updateHostRegistration() {
        if (StringUtils.isEmpty(categoryName)) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity instanceof MainFeedController) {
            ((MainFeedController) activity).onFragmentShow(this);
        }
    }

    @Override
    public void setTabState(final int state) {
        if (getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    public boolean canAutoResume() {
        boolean add = true;
        final FragmentActivity activity = getActivity();
        if (activity instanceof MainFeedController) {
            add = ((MainFeedController) activity).isFragmentVisible(this);
        }
        return add;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canAutoResume()) {
            resumeVisible = true;
        }
    }

    @Override
    public void onLoadProgress(int progress) {
        // The flag makes the host update happen once when a load starts, not on every progress
        // tick; for example, progress 10, 40 and 80 trigger one update.
        if (!loading) {
            loading = true;
            updateHostRegistration();
        }
        super.onLoadProgress(progress);
    }

    @Override
    public void onLoadComplete() {
        if (loading) {
            loading = false;
            updateHostRegistration();
        }
        super.onLoadComplete();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isRefreshLoading() {
        return loading;
    }

    @Override
    public void setPrimaryState(int backward) {
        // resumeVisible keeps a repeated primary state from sending a second visible notification.
        if (getUserVisibleHint() && !resumeVisible && canAutoResume()) {
            resumeVisible = true;
            notifyVisibility(true);
        }
    }

    @Override
    public void setPendingState(int forward) {
        if (getUserVisibleHint() && resumeVisible) {
            resumeVisible = false;
            notifyVisibility(false);
        }
    }

    @Override
    public String getCategoryId() {
        return categoryName;
    }
}
