package com.ss.android.common.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ss.android.common.app.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's activities: it keeps the state of the activity, which views and
 * tasks check before they touch it, and tells the registered listeners of each change.
 */
public abstract class AbsActivity extends FragmentActivity implements ResumableActivity, SwipeHost, LifecycleHost,
        ActivityCallbacks, ActivityListenerHost {

    public static final int STATE_CREATED = 1;
    public static final int STATE_RESUMED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_DESTROYED = 5;

    private final List<ActivityLifecycle> lifecycleListeners = new ArrayList<>();

    private final List<ActivityCallbacks.ActivityListener> activityListeners = new ArrayList<>();

    private VideoControls lifecycleDispatcher;

    protected boolean mIsActive;

    private boolean mIsResumed;

    private boolean mIsDestroyed;

    private boolean swipeEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityStack.register(getApplication());
        ActivityStack.push(this);
        super.onCreate(savedInstanceState);
        AppHooks.onActivityCreated(this);
        getLifecycleDispatcher().dispatchCreate();
        dispatchState(STATE_CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppHooks.onActivityStarted(this);
        getLifecycleDispatcher().dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsActive = true;
        mIsResumed = true;
        AppHooks.onActivityResumed(this);
        getLifecycleDispatcher().dispatchResume();
        dispatchState(STATE_RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
        AppHooks.onActivityPaused(this);
        getLifecycleDispatcher().dispatchPause();
        dispatchState(STATE_PAUSED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsActive = false;
        AppHooks.onActivityStopped(this);
        getLifecycleDispatcher().dispatchStop();
        dispatchState(STATE_STOPPED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestroyed = true;
        mIsActive = false;
        getLifecycleDispatcher().dispatchDestroy();
        dispatchState(STATE_DESTROYED);
        lifecycleListeners.clear();
        activityListeners.clear();
        ActivityStack.remove(this);
    }

    /**
     * The listeners hear the back key first; the activity then goes back as usual.
     */
    @Override
    public void onBackPressed() {
        for (ActivityCallbacks.ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppHooks.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().notifyPermissionsChange(this, requestCode, permissions, grantResults);
    }

    private void dispatchState(int state) {
        for (ActivityLifecycle listener : new ArrayList<>(lifecycleListeners)) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Tells the listeners that the soft input mode of the window changed.
     */
    public void notifyWindowModeChanged(int mode) {
        for (ActivityLifecycle listener : new ArrayList<>(lifecycleListeners)) {
            listener.onWindowModeChanged(mode);
        }
    }

    /**
     * Makes the dispatcher of the lifecycle listeners; a screen that shows pages hands out one
     * that knows them.
     */
    protected VideoControls createVideoControls() {
        return new VideoControls();
    }

    /**
     * The dispatcher of the lifecycle listeners (a PageStack where the screen shows pages).
     */
    public VideoControls getPageManager() {
        return getLifecycleDispatcher();
    }

    private VideoControls getLifecycleDispatcher() {
        if (lifecycleDispatcher == null) {
            lifecycleDispatcher = createVideoControls();
        }
        return lifecycleDispatcher;
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        getLifecycleDispatcher().addLifecycleListener(listener);
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        getLifecycleDispatcher().removeLifecycleListener(listener);
    }

    /**
     * The older name of {@link #addLifecycleListener}: a monitor is a lifecycle listener of this
     * activity, paused with the others while a page covers it.
     */
    public void registerLifeCycleMonitor(LifecycleListener monitor) {
        addLifecycleListener(monitor);
    }

    public void unregisterLifeCycleMonitor(LifecycleListener monitor) {
        removeLifecycleListener(monitor);
    }

    @Override
    public void addImpressionAdapter(LifecycleListener adapter) {
        addLifecycleListener(adapter);
    }

    @Override
    public void removeImpressionAdapter(LifecycleListener adapter) {
        removeLifecycleListener(adapter);
    }

    @Override
    public void addListener(ActivityCallbacks.ActivityListener listener) {
        if (listener != null && !activityListeners.contains(listener)) {
            activityListeners.add(listener);
        }
    }

    @Override
    public void removeListener(ActivityCallbacks.ActivityListener listener) {
        activityListeners.remove(listener);
    }

    @Override
    public void registerLifecycleListener(ActivityLifecycle listener) {
        if (listener != null && !lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void unregisterLifecycleListener(ActivityLifecycle listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Started and not stopped yet.
     */
    @Override
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Neither finishing nor destroyed, so its views may still be touched.
     */
    @Override
    public boolean isViewValid() {
        return !mIsDestroyed && !isFinishing();
    }

    /**
     * Neither finishing nor destroyed.
     */
    public boolean isAlive() {
        return isViewValid();
    }

    public boolean isActivityAlive() {
        return isViewValid();
    }

    public boolean isActivityDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public boolean isHostDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public boolean isReady() {
        return mIsResumed && isViewValid();
    }

    @Override
    public boolean isReadyToShow() {
        return isReady();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        setSwipeEnabled(enabled);
    }

    @Override
    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * Swiping away needs an activity below this one to uncover.
     */
    @Override
    public boolean isSwipeable() {
        return swipeEnabled && getPreviousActivity() != null;
    }

    @Override
    public boolean isSwipeFinishable() {
        return isSwipeable();
    }

    @Override
    public Activity getPreviousActivity() {
        return ActivityStack.getPreviousActivity(this);
    }

    /**
     * The activity below may be finished along with this one only when it is not the root of the
     * task, which would close the app.
     */
    @Override
    public boolean canFinishPrevious() {
        Activity previous = getPreviousActivity();
        return previous != null && !previous.isTaskRoot();
    }
}
