package com.ss.android.article.base.ui.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when the system UI of its window switches full screen
 * on or off.
 */
public class RelativeLayoutCompat extends RelativeLayout {

    private FullScreenCallback windowFlagListener;
    private boolean fullScreen;

    public RelativeLayoutCompat(Context context) {
        super(context);
    }

    public RelativeLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWindowFlagListener(FullScreenCallback listener) {
        windowFlagListener = listener;
    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
        // The window tells its other flags too (keep screen on, say): only a switch is told on.
        boolean fullScreen = (visible & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        if (fullScreen != this.fullScreen) {
            this.fullScreen = fullScreen;
            if (windowFlagListener != null) {
                windowFlagListener.onFullScreenChanged(fullScreen);
            }
        }
    }
}
