package com.ss.android.common.app;

import com.ss.android.common.util.SoftKeyboardHelper;

/**
 * The activity base of the app's screens.
 */
public abstract class BaseActivity extends AbsActivity {

    private SoftKeyboardHelper softKeyboardHelper;

    /**
     * Made on the first call, once the window is there.
     */
    public SoftKeyboardHelper getSoftKeyboardHelper() {
        if (softKeyboardHelper == null) {
            softKeyboardHelper = new SoftKeyboardHelper(this);
        }
        return softKeyboardHelper;
    }
}
