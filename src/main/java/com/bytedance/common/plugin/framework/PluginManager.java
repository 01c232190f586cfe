/*
 * Keeps plugin APKs under the app files directory at ss_plugins/<name>/apk/<name>.apk, tracks them
 * in the static plugins map and persists each package's Plugin.PluginConfig from Plugin.registry
 * as pipe-separated strings in a JSON array in preferences. init must run before getInstance; the
 * constructor restores saved configs and then scans the plugin directories. installPluginItems
 * drives an update: it registers and installs each listed item, drops plugins absent from the
 * list, then starts the rest. Starting collects every plugin's dex files, injects them in one
 * call, initializes plugins, removes those whose proxy check fails and rebuilds the shared
 * resources.
 */
package com.bytedance.common.plugin.framework;

import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.plugin.PluginHost;
import com.bytedance.common.plugin.framework.classloader.DexInjector;
import com.bytedance.common.plugin.framework.model.Plugin;
import com.bytedance.common.plugin.framework.model.PluginUpdateInfo;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.model.ResourceType;
import com.bytedance.common.plugin.framework.util.PluginUtil;
import com.bytedance.common.utility.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class PluginManager {
    /** Overlapped with all plugin assetmanager */
    private AssetManager hostAssets;
    /** Overlapped with all plugin resources*/
    private Resources hostResources;
    /** Original resources of the host context */
    private AssetManager pluginAssets;
    private Resources pluginResources;
    private Instrumentation instrumentation;

    /** Plugin pool */
    private static final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    /**
     * Static base context of whatever was passed to init; read by every path, directory and
     * process-type helper here.
     */
    private static Context appContext = null;

    /**
     * Written once under the class lock in init; volatile so the double-checked read sees a fully
     * built manager.
     */
    private static volatile PluginManager sInstance = null;
    private static boolean installed = false;

    /**
     * Accepts only a ContextWrapper, such as an Application; any other context, null included,
     * ends in IllegalArgumentException.
     */
    private PluginManager(Context ctx) {
        if (ctx instanceof ContextWrapper) {
            appContext = ((ContextWrapper) ctx).getBaseContext();
            hostResources = appContext.getResources();
            hostAssets = hostResources.getAssets();

            // The plugin pair aliases the host pair here; the later resource merge reassigns only
            // hostResources and hostAssets, so these keep the pre-merge objects.
            pluginResources = hostResources;
            pluginAssets = hostAssets;

            // Saved config text that fails to parse is rethrown unchecked from here, so a corrupt
            // entry makes init throw.
            loadProxyPluginFaces(); // load persisted face info
            loadInstalledPlugins(); // load plugin info when init app
        } else {
            throw new IllegalArgumentException("PluginManager init fail for context is null");
        }
    }

    /**
     * Later calls are ignored once an instance exists, even with a different context.
     */
    public static void init(Context ctx) {
        if (null == sInstance) {
            synchronized (PluginManager.class) {
                if (null == sInstance) {
                    sInstance = new PluginManager(ctx);
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException until init has succeeded.
     */
    public static PluginManager getInstance() {
        if (null == sInstance) {
            throw new IllegalArgumentException("PluginManager is not init");
        }
        return sInstance;
    }

    /* Resources start */
    public AssetManager getHostAssets() {
        return hostAssets;
    }

    public Resources getHostResources() {
        return hostResources;
    }

    public AssetManager getPluginAssets() {
        return pluginAssets;
    }

    public Resources getPluginResources() {
        return pluginResources;
    }
    /* Resources end */

    /** ClassLoader start*/
    public ClassLoader getClassLoader() {
        return null==appContext ? null : appContext.getClassLoader();
    }
    /* ClassLoader end */

    /* Instrumentation start */
    public Instrumentation getInstrumentation() {
        return instrumentation;
    }

    /**
     * Keyed by the plugin directory name, which createPlugin requires to equal the apk's package
     * name.
     */
    public static Plugin getPlugin(String name) {
        return null != plugins ? plugins.get(name) : null;
    }

    public static List<Plugin> getPlugins() {
        // Returns a copy, so callers can iterate while the concurrent map is updated.
        return null != plugins ? new ArrayList<>(plugins.values()) : null;
    }

    /**
     * Load installed plugins.
     */
    private void loadInstalledPlugins() {
        if (Logger.debug()) {
            Logger.d("Plugin","PluginManager loadInstalledPlugin start");
        }

        // Expects root/<name>/apk/<name>.apk: a directory ss_plugins/foo is paired with
        // ss_plugins/foo/apk/foo.apk.
        String rootPath = getPluginRootDir();
        if (!TextUtils.isEmpty(rootPath)) {
            String pluginPath;

            File dir = new File(rootPath);
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    File[] files = dir.listFiles();

                    Plugin plugin;
                    for (File pluginDir : files) {
                        if (pluginDir.isDirectory()) {
                            String pluginName = pluginDir.getName();
                            pluginPath = rootPath + "/" + pluginName + "/apk";

                            File apkFile = new File(pluginPath, pluginName + ".apk");
                            // Cleared so a directory without its apk yields a null path, for which
                            // createPlugin returns null without deleting anything; such
                            // directories are skipped.
                            pluginPath = null;
                            if (apkFile.exists()) {
                                pluginPath = apkFile.getAbsolutePath();
                            }

                            plugin = createPlugin(pluginName, pluginPath);
                            // Plugins that shouldLoadInProcess rejects for this process stay on
                            // disk but are not tracked.
                            if (null != plugin && Plugin.shouldLoadInProcess(appContext, plugin.pluginName)) {
                                plugins.put(pluginName, plugin);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     *  更新本地插件列表时，对插件类进行检查，删除掉无效的插件类
     */
    private void checkPlugins() {
        // Runs only in the main process; each plugin with a proxy is asked to check itself by
        // name, and a failure disables it in the registry and drops it from the map.
        if (!(plugins == null || plugins.size() <= 0)) {
            Iterator<Map.Entry<String, Plugin>> it = plugins.entrySet().iterator();

            Map.Entry<String, Plugin> entry;
            Plugin plugin;
            Boolean result;
            Boolean checkFalse = false;
            // 获取当前进程类型，只有主进程，才需要更新注册表
            if (PluginUtil.getProcessType(appContext) == ProcessType.MAIN) {
                while (it.hasNext()) {
                    entry = it.next();
                    if (null != entry) {
                        plugin = entry.getValue();
                        if (null != plugin && null != plugin.proxy) {
                            result = plugin.proxy.check(plugin.pluginName);

                            if (!result) {
                                if (Logger.debug()) {
                                    Logger.d("Plugin", "plugin check = false");
                                }
                                checkFalse = true;
                                Plugin.setEnabled(plugin.pluginName, Boolean.FALSE);
                                // remove from map and all loaded plugins
                                it.remove();
                            } else {
                                if (Logger.debug()) {
                                    Logger.d("Plugin", "plugin check = true");
                                }
                            }
                        }
                    }
                }

                if (checkFalse) {
                    // Persisted once after the loop so the disabled flags survive restarts.
                    saveProxyPluginFaces();
                }
            }
        }
    }

    /**
     * 从插件列表中移除无效的插件项，只在主进程中处理。
     */
    private Boolean removeInvalidPlugin(PluginUpdateInfo faceItem) {
        // Returns true only when the tracked plugin's saved config matches the update item in
        // proxy class, plugin class, resource type, process type and intact apk, and that config
        // is disabled; the plugin is then dropped from the map, which makes installPluginItems
        // skip the item. Any exception, such as one from a null class name, yields false.
        if (null != faceItem && null != plugins && plugins.size() > 0) {
            // 获取当前进程类型，只有主进程，才需要更新注册表
            if (PluginUtil.getProcessType(appContext) == ProcessType.MAIN) {
                try {
                    Plugin plugin = plugins.get(faceItem.packageName);

                    if (null != plugin) {
                        // A tracked plugin without a registry entry is never removed here.
                        Plugin.PluginConfig config = Plugin.registry.get(plugin.pluginName);
                        if (null != config) {
                            // 如果注册表与新的数据同步，但是标记为不使用，则删除该插件
                            if (config.proxyClassName.equals(faceItem.proxyClass)
                                    && config.pluginClassName.equals(faceItem.pluginClass)
                                    && config.resourceType == faceItem.resourceType
                                    && config.processType == faceItem.processType
                                    && plugin.isApkIntact(faceItem.versionCode.intValue(), faceItem.apkMd5)) {
                                if (Logger.debug()) {
                                    Logger.d("Plugin", "plugin faceItem.checked = " + config.enabled);
                                }
                                if (!config.enabled) {
                                    if (Logger.debug()) {
                                        Logger.d("Plugin", "remove package = " + faceItem.packageName + " for checkFalse");
                                    }
                                    plugins.remove(faceItem.packageName);
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                }
            }
        }
        return false;
    }

    /**
     * Load plugin resources.
     */
    private void loadInstalledPluginRes() {
        // Skipped when no plugin is tracked or host resources are missing. The first pass sorts
        // installed plugins: those whose resources belong in the app process have their apk path
        // queued for one merged Resources, the rest each get their own Resources built from their
        // apk; the second pass hands each plugin with a proxy its resources and the host resource
        // map.
        if (!(plugins == null || plugins.size() <= 0
                || hostAssets == null || hostResources == null)) {
            if (Logger.debug()) {
                Logger.d("Plugin","PluginManager loadInstalledPluginRes start");
            }

            try {
                Plugin plugin;
                String pluginApk;
                Resources newRes;
                Iterator<Map.Entry<String, Plugin>> it;
                Map.Entry<String, Plugin> entry;
                boolean mergeRes = false;
                // LinkedHashSet keeps apk paths in plugin order and drops repeats.
                Set<String> mergeResApk = new LinkedHashSet<>();

                // Called while the set is still empty, before any plugin path is added.
                PluginUtil.mergeRes(hostAssets, mergeResApk);

                it = plugins.entrySet().iterator();
                while (it.hasNext()) {
                    entry = it.next();
                    if (null != entry) {
                        plugin = entry.getValue();
                        if (null != plugin && plugin.isInstalled()) {
                            // new plugin dir
                            pluginApk = plugin.installDir + "/" + plugin.pluginName + ".apk";

                            if (Logger.debug()) {
                                Logger.d("Plugin","apkPath = " + pluginApk);
                            }

                            // in same process, need merging resources
                            if (plugin.isAppResourceInProcess(appContext)) {
                                mergeResApk.add(pluginApk);
                                mergeRes = true;
                            } else {
                                plugin.resources = PluginUtil.makeNewResource(hostResources, pluginApk);
                            }
                        }
                    }
                }

                // With nothing to merge, the host Resources object is reused unchanged.
                newRes = hostResources;
                if (mergeRes) {
                    // load host and merged plugin apks into one resources
                    newRes = PluginUtil.makeNewResource(hostResources, mergeResApk.toArray(new String[mergeResApk.size()]));
                }

                // This pass covers every tracked plugin, not only installed ones, so all
                // in-process plugins receive the merged object.
                it = plugins.entrySet().iterator();
                while (it.hasNext()) {
                    entry = it.next();
                    if (null != entry) {
                        plugin = entry.getValue();
                        if (null != plugin) {

                            Resources resources;

                            if (!plugin.isAppResourceInProcess(appContext)) {
                                resources = plugin.resources;
                            } else {
                                plugin.resources = newRes;
                                resources = newRes;
                            }

                            if (null != plugin.proxy) {
                                if (Logger.debug()) {
                                    Logger.d("Plugin", "set plugin res = " + resources.toString());
                                }
                                plugin.proxy.setPluginRes(resources, plugin.pluginName);
                                plugin.proxy.setHostResMap(PluginHost.hostResMap, plugin.pluginName);
                            }
                        }
                    }
                }

                if (Logger.debug()) {
                    Logger.d("Plugin", "loaded res = " + newRes.toString() + " replace res = " + hostResources.toString());
                }
                // replace host resources with the merged ones
                hostResources = newRes;
                hostAssets = hostResources.getAssets();
            } catch (Exception e) {
                // Printed and rethrown unchanged; the host fields keep their old values because
                // they are replaced only at the end of the try block.
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Start installed plugins.
     */
    private void startInstalledPlugins() {
        // Three ordered steps over installed plugins: startPlugin returns each plugin's dex files
        // with its opt dir, all are injected in one call, and only then is any plugin initialized,
        // so every plugin's classes are injected before the first initPlugin.
        if (!(plugins == null || plugins.size() <= 0)) {
            if (Logger.debug()) {
                Logger.d("Plugin","PluginManager startInstalledPlugin start");
            }

            // plugin dex files and opt dir of each installed plugin
            List<Pair<List<File>, File>> mergeDex = new ArrayList<>();

            Plugin plugin;
            Iterator<Map.Entry<String, Plugin>> it = plugins.entrySet().iterator();
            Map.Entry<String, Plugin> entry;
            while (it.hasNext()) {
                entry = it.next();
                if (null != entry) {
                    plugin = entry.getValue();
                    if (null != plugin && plugin.isInstalled()) {
                        Pair<List<File>, File> dex = plugin.startPlugin(appContext);
                        // Plugins returning null add no dex entry but are still initialized below.
                        if (dex != null) {
                            mergeDex.add(dex);
                        }
                    }
                }
            }

            DexInjector.injectDexPaths(appContext, mergeDex, getOptDir());

            it = plugins.entrySet().iterator();
            while (it.hasNext()) {
                entry = it.next();
                if (null != entry) {
                    plugin = entry.getValue();
                    if (null != plugin && plugin.isInstalled()) {
                        plugin.initPlugin();
                    }
                }
            }

            // Checking precedes the resource load, so plugins removed here get no resources.
            checkPlugins(); // check plugins, and remove the ones failing the check
            loadInstalledPluginRes();

        }
    }

    /**
     * Get plugin root dir.
     */
    private String getPluginRootDir() {
        // Null before a context is known; otherwise the files dir plus /ss_plugins.
        return appContext == null ? null : appContext.getFilesDir().getAbsolutePath() + "/ss_plugins";
    }

    /**
     * Get opt dir.
     */
    private File getOptDir(){
        // Shared opt dir for the injected dex files, created on demand.
        String optDirPath = getPluginRootDir() + "/opt";
        File optDir = new File(optDirPath);
        if (!optDir.exists()) {
            optDir.mkdirs();
        }
        return optDir;
    }

    /**
     * Create plugin (lite).
     */
    private Plugin createPlugin(String pluginName, String pluginApkPath) {
        // Returns null for an empty name or path or a missing context. The apk must parse into
        // package and application info, carry the plugin name as its package name, and have
        // signatures equal to the host app's; any failure deletes the plugin's whole directory and
        // returns null.
        Plugin plugin = null;
        if (!TextUtils.isEmpty(pluginName) && appContext != null && !TextUtils.isEmpty(pluginApkPath)) {
            if (Logger.debug()) {
                Logger.d("Plugin", "PluginManager createPlugin start");
            }

            try {
                String rootPath = getPluginRootDir();
                if (!TextUtils.isEmpty(rootPath)) {
                    String pluginApkDir = rootPath + "/" + pluginName + "/apk";
                    String pluginDexDir = rootPath + "/" + pluginName + "/dex";
                    String pluginLibDir = rootPath + "/" + pluginName + "/lib";

                    PackageInfo pkgInfo = PluginUtil.getPkgInfo(appContext, pluginApkPath);
                    if (pkgInfo == null) {
                        deletePluginDir(pluginName);
                        return null;
                    }
                    ApplicationInfo appInfo = PluginUtil.getApplicationInfo(appContext, pluginApkPath, pkgInfo);
                    if (appInfo == null) {
                        deletePluginDir(pluginName);
                        return null;
                    }
                    Signature[] certs = pkgInfo.signatures;

                    //Only handling signature equals here, for conditions when app installs
                    if (!(pluginName.equals(appInfo.packageName))
                            || !PluginUtil.signEquals(appContext, certs,
                            appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures)) {
                        if (Logger.debug()) {
                            Logger.e("Plugin", "PluginManager vertify error");
                        }
                        deletePluginDir(pluginName);
                        return null;
                    }

                    plugin = new Plugin(pluginName, pluginApkDir, pluginDexDir, pluginLibDir, pkgInfo, appInfo);
                }
            } catch (Exception e) {
                // Checked exceptions, such as NameNotFoundException from getPackageInfo, leave
                // here unchecked through sneakyThrow.
                throw sneakyThrow(e);
            }
        }
        return plugin;
    }

    /**
     * Destroy plugin.
     */
    private void destroyPlugin(Plugin plugin) {
        // Uninstalls and then removes the files; the map and registry entries are left to the
        // caller.
        if (null != plugin) {
            plugin.uninstall();
            deletePluginDir(plugin.pluginName);
        }
    }

    /**
     * Delete plugin root dir.
     */
    private void deletePluginDir(String pluginName) {
        // Removes root/<name> together with its apk, dex and lib subdirectories.
        String pluginPath = getPluginRootDir() + "/" + pluginName;
        File dir = new File(pluginPath);
        if (dir.exists()) {
            PluginUtil.deleteFile(dir);
        }
    }

    /**
     * Expects the full desired plugin set: anything tracked but missing from itemSet is dropped at
     * the end, and startInstalledPlugins runs on every call, even for an empty set.
     */
    public void installPluginItems(Set<PluginUpdateInfo> itemSet) throws IOException{
        if (Logger.debug()) {
            Logger.d("Plugin", "installPluginItems = " + itemSet);
        }

        Set<String> faces = new LinkedHashSet<>();
        for (PluginUpdateInfo faceItem : itemSet) {
            // 删除无效的插件face信息
            Boolean removePlugin = removeInvalidPlugin(faceItem);
            // Items not removed are registered as enabled before installation, replacing any saved
            // config for that package.
            if (!removePlugin) {
                if (Logger.debug()) {
                    Logger.d("Plugin", faceItem.packageName);
                }
                // Records the packages kept in this round; used below to find plugins no longer
                // listed.
                faces.add(faceItem.packageName);
                Plugin.registry.put(faceItem.packageName, new Plugin.PluginConfig(faceItem.proxyClass, faceItem.pluginClass,
                        faceItem.resourceType, faceItem.processType,
                        faceItem.processNameSuffix, faceItem.processNameSuffixList,
                        Boolean.TRUE));
                installPlugin(faceItem.packageName, faceItem.apkUri, faceItem.versionCode.intValue(), faceItem.apkMd5);
            }
        }

        if (plugins != null) {
            Iterator<Map.Entry<String, Plugin>> it = plugins.entrySet().iterator();
            Map.Entry<String, Plugin> entry;
            String packageName;
            Plugin plugin;
            Plugin.PluginConfig config;
            boolean uninstallFlag = false;
            ProcessType curProcess = PluginUtil.getProcessType(appContext);

            while (it.hasNext()) {
                entry = it.next();
                if (null != entry) {
                    packageName = entry.getKey();
                    // A plugin not listed is destroyed with its files and registry entry only when
                    // both its config and this process are MAIN; otherwise, including when it has
                    // no config, it is just removed from the map.
                    if (!faces.contains(packageName)) {
                        plugin = entry.getValue();
                        config = Plugin.registry.get(plugin.pluginName);
                        if (null != config) {
                            if (config.processType == ProcessType.MAIN && curProcess == ProcessType.MAIN) {
                                // 只有主进程的插件，才卸载自身
                                if (Logger.debug()) {
                                    Logger.d("Plugin", "uninstall plugin = " + packageName);
                                }
                                destroyPlugin(plugin);
                                Plugin.registry.remove(packageName);
                                it.remove();
                                uninstallFlag = true;
                            } else {
                                // children process, just remove it
                                if (Logger.debug()) {
                                    Logger.d("Plugin", "remove plugin = " + packageName);
                                }
                                it.remove();
                            }
                        } else {
                            if (Logger.debug()) {
                                Logger.d("Plugin", "remove plugin = " + packageName);
                            }
                            it.remove();
                        }
                    }
                }
            }
            // Saved only when a registry entry was removed here; installPlugin saves on each fresh
            // install itself.
            if (uninstallFlag) {
                saveProxyPluginFaces();
            }
            startInstalledPlugins();
            installed = true;
        }
    }

    /**
     * Install plugin.
     */
    private void installPlugin(String packageName, String localPath, int versionCode, String apkMd5) throws IOException {
        // Does nothing for an empty name or path, or when shouldLoadInProcess rejects this
        // process.
        if (!TextUtils.isEmpty(packageName) && appContext != null && !TextUtils.isEmpty(localPath) && Plugin.shouldLoadInProcess(appContext, packageName)) {
            if (Logger.debug()) {
                Logger.d("Plugin", "PluginManager install start packageName = " + packageName);
            }

            Plugin plugin = plugins.get(packageName);

            // Reinstalls when untracked or when isInstalled rejects the given versionCode and md5:
            // the old entry is removed and its directory deleted before the apk is copied afresh.
            if (plugin == null || !plugin.isInstalled(Integer.valueOf(versionCode), apkMd5)) {
                if (plugin != null) {
                    // remove and delete its dir
                    plugins.remove(packageName);
                    deletePluginDir(packageName);
                }
                String apkPath = getPluginRootDir() + "/" + packageName + "/apk/" + packageName + ".apk";
                // Later steps use the path copyApk returns, not the one built above.
                apkPath = Plugin.copyApk(appContext, localPath, apkPath);

                plugin = createPlugin(packageName, apkPath);
                // If verification fails, createPlugin has already deleted the directory and
                // nothing is tracked.
                if (null != plugin) {
                    plugin.install(appContext, apkPath);
                    plugins.put(packageName, plugin);
                    // Persisted after each fresh install.
                    saveProxyPluginFaces();
                }
            } else {
                if (Logger.debug()) {
                    Logger.d("Plugin", "PluginManager isPluginInstalled = true");
                }
            }
        }
    }

    /**
     * Load proxy plugin face.
     */
    private void loadProxyPluginFaces() {
        // Rebuilds Plugin.registry from the saved JSON array; an empty or missing value loads
        // nothing.
        if (Logger.debug()) {
            Logger.d("Plugin","loadProxyPluginFace start");
        }

        SharedPreferences preferences = PluginUtil.getPluginPreferences(appContext);
        String pStr = preferences.getString("proxy_plugin_face","");
        if (!TextUtils.isEmpty(pStr)) {
            try {
                // pairArray("packageName|proxyClass|pluginClass|resourceType|processType|processSuffix")
                JSONArray pArray = new JSONArray(pStr);
                int len = pArray.length();
                String pairString;
                String[] pairArray;
                int intResType;
                ResourceType resType;
                int intProcessType;
                ProcessType processType;
                String processSuffix;
                Boolean checked;
                List<String> extraProcessSuffixes;
                for (int i=0; i<len; i++) {
                    pairString = pArray.getString(i);
                    if (!TextUtils.isEmpty(pairString)) {
                        if (Logger.debug()) {
                            Logger.d("Plugin","pairString = " + pairString);
                        }
                        pairArray = pairString.split("\\|");
                        // Entries with fewer than six fields are skipped; a non-numeric type field
                        // throws and fails the whole load. For example foo|P|C|r|p|s has exactly
                        // six fields and, once its numbers parse, loads as enabled with no extra
                        // suffixes.
                        if (pairArray != null && pairArray.length>=6) {
                            intResType = Integer.parseInt(pairArray[3]);
                            // Only the PLUGIN value maps to PLUGIN; any other number becomes APP.
                            if (intResType == ResourceType.PLUGIN.getTypeValue()) {
                                resType = ResourceType.PLUGIN;
                            } else {
                                resType = ResourceType.APP;
                            }

                            intProcessType = Integer.parseInt(pairArray[4]);
                            // Unknown process numbers fall back to OTHER.
                            if (intProcessType == ProcessType.OTHER.getTypeValue()) {
                                processType = ProcessType.OTHER;
                            } else if (intProcessType == ProcessType.MAIN.getTypeValue()) {
                                processType = ProcessType.MAIN;
                            } else if (intProcessType == ProcessType.WORK.getTypeValue()) {
                                processType = ProcessType.WORK;
                            } else {
                                processType = ProcessType.OTHER;
                            }

                            processSuffix = pairArray[5];

                            // Six-field entries count as enabled; parseBoolean gives false for any
                            // seventh field other than a case-insensitive true, so both false and
                            // no disable the plugin.
                            checked = true;
                            if (pairArray.length > 6) {
                                checked = Boolean.parseBoolean(pairArray[6]);
                            }

                            extraProcessSuffixes = null;
                            if (pairArray.length > 7) {
                                // A malformed eighth field leaves the extra suffix list null
                                // instead of failing the entry.
                                try {
                                    extraProcessSuffixes = PluginUtil.toList(new JSONArray(pairArray[7]));
                                } catch (Throwable throwable) {
                                }
                            }

                            // An existing registry entry for the same package is replaced.
                            Plugin.registry.put(pairArray[0], new Plugin.PluginConfig(
                                    pairArray[1], pairArray[2],
                                    resType, processType, processSuffix, extraProcessSuffixes, checked
                            ));
                        }
                    }
                }
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * Save proxy plugin face.
     */
    private void saveProxyPluginFaces() {
        // Writes every registry entry as eight pipe-separated fields that loadProxyPluginFaces
        // reads back: name, proxy class, plugin class, resource type number, process type number,
        // suffix, enabled flag and a JSON array of extra suffixes.
        if (Logger.debug()) {
            Logger.d("Plugin", "saveProxyPluginFace start");
        }

        SharedPreferences.Editor editor = PluginUtil.getPluginPreferences(appContext).edit();
        if (null != Plugin.registry) {
            try {
                StringBuilder strBuf;
                // key: packageName, value: proxyClassName|pluginClassName|resourceType|processType|processSuffix|checked|extraProcessSuffixArray
                // pairString: "packageName|proxyClassName|pluginClassName|resourceType|processType|processSuffix|checked|extraProcessSuffixArray"
                String pString;
                JSONArray pArray = new JSONArray();
                for (Map.Entry<String, Plugin.PluginConfig> entry : Plugin.registry.entrySet()) {
                    if (null != entry) {
                        // For example package foo with proxy class P, plugin class C, suffix s and
                        // enabled true becomes foo|P|C|<res>|<proc>|s|true followed by the suffix
                        // array.
                        strBuf = new StringBuilder(entry.getKey());
                        strBuf.append("|").append(entry.getValue().proxyClassName)
                                .append("|").append(entry.getValue().pluginClassName)
                                .append("|").append(entry.getValue().resourceType.getTypeValue())
                                .append("|").append(entry.getValue().processType.getTypeValue())
                                .append("|").append(entry.getValue().processSuffix)
                                .append("|").append(entry.getValue().enabled)
                                .append("|").append(PluginUtil.toJsonArray(entry.getValue().extraProcessSuffixes).toString());

                        pString = strBuf.toString();
                        if (!TextUtils.isEmpty(pString)) {
                            pArray.put(pString);
                        }
                    }
                }

                // Writes only when at least one entry was built.
                if (null != pArray && pArray.length()>0) {
                    editor.putString("proxy_plugin_face", pArray.toString());
                    PluginUtil.apply(editor);
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
