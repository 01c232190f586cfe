package com.ss.android.common.app;

import android.support.v4.app.Fragment;

/**
 * The fragment base of the app's screens: it keeps whether the fragment is shown, which views
 * and tasks check before they touch it.
 */
public class BaseFragment extends Fragment {

    private boolean mIsActive;

    private boolean mIsDestroyed;

    @Override
    public void onResume() {
        super.onResume();
        mIsActive = true;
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
    public boolean isViewValid() {
        return !mIsDestroyed && isAdded() && getActivity() != null && !getActivity().isFinishing()
                && getView() != null;
    }
}
