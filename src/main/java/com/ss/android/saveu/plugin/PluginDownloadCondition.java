package com.ss.android.saveu.plugin;

/**
 * Skips the download of a plugin whose requested version already lies in the download folder.
 */
class PluginDownloadCondition implements DownloadCondition {
    private final PluginManager manager;
    private final String key;
    private final int version;

    PluginDownloadCondition(PluginManager manager, String key, int version) {
        this.manager = manager;
        this.key = key;
        this.version = version;
    }

    @Override
    public boolean shouldSkip() {
        return manager.isPluginInstalled(key, version);
    }
}
