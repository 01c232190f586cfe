package com.ss.android.common.app;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.util.SoftKeyboardHelper;

/**
 * The activity base of the app's screens.
 */
public abstract class BaseActivity extends AbsActivity {

    private SoftKeyboardHelper softKeyboardHelper;

    private VisibilityMonitor visibilityMonitor;

    /**
     * The helper hears when the content of this activity is shown (it resumes) and when it no
     * longer is (it pauses).
     */
    public void setSliderHelper(SliderHelper helper) {
        visibilityMonitor = helper != null ? new VisibilityMonitor(helper) : null;
        if (visibilityMonitor != null && isReady()) {
            visibilityMonitor.setVisible(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (visibilityMonitor != null) {
            visibilityMonitor.setVisible(true);
        }
    }

    @Override
    protected void onPause() {
        if (visibilityMonitor != null) {
            visibilityMonitor.setVisible(false);
        }
        super.onPause();
    }

    /**
     * Made on the first call, once the window is there.
     */
    public SoftKeyboardHelper getSoftKeyboardHelper() {
        if (softKeyboardHelper == null) {
            softKeyboardHelper = new SoftKeyboardHelper(this);
        }
        return softKeyboardHelper;
    }

    /**
     * Hides the status bar over this screen, or shows it again.
     */
    protected void setFullScreen(boolean fullScreen) {
        UIUtils.setFullScreen(this, fullScreen);
    }
}
