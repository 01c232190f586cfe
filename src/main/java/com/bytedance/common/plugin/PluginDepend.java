package com.bytedance.common.plugin;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 宿主插件依赖关系
 */
public interface PluginDepend {
    String getChannel();

    /**
     * The app's distribution channel.
     */
    String getChannel(Context context);

    String getHostVersion();

    String getUpdateHost();

    String buildUrl(String url, Map<String,String> params);

    boolean isDebugMode(Context context);

    boolean isPluginInstalled(Context context);

    String getProcessName(Context context);

    String getPluginDirectory(Context context);

    boolean reportEvent(int eventType, String key, String value, String extraValue);

    String getSignature(File file);

}
