/*
 * Deletes the file at a given path when a plugin node asks for it, doing nothing for an empty path
 * or a file that no longer exists.
 */
package com.bytedance.frameworks.plugin.dependency;

import android.text.TextUtils;

import java.io.File;

class PluginFileDeleteCallback implements PluginNode.DeleteCallback {

    final PluginHelper pluginHelper;

    PluginFileDeleteCallback(PluginHelper pluginHelper) {
        this.pluginHelper = pluginHelper;
    }

    @Override
    public void delete(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }
}
