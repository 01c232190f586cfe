/*
 * Carries the 1 or 0 state posted by OrientationDetector whenever it changes.
 */
package com.ss.android.article.base.feature.app.orientation;

public class OrientationEvent {
    public int orientation;
    
    public OrientationEvent(int orientation) {
        this.orientation = orientation;
    }

}
