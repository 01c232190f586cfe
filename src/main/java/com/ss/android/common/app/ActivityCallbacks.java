package com.ss.android.common.app;

/**
 * An activity that hands its lifecycle to the impression adapters of its lists (so that they
 * stop and pack their impressions as it pauses) and tells its listeners of the back key.
 */
public interface ActivityCallbacks {

    /** Told of the back key in the activity. */
    abstract class ActivityListener {
        public void onBackPressed() {
        }
    }

    void addImpressionAdapter(LifecycleListener adapter);

    void removeImpressionAdapter(LifecycleListener adapter);
}
