/*
 * Base class giving subclasses a static check of the running SDK level, from
 * Build.VERSION.SDK_INT, against a target level.
 */
package com.bytedance.common.plugin.framework.compat;

import android.os.Build;

public abstract class SdkVersionHelper {

    protected static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    protected static boolean isSdkAtLeast(int targetLevel) {
        return getSdkVersion() >= targetLevel;
    }

}
