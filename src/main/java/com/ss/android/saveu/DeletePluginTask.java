/*
 * Runnable that uninstalls a plugin and deletes its downloaded files by package name, on whatever
 * thread runs it.
 */
package com.ss.android.saveu;

class DeletePluginTask implements Runnable {

    final PluginConfigManager owner;
    final String packageName;

    DeletePluginTask(PluginConfigManager owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        PluginFiles.deletePluginFiles(packageName);
    }
}
