/*
 * Keeps plugin state in step with the app. updatePluginStatus applies a patch command or turns
 * plugins off, and in every case it then reports the installed plugins through PluginStatReporter.
 * Each change first makes sure a PluginEventListenerImpl is registered on PluginConfigManager,
 * then asks the manager to check its config if due. The two JSON getters render installed packages
 * and cached patches as JSON array text and return "[]" instead of null when nothing is found.
 */
package com.ss.android.common.plugin;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.saveu.PluginConfigManager;
import com.ss.android.saveu.PluginEventListener;
import com.ss.android.saveu.download.PatchManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginSyncHelper {


    /**
     * Despite the name, this only asks PluginConfigManager to check its config if it is due;
     * nothing here clears a cache directly.
     */
    public static void clearPluginCache() {
        final Context ctx = NewMediaBaseApplication.getInstance();
        final PluginConfigManager mgr = PluginConfigManager.getInstance(ctx);
        mgr.checkConfigIfDue();
    }

    /**
     * Applies a patch command (action 1 or 2) or disables plugins (other actions),
     * then reports the installed plugins.
     */
    public static void updatePluginStatus(int patchVer, String extras, int action) {
        // If patchVer is zero or negative, or extras is empty, nothing is changed, but the report
        // at the end still runs.
        if (patchVer > 0 && !StringUtils.isEmpty(extras)) {
            switch (action) {
                case 1: {
                    // The listener is set before PatchManager.init runs.
                    ensureListener();
                    // The init key is patchVer's decimal text with extras appended, so 12 and
                    // "abc" give "12abc". Action 1 passes false and action 2 passes true as the
                    // second argument.
                    PatchManager.getInstance(NewMediaBaseApplication.getInstance()).init(
                            String.valueOf(patchVer) + extras, false);
                    clearPluginCache();
                    break;
                }

                case 2: {
                    ensureListener();
                    PatchManager.getInstance(NewMediaBaseApplication.getInstance()).init(
                            String.valueOf(patchVer) + extras, true);
                    clearPluginCache();
                    break;
                }

                // Any other action, such as 0 or 3, disables plugins instead of patching.
                default: {
                    ensureListener();
                    PluginConfigManager.getInstance(NewMediaBaseApplication.getInstance()).setPluginsEnabled(false);
                    clearPluginCache();
                    break;
                }
            }
        }

        reportInstalledPluginNames();
    }


    /**
     * Sets the plugin event listener if none is set yet
     */
    public static void ensureListener() {
        final Context ctx = NewMediaBaseApplication.getInstance();
        final PluginConfigManager mgr = PluginConfigManager.getInstance(ctx);
        final PluginEventListener listener = mgr.getListener();
        // A listener is only installed when none exists, so a listener set elsewhere is kept and
        // repeated calls create no extra instances.
        if (listener == null) {
            final PluginEventListenerImpl pl = new PluginEventListenerImpl();
            mgr.setListener(pl);
        }
    }


    /**
     * Returns the installed plugins json array text
     */
    public static String getInstalledPluginsJson() {
        List<String> installedPlugins = PluginPackageManager.getInstalledPackageNames();

        JSONArray items = null;
        // The array is created lazily, and a plugin whose JSON put fails is left out. For example,
        // two names where one fails yield a one-element array.
        if (installedPlugins != null && installedPlugins.size() > 0) {
            for (String pkgName: installedPlugins) {
                try {
                    JSONObject plugin = new JSONObject();
                    plugin.put("packagename", pkgName);
                    plugin.put("versioncode", PluginPackageManager.getInstalledPluginVersion(pkgName));
                    if (items == null) {
                        items = new JSONArray();
                    }
                    items.put(plugin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // When no plugins are installed, the result is "[]".
        if (items == null) {
            items = new JSONArray();
        }
        return items.toString();
    }

    /**
     * Returns the config manager's patches json array text
     */
    public static String getCachedPluginsJson() {
        final Context ctx = NewMediaBaseApplication.getInstance();
        final PluginConfigManager mgr = PluginConfigManager.getInstance(ctx);
        JSONArray ret = mgr.getPatchesJson();
        // A null patches array also becomes "[]".
        if (ret == null) {
            ret = new JSONArray();
        }
        return ret.toString();
    }


    /**
     * report installed plugins
     */
    private static void reportInstalledPluginNames() {
        PluginStatReporter.reportInstalledPlugins(PluginPackageManager.getInstalledPackageNames());
    }

}
