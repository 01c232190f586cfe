package com.bytedance.frameworks.plugin.dependency;

import java.util.ArrayList;
import java.util.List;

/**
 * The versions found of one plugin package, best first.
 */
public class PluginNode {

    public interface DeleteCallback {
        void delete(String path);
    }

    public List<PluginAttribute> mVersionList;

    /**
     * The best version whose host and plugin dependencies are met, or null. Versions tried before
     * it, which can't be loaded, have their files deleted through callback.
     */
    public PluginAttribute getCanLoadPlugin(List<PluginAttribute> hostPlugins, List<PluginNode> nodes,
                                            PluginAttribute king, DeleteCallback callback) {
        List<Circular> circles = new ArrayList<>();
        for (int i = 0; mVersionList != null && i < mVersionList.size(); i++) {
            PluginAttribute attr = mVersionList.get(i);
            PluginHelper.getInstance().check(attr, hostPlugins, nodes, king, new ArrayList<PluginAttribute>(), circles);
            if (attr.mCheckFlag == PluginAttribute.CheckFlag.MATCHED) {
                return attr;
            }
            if (callback != null) {
                callback.delete(attr.mPluginPath);
            }
        }
        return null;
    }
}
