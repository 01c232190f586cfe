/*
 * Runnable that installs one local plugin through the provider with false as the second argument.
 */
package com.bytedance.frameworks.plugin.pm;

import com.bytedance.frameworks.plugin.dependency.PluginAttribute;

class SafeInstallTask implements Runnable {

    final PluginPackageManagerProvider provider;
    final PluginAttribute pluginAttribute;

    SafeInstallTask(PluginPackageManagerProvider provider, PluginAttribute pluginAttribute) {
        this.provider = provider;
        this.pluginAttribute = pluginAttribute;
    }

    @Override
    public void run() {
        try {
            provider.installLocalPlugin(pluginAttribute, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
