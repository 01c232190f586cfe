/*
 * Host-side counterpart of BasePlugin: each @MopAgent method targets a plugin and hands its
 * declared parameter types and arguments, including the target plugin name, to MopAdapter's
 * mopAction or mopFuncSingle.
 */
package com.bytedance.common.plugin.baseface;

import android.content.res.Resources;

import com.bytedance.common.plugin.mop.MopAdapter;
import com.bytedance.common.plugin.mop.MopAgent;
import com.bytedance.common.plugin.mop.TargetType;

import java.util.Map;

public abstract class BaseProxy extends MopAdapter {

    private BasePlugin mPlugin;

    public BasePlugin getPlugin() {
        return mPlugin;
    }

    public void setPlugin(BasePlugin mPlugin) {
        this.mPlugin = mPlugin;
    }

    @MopAgent(targetType = TargetType.Plugin)
    public void setPluginRes(Resources resources, String targetPlugin) {
        mopAction(new Class[]{Resources.class, String.class}, resources, targetPlugin);
    }

    @MopAgent(targetType = TargetType.Plugin)
    public void setHostResMap(Map<String, Integer> hostResMap, String targetPlugin) {
        mopAction(new Class[]{Map.class, String.class}, hostResMap, targetPlugin);
    }

    @MopAgent(targetType = TargetType.Plugin)
    public Boolean check(String targetPlugin) {
        Object o = mopFuncSingle(new Class[]{String.class}, targetPlugin);
        // Any non-Boolean result, null included, counts as a passed check, so the default answer
        // is true.
        if (o instanceof Boolean) {
            return (Boolean) o;
        }else {
            return true;
        }
    }
}
