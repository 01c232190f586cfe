package com.bytedance.common.utility.tools;

import android.content.Context;

import com.bytedance.common.utility.Logger;

/**
 * Stand-in for the maker's SafelyLibraryLoader (com.bytedance.common.utility.tools, not served):
 * loads a native library and reports failure instead of throwing.
 */
public class SafelyLibraryLoader {

    public static boolean loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            Logger.w("SafelyLibraryLoader", "can't load " + name + ": " + t);
            return false;
        }
    }
}
