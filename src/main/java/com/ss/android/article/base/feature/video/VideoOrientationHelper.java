/*
 * Tracks device rotation from the orientation sensor and reports snapped screen orientations to
 * registered lifecycle callbacks. The inner sensor listener maps each angle to a portrait or
 * landscape constant and stores it as lastOrientation. getOrientation exposes that value, and
 * resetOrientation and release set it back to -1. Callbacks hear only changes to a snapped
 * orientation. enable and disable start and stop the sensor, and release also drops all callbacks.
 */
package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakContainer;
import com.ss.android.article.base.feature.app.orientation.OrientationDetector;
import com.ss.android.common.app.ActivityLifecycle;

public class VideoOrientationHelper {

    /**
     * Holds the application context rather than the context passed in.
     */
    private final Context appContext;

    private final OrientationSensorListener orientationListener;

    final WeakContainer<ActivityLifecycle>
            orientationListeners = new WeakContainer<>();

    public VideoOrientationHelper(final Context context) {
        appContext = context.getApplicationContext();
        orientationListener = new OrientationSensorListener(appContext);
    }

    /**
     * -1 equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, so the next snapped reading always
     * counts as a change and is reported.
     */
    public void resetOrientation() {
        orientationListener.lastOrientation = -1;
    }

    public int getOrientation() {
        return orientationListener.lastOrientation;
    }

    /**
     * An IllegalStateException from starting the sensor is caught here and handed to
     * Logger.throwException.
     */
    public void enable() {
        try {
            orientationListener.enable();
        } catch (IllegalStateException e) {
            Logger.throwException(e);
        }
    }

    public void disable() {
        orientationListener.disable();
    }

    /**
     * Stops the sensor, drops the registered listeners and forgets the last orientation, so the
     * next play starts from an unknown one.
     */
    public void release() {
        disable();
        orientationListeners.clear();
        resetOrientation();
    }

    /**
     * Null listeners are ignored.
     */
    public void registerListener(final ActivityLifecycle listener) {
        if (listener != null) {
            orientationListeners.add(listener);
        }
    }

    public void unregisterListener(final ActivityLifecycle listener) {
        if (listener != null) {
            orientationListeners.remove(listener);
        }
    }

    /**
     * True only when the system auto-rotate setting equals 1; a missing setting reads as 0.
     */
    public boolean isAutoRotateOn() {
        return Settings.System.getInt(appContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    private class OrientationSensorListener extends OrientationDetector {

        private int lastOrientation = -1;

        public OrientationSensorListener(final Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(final int degrees) {
            // Unknown readings, such as those from a device lying flat, are ignored and leave
            // lastOrientation unchanged.
            if (degrees != OrientationEventListener.ORIENTATION_UNKNOWN) {
                updateOrientation(degrees);
                final int orientation = computeOrientation(degrees);
                // Dead-zone angles are stored too, as UNSPECIFIED, but not announced. So going
                // from 0 to 30 and back to 0 degrees reports portrait a second time.
                if (lastOrientation != orientation) {
                    lastOrientation = orientation;
                    if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                        for (final ActivityLifecycle callback : orientationListeners) {
                            callback.onScreenOrientationChanged(lastOrientation);
                        }
                    }
                }
            }
        }

        // Maps the sensor angle to a screen orientation when it lies within 9 degrees of a right angle.
        private int computeOrientation(int degrees) {

            final int diff = 9;

            // Examples: 355 gives 360-355=5, so portrait; 85 is 5 from 90, so reverse landscape;
            // 45 lies outside every window and gives UNSPECIFIED.
            if (degrees <= diff || ((360 - degrees) <= diff)) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (Math.abs(degrees - 90) <= diff) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (Math.abs(degrees - 180) <= diff) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if (Math.abs(degrees - 270) <= diff) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        }
    }
}
