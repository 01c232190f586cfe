/*
 * Runnable that calls init() on the PluginActivityManagerProvider it was built with, each time it
 * runs.
 */
package com.bytedance.frameworks.plugin.am;

class PluginActivityManagerInitRunnable implements Runnable{
    final PluginActivityManagerProvider provider;

    PluginActivityManagerInitRunnable(PluginActivityManagerProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.init();
    }
}
