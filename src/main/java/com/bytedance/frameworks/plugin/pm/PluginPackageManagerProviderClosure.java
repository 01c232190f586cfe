/*
 * Wraps a provider and one PluginAttribute as a Runnable. Running it calls installLocalPlugin with
 * false as the second argument, and any exception it throws escapes to whoever runs the task.
 */
package com.bytedance.frameworks.plugin.pm;

import com.bytedance.frameworks.plugin.dependency.PluginAttribute;

class PluginPackageManagerProviderClosure implements Runnable {

    final PluginPackageManagerProvider provider;
    final PluginAttribute pluginAttribute;

    PluginPackageManagerProviderClosure(PluginPackageManagerProvider provider, PluginAttribute pluginAttribute) {
        this.provider = provider;
        this.pluginAttribute = pluginAttribute;
    }

    @Override
    public void run() {
        provider.installLocalPlugin(pluginAttribute, false);
    }
}
