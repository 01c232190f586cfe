/*
 * Plugin-side base class: the @MopImpl setters receive the plugin's Resources and the host
 * resource map and keep them for the getters, and check answers true unless a subclass overrides
 * it.
 */
package com.bytedance.common.plugin.baseface;

import android.content.res.Resources;

import com.bytedance.common.plugin.mop.MopAdapter;
import com.bytedance.common.plugin.mop.MopImpl;

import java.util.Map;

public abstract class BasePlugin extends MopAdapter{

    /**
     * Null until setPluginRes runs.
     */
    private Resources sPluginResources;
    private Map<String, Integer> sHostResMap;

    public Resources getPluginRes() {
        return sPluginResources;
    }

    public Map<String, Integer> getHostResMap() {
        return sHostResMap;
    }

    @MopImpl
    public void setPluginRes(Resources mPluginResources) {
        sPluginResources = mPluginResources;
    }

    @MopImpl
    public void setHostResMap(Map<String, Integer> mHostResMap) {
        sHostResMap = mHostResMap;
    }

    @MopImpl
    public Boolean check() {
        return true;
    }

}
