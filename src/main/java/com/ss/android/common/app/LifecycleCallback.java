package com.ss.android.common.app;

/**
 * Something that follows the lifecycle of the screen it shows in (a list adapter that pauses
 * its impressions, say) and is released with it.
 */
public interface LifecycleCallback {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void release();
}
