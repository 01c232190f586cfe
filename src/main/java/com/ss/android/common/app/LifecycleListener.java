package com.ss.android.common.app;

/**
 * Listener of the lifecycle of an activity or a page, registered with a {@link LifecycleHost}.
 */
public interface LifecycleListener {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Empty base; subclasses override only the calls they need.
     */
    class Adapter implements LifecycleListener {

        @Override
        public void onCreate() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }
    }
}
