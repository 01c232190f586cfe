package com.bytedance.frameworks.plugin.core;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.bytedance.frameworks.plugin.PluginApplication;

/**
 * The resources that plugin code runs with: the host's resources over the AssetManager that
 * ResourcesManager built with the plugins' paths, or null while no plugin resources were added.
 */
public class ResourceManager {

    private static final ResourceManager sInstance = new ResourceManager();

    private AssetManager mAssetManager;
    private Resources mResources;

    public static ResourceManager getInstance() {
        return sInstance;
    }

    public synchronized Resources getRuntimeResources() {
        AssetManager current = ResourcesManager.getRef().getCurrentAssetManager();
        if (current == null) {
            return null;
        }
        if (mResources == null || current != mAssetManager) {
            Resources hostResources = PluginApplication.getAppContext().getResources();
            mResources = new Resources(current, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
            mAssetManager = current;
        }
        return mResources;
    }
}
