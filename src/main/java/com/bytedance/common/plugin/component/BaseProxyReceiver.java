/*
 * Broadcast receiver standing in for a plugin receiver: on each broadcast it loads the plugin
 * class registered for its runtime class name, once, and forwards the intent; if nothing loads,
 * the broadcast is dropped.
 */
package com.bytedance.common.plugin.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bytedance.common.plugin.PluginManager;

public class BaseProxyReceiver extends BroadcastReceiver {

    private BroadcastReceiver mPluginReceiver;

    protected String getPluginClass() {
        return PluginManager.pluginClassMap.get(getClass().getName());
    }

    /**
     * 尝试加载Plugin
     */
    private void tryLoadPlugin() {
        if (mPluginReceiver == null) {
            mPluginReceiver = ComponentHelper
                    .loadPluginReceiver(com.bytedance.common.plugin.framework.PluginManager
                            .getInstance().getClassLoader(), getPluginClass());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Loading is lazy, so a failed load is retried on the next broadcast.
        tryLoadPlugin();
        if (mPluginReceiver != null) {
            mPluginReceiver.onReceive(context, intent);
        }
    }
}
