package com.ss.android.common.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ss.android.common.ui.view.ScalableCanvasView;
import com.ss.android.common.util.WeakProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment base of the app's screens: it keeps whether the fragment is shown, which views
 * and tasks check before they touch it, and tells the fragment when its page comes into and
 * out of the user's sight.
 */
public class BaseFragment extends Fragment implements ResumableActivity {

    private boolean mIsActive;

    private boolean mIsDestroyed;

    private boolean mPageVisible;

    /** Callbacks handed out through weak proxies, kept alive as long as this fragment. */
    private final List<Object> retainedCallbacks = new ArrayList<>();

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

    /**
     * Keeps the callback alive as long as this fragment, for a weak proxy of it
     * (WeakProxy.createWeakProxy) that a longer-lived object holds.
     */
    public <T> T retainCallback(T callback) {
        if (callback != null && !retainedCallbacks.contains(callback)) {
            retainedCallbacks.add(callback);
        }
        return callback;
    }

    /**
     * The callback has done its work; it is no longer kept.
     */
    public void releaseCallback(Object callback) {
        retainedCallbacks.remove(callback);
    }

    /**
     * A listener for the activity's slide view that doesn't keep this fragment alive: the view
     * gets a weak proxy, and the fragment keeps the listener.
     */
    public ScalableCanvasView.SlideListener wrapSlideListener(ScalableCanvasView.SlideListener listener) {
        return WeakProxy.createWeakProxy(retainCallback(listener));
    }

    /**
     * Leaves this fragment's page: it is taken off the back stack when it was put there, else
     * its activity finishes.
     */
    public void finishFragment() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0 && !manager.isStateSaved()) {
            manager.popBackStack();
        } else {
            finishActivity();
        }
    }

    public void closePage() {
        finishFragment();
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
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
