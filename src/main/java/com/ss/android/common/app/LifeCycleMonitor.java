package com.ss.android.common.app;

/**
 * Listener of an activity's lifecycle, registered with {@link AbsActivity#registerLifeCycleMonitor}.
 */
public interface LifeCycleMonitor {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Empty implementation for listeners that need only some of the calls.
     */
    class Stub implements LifeCycleMonitor {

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
