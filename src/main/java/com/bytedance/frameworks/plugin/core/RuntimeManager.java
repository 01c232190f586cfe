/*
 * Process-wide singleton holding optional overrides for the application's source directory, class
 * loader and theme. Each getter falls back to the host application's own value when no override is
 * set. ResourcesManager reads the source dir from here when building pre-M assets.
 */
package com.bytedance.frameworks.plugin.core;

import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;

public final class RuntimeManager {

    private volatile static RuntimeManager sRef = null;

    private String mApplicationSourceDir;
    private ClassLoader mApplicationClassLoader;
    private int mApplicationTheme;

    private RuntimeManager() {}

    public static RuntimeManager getRef() {
        if (sRef == null) {
            synchronized (RuntimeManager.class) {
                if (sRef == null) {
                    sRef = new RuntimeManager();
                }
            }
        }
        return sRef;
    }

    public void setApplicationSourceDir(String sourceDir) {
        // Empty values are ignored, so once a source dir is set it cannot be cleared back to the
        // fallback.
        if (!TextUtils.isEmpty(sourceDir) && !TextUtils.equals(mApplicationSourceDir, sourceDir)) {
            mApplicationSourceDir = sourceDir;
        }
    }

    public String getApplicationSourceDir() {
        return mApplicationSourceDir == null
                ? PluginApplication.getAppContext().getApplicationInfo().sourceDir
                : mApplicationSourceDir;
    }

    public void setApplicationClassLoader(ClassLoader classLoader) {
        // Passing null restores the fallback to PluginApplication's loader.
        mApplicationClassLoader = classLoader;
    }

    public ClassLoader getApplicationClassLoader() {
        return mApplicationClassLoader == null
                ? PluginApplication.class.getClassLoader()
                : mApplicationClassLoader;
    }

    public void setApplicationTheme(int theme) {
        mApplicationTheme = theme;
    }

    public int getApplicationTheme() {
        // 0 means unset, so setting 0 brings back the manifest theme.
        return mApplicationTheme == 0
                ? PluginApplication.getAppContext().getApplicationInfo().theme
                : mApplicationTheme;
    }
}
