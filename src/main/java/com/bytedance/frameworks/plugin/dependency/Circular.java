/*
 * Groups PluginAttribute nodes that depend on each other in a circle, so that they end up sharing
 * one check result. addNode and mergeCircular collect members into a HashSet, which drops
 * duplicates by the inherited package-name-and-version equality. update then spreads a verdict
 * over the whole set by rewriting each member's mCheckFlag.
 */
package com.bytedance.frameworks.plugin.dependency;

import com.bytedance.frameworks.plugin.dependency.PluginAttribute.CheckFlag;

import java.util.HashSet;
import java.util.Set;

public class Circular {

    public Set<PluginAttribute> mPluginAttributes = new HashSet<>();

    public void mergeCircular(Circular circular) {
        mPluginAttributes.addAll(circular.mPluginAttributes);
    }

    public void addNode(PluginAttribute node) {
        mPluginAttributes.add(node);
    }

    /**
     * If the given node is UNMATCHED, every member becomes UNMATCHED and false is returned.
     * Otherwise a NOTCHECK member returns false with no flags changed. An UNMATCHED member marks
     * them all UNMATCHED. If neither is found, all members become MATCHED and true is returned.
     * UNCERTAIN members block nothing, so {MATCHED, UNCERTAIN} turns into all MATCHED.
     */
    public boolean update(PluginAttribute node) {
        boolean result = true;
        if (node.mCheckFlag == CheckFlag.UNMATCHED) {
            result = false;
            for (PluginAttribute pluginAttribute : mPluginAttributes) {
                pluginAttribute.mCheckFlag = CheckFlag.UNMATCHED;
            }
        } else {
            for (PluginAttribute pluginAttribute : mPluginAttributes) {
                if (pluginAttribute.mCheckFlag == CheckFlag.UNMATCHED) {
                    result = false;
                    break;
                } else if (pluginAttribute.mCheckFlag == CheckFlag.NOTCHECK) {
                    // an unchecked member leaves the circle's flags untouched
                    return false;
                }
            }
            for (PluginAttribute pluginAttribute : mPluginAttributes) {
                pluginAttribute.mCheckFlag =  result ? CheckFlag.MATCHED : CheckFlag.UNMATCHED;
            }
        }

        return result;
    }

}
