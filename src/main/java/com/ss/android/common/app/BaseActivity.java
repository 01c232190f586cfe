package com.ss.android.common.app;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.app.gesture.BackGestureCallback;
import com.ss.android.common.util.SoftKeyboardHelper;

/**
 * The activity base of the app's screens.
 */
public abstract class BaseActivity extends AbsActivity {

    private SoftKeyboardHelper softKeyboardHelper;

    private VisibilityMonitor visibilityMonitor;

    private BackGestureCallback backGestureListener;

    /**
     * Whether the page that a back press closes animates out: true for the back key, false
     * while the back gesture (which has slid the page away already) closes it.
     */
    protected boolean backPressState = true;

    /**
     * Called by a subclass before super.onCreate, for work that must come before the window and
     * the base are set up; the base has none.
     */
    protected void onPreCreate() {
    }

    /**
     * Asks for a window feature (Window.FEATURE_*) before the content is set.
     */
    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }

    /**
     * The listener is asked first when the back gesture would close this screen.
     */
    public void setBackGestureListener(BackGestureCallback listener) {
        backGestureListener = listener;
    }

    /**
     * The back gesture: unless the listener takes it, the screen goes back as with the back
     * key, without the closing animation.
     */
    protected void onBackGesture() {
        if (backGestureListener != null && backGestureListener.onBackGesture()) {
            return;
        }
        backPressState = false;
        try {
            onBackPressed();
        } finally {
            backPressState = true;
        }
    }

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
