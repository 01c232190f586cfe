/*
 * Keeps the plugin runtime's static registry: class mappings for proxy components, loaded plugin
 * info, and the set of plugin update items. updatePluginItems merges the update and delete lists
 * from PluginUpdateHelper into pluginItems, and findPlugin searches that set by package name. The
 * PluginDepend that supplies host services is stored here and must be set through setPluginDepend
 * before getPid is used.
 */
package com.bytedance.common.plugin;

import android.text.TextUtils;

import com.bytedance.common.plugin.framework.model.PluginDeleteRecord;
import com.bytedance.common.plugin.framework.model.PluginUpdateInfo;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.model.ResourceType;
import com.bytedance.common.plugin.framework.update.PluginUpdateHelper;
import com.bytedance.common.plugin.framework.util.StringKeyMap;
import com.bytedance.common.utility.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 插件运行时的静态注册信息
 */
public class PluginManager {
    public static String pluginVersion = "";

    /**
     * Maps a proxy component's class name to the plugin class it stands for; proxies look it up
     * with their runtime class name.
     */
    public static final StringKeyMap<String, String> pluginClassMap = new StringKeyMap<>();
    public static final StringKeyMap<String, String> reversePluginClassMap = pluginClassMap.reverse();

    public static final Map<String, Integer> pluginVersions = new HashMap<>();
    public static final Map<String, PluginInfo> pluginInfos = new HashMap<>();

    public static final Set<PluginUpdateInfo> pluginItems = new HashSet<>();

    public static class PluginInfo {
        public String pluginName;
        public String pluginPackage;
        public ResourceType resourceType;
        public ProcessType processType;

        public PluginInfo(String pluginName, String pluginPackage, ResourceType resourceType, ProcessType processType) {
            this.pluginName = pluginName;
            this.pluginPackage = pluginPackage;
            this.resourceType = resourceType;
            this.processType = processType;
        }
    }

    /**
     * Linear scan of pluginItems that skips null entries and returns the first item with that
     * package name, or null for an empty name or no match.
     */
    public static PluginUpdateInfo findPlugin(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            for (PluginUpdateInfo info : pluginItems) {
                if (info != null && packageName.equals(info.packageName)) {
                    return info;
                }
            }
        }
        return null;
    }

    public static boolean isPluginLoaded(String pluginName) {
        // Only the name's presence as a key in pluginInfos counts; pluginItems is not consulted.
        return !TextUtils.isEmpty(pluginName) && pluginInfos.containsKey(pluginName);
    }

    public static void updatePluginItems() {
        List<PluginUpdateInfo> updatePluginInfos = PluginUpdateHelper.getUpdatePlugins();
        if (updatePluginInfos != null) {
            for (PluginUpdateInfo item : updatePluginInfos) {
                if (Logger.debug()) {
                    Logger.d("Plugin", "updatePluginItems " + item.packageName);
                }
                // HashSet.add keeps an existing equal element, so the old one is removed first to
                // let the newer item object take its place.
                if (pluginItems.contains(item)) {
                    pluginItems.remove(item);
                }
                pluginItems.add(item);
            }
        }

        // Delete records are applied after the updates, so an item matched by a record is removed
        // even if this call just re-added it.
        List<PluginDeleteRecord> deletePluginInfos = PluginUpdateHelper.getDeletePlugins();
        if (deletePluginInfos != null) {
            for (PluginDeleteRecord record: deletePluginInfos) {
                if (pluginItems.contains(record)) {
                    pluginItems.remove(record);
                }
            }
        }
    }


    /**
     * Must be set before getPid is called; getPid throws IllegalArgumentException while it is
     * null.
     */
    private static PluginDepend pluginDepend;
    public static void setPluginDepend(PluginDepend depend) {
        pluginDepend = depend;
    }

    public static PluginDepend getPid() {
        if (pluginDepend != null) {
            return pluginDepend;
        }else {
            throw new IllegalArgumentException("sPluginDepend is not init !!!");
        }
    }
}
