package com.ss.android.common.app;

import android.support.v4.app.Fragment;

/**
 * The fragment base of the app's screens: it keeps whether the fragment is shown, which views
 * and tasks check before they touch it, and tells the fragment when its page comes into and
 * out of the user's sight.
 */
public class BaseFragment extends Fragment implements ResumableActivity {

    private boolean mIsActive;

    private boolean mIsDestroyed;

    private boolean mPageVisible;

    @Override
    public void onResume() {
        super.onResume();
        mIsActive = true;
        updatePageVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        setPageVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updatePageVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updatePageVisible();
    }

    private void updatePageVisible() {
        setPageVisible(isResumed() && getUserVisibleHint() && !isHidden());
    }

    private void setPageVisible(boolean visible) {
        if (mPageVisible == visible) {
            return;
        }
        mPageVisible = visible;
        if (visible) {
            onPageVisible();
        } else {
            onPageInvisible();
        }
    }

    /**
     * The fragment's page came to the user: resumed, and the one shown of its pager or tabs.
     */
    public void onPageVisible() {
    }

    /**
     * The fragment's page left the user's sight (paused, swiped or switched away, hidden).
     */
    public void onPageInvisible() {
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsActive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsDestroyed = true;
        mIsActive = false;
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    /**
     * Added to an activity that is neither finishing nor destroyed.
     */
    public boolean isAlive() {
        return !mIsDestroyed && isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    public boolean isActivityAlive() {
        return isAlive();
    }

    /**
     * Added to an activity that is alive, and with its view in place.
     */
    @Override
    public boolean isViewValid() {
        return !mIsDestroyed && isAdded() && getActivity() != null && !getActivity().isFinishing()
                && getView() != null;
    }
}
