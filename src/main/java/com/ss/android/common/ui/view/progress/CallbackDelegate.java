/*
 * Routes a child drawable's invalidate and schedule requests to the IndeterminateProgressDrawable,
 * whichever drawable asked, so changes to the Ring redraw the outer drawable.
 */
package com.ss.android.common.ui.view.progress;

import android.graphics.drawable.Drawable;

class CallbackDelegate implements Drawable.Callback {
    final IndeterminateProgressDrawable drawable;

    CallbackDelegate(IndeterminateProgressDrawable drawable) {
        this.drawable = drawable;
    }

    public void invalidateDrawable(Drawable d) {
        this.drawable.invalidateSelf();
    }

    public void scheduleDrawable(Drawable d, Runnable what, long when) {
        this.drawable.scheduleSelf(what, when);
    }

    public void unscheduleDrawable(Drawable d, Runnable what) {
        this.drawable.unscheduleSelf(what);
    }
}
