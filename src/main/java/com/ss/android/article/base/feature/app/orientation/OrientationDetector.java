/*
 * Reduces the angle from OrientationEventListener to a two-state value: 1 near upright, 0
 * otherwise. It posts an OrientationEvent on MessageBus only when that state changes. Subclasses
 * must still provide onOrientationChanged, which this abstract class leaves to them.
 */
package com.ss.android.article.base.feature.app.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

import com.ss.android.messagebus.MessageBus;

public abstract class OrientationDetector extends OrientationEventListener {
    // 1 while held upright (near 0 degrees), 0 otherwise
    private int currentOrientation;
    
    public OrientationDetector(final Context context) {
        super(context);
        currentOrientation = 1;
    }
    
    /**
     * The second argument is passed to the superclass as its sensor rate.
     */
    public OrientationDetector(final Context context, final int orientationEventListener) {
        super(context, orientationEventListener);
        currentOrientation = 1;
    }
    
    public int getOrientation() {
        return currentOrientation;
    }
    
    /**
     * Returns false for negative angles, such as the listener's unknown value, and leaves the
     * state untouched. Otherwise 0 to 45 and 315 and above count as upright. Example: starting at
     * 1, an angle of 90 switches to 0, posts an event and returns true; a following 100 returns
     * false with no event.
     */
    public boolean updateOrientation(final int orientation) {
        boolean changed;
        if (orientation < 0) {
            changed = false;
        }
        else {
            boolean portrait = false;
            check: {
                if (orientation <= 45 || orientation >= 315) {
                    portrait = true;
                }
                if (portrait != (1 == currentOrientation)) {
                    currentOrientation = (portrait ? 1 : 0);
                    MessageBus.post(new OrientationEvent(currentOrientation));
                    changed = true;
                    break check;
                }
                changed = false;
            }
        }
        return changed;
    }
}
