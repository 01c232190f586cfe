/*
 * Loads each native library through the plugin framework's SafelyLibraryLoader under a fixed
 * plugin package name.
 */
package com.ss.android.media.util;

import com.bytedance.frameworks.plugin.core.SafelyLibraryLoader;

final class PluginLibraryLoader implements LibraryLoader {

    @Override
    public boolean loadLibrary(String name) {
        return SafelyLibraryLoader.loadLibrary("com.ss.android.video.media", name);
    }

}
