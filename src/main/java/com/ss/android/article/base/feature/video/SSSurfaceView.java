/*
 * Forwards window visibility changes to SurfaceView selectively. In a ResumableActivity they pass
 * only while isActive() is true; in any other context only VISIBLE passes.
 */
package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.ss.android.common.app.ResumableActivity;

public class SSSurfaceView extends SurfaceView {
    public SSSurfaceView(Context context) {
        super(context);
    }

    public SSSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        Context ctx = getContext();
        if (ctx instanceof ResumableActivity) {
            if (((ResumableActivity) ctx).isActive()) {
                // pass the visibility on only while the host is active
                super.onWindowVisibilityChanged(visibility);
            }
        } else {
            // GONE and INVISIBLE are dropped here, so the superclass never learns the window was
            // hidden.
            if (visibility == View.VISIBLE)
                super.onWindowVisibilityChanged(visibility);
        }
    }
}
