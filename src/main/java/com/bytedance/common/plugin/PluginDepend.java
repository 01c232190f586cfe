package com.bytedance.common.plugin;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 宿主插件依赖关系
 */
public interface PluginDepend {
    /**
     * The name of the plug-in framework's shared preferences.
     */
    String getPrefName();

    /**
     * The app's distribution channel.
     */
    String getChannel(Context context);

    /**
     * The URL of the plug-in config (ss_plugin_config.json) that the update check downloads.
     */
    String getCheckUrl();

    /**
     * The name of the preferences that keep the update check's plug-in items.
     */
    String getPrefsName();

    String buildUrl(String url, Map<String,String> params);

    /**
     * Whether plug-ins may be downloaded now (on a network fit for it).
     */
    boolean canDownload(Context context);

    boolean isPluginInstalled(Context context);

    String getProcessName(Context context);

    String getPluginDirectory(Context context);

    /**
     * Downloads url (at most maxLength bytes) into dir/name; true when it was saved.
     */
    boolean downloadFile(int maxLength, String url, String dir, String name);

    /**
     * The text of a downloaded file, such as the plug-in config.
     */
    String readFile(File file);

    String getSignature(File file);

}
