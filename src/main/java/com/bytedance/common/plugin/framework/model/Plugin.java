/*
 * Describes one plugin by its install, dex and native-lib directories and parsed package data, and
 * drives its lifecycle on disk and in the process. install copies the APK into installDir unless
 * it is already there, recreates the dex and lib directories and runs DexExtractor. isInstalled
 * checks that layout, the package version and optionally the APK's MD5, and startPlugin returns
 * the paths the class loader injector needs. initPlugin then builds the proxy and plugin objects
 * named in the static registry, which also holds the process and resource rules the static checks
 * read.
 */
package com.bytedance.common.plugin.framework.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.plugin.PluginManager;
import com.bytedance.common.plugin.baseface.BasePlugin;
import com.bytedance.common.plugin.baseface.BaseProxy;
import com.bytedance.common.plugin.framework.classloader.DexInjector;
import com.bytedance.common.plugin.framework.classloader.DexExtractor;
import com.bytedance.common.plugin.framework.util.FileChecker;
import com.bytedance.common.plugin.framework.util.PluginUtil;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.reflect.ReflectionWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件内部管理
 */
public class Plugin {

    /**
     * Keyed by plugin name and shared by every instance and static helper; a plugin without an
     * entry is skipped by initPlugin and fails every process and resource check. It is a plain
     * HashMap with no synchronization.
     */
    public static final Map<String, PluginConfig> registry = new HashMap<>();
    public final String pluginName;
    public final String installDir;
    public final String dexDir;
    public final String libDir;
    public final PackageInfo packageInfo;
    public final ApplicationInfo applicationInfo;
    public Resources resources;
    public BaseProxy proxy;

    public Plugin(String pluginName, String installDir, String dexDir, String libDir, PackageInfo packageInfo, ApplicationInfo applicationInfo) {
        this.pluginName = pluginName;
        this.installDir = installDir;
        this.dexDir = dexDir;
        this.libDir = libDir;
        this.packageInfo = packageInfo;
        this.applicationInfo = applicationInfo;
    }

    /**
     * True only when the installed version equals versionCode exactly and the MD5 of
     * installDir/<name>.apk equals targetMd5. A negative version, an empty hash or missing package
     * info fails before any file is read. The string comparison is case sensitive, so targetMd5
     * must match the letter case of fileToMD5's output.
     */
    public boolean isApkIntact(int versionCode, String targetMd5) {
        if (null == packageInfo || versionCode < 0 || TextUtils.isEmpty(targetMd5) || versionCode != packageInfo.versionCode) {
            // 基本检查
            return false;
        }
        String apkName = getApkName();
        // md5 检查
        if (targetMd5.equals(PluginUtil.fileToMD5(new File(installDir + "/" + apkName)))) {
            return true;
        }
        return false;
    }

    /**
     * Optional args: args[0] as an Integer is the minimum required version, and args[1] as a
     * String is the expected APK MD5; values of other types are ignored. With a required version
     * of 5 and an installed versionCode of 4 the check fails, while 4 or 3 passes. The files
     * checked are <name>.apk in installDir and <name>.apk.classes1.zip in dexDir, both of which
     * must pass FileChecker.
     */
    public boolean isInstalled(Object... args) {
        if (TextUtils.isEmpty(installDir) || TextUtils.isEmpty(dexDir) || TextUtils.isEmpty(libDir)) {
            return false;
        }
        File installFileDir = new File(installDir);
        File dexFileDir = new File(dexDir);
        File libFileDir = new File(libDir);
        if (!installFileDir.exists() || !installFileDir.isDirectory() || !dexFileDir.exists() || !dexFileDir.isDirectory() || !libFileDir.exists() || !libFileDir.isDirectory()) {
            if (Logger.debug()) {
                Logger.e("Plugin", "Plugin isPluginInstalled = false for dir null");
            }
            return false;
        }
        if (null == packageInfo) {
            if (Logger.debug()) {
                Logger.e("Plugin", "Plugin isPluginInstalled = false for packageInfo null");
            }
            return false;
        }
        // 检查版本
        if ((null != args) && (args.length > 0) && (args[0] instanceof Integer)) {
            int versionCode = (Integer) args[0];
            if (versionCode > packageInfo.versionCode) {
                if (Logger.debug()) {
                    Logger.e("Plugin", "Plugin isPluginInstalled = false for version diff");
                }
                return false;
            }
        }
        // 检查文件，检查存在和md5
        String apkName = getApkName();
        File apkF = new File(installDir + "/" + apkName);
        File zipF = new File(dexDir + "/" + apkName + ".classes1.zip");
        if (!apkF.exists() || !FileChecker.isValid(apkF) || !zipF.exists() || !FileChecker.isValid(zipF)) {
            if (Logger.debug()) {
                Logger.e("Plugin", "Plugin isPluginInstalled = false for apk or zip vertify error");
            }
            return false;
        }
        if ((null != args) && (args.length > 1) && (args[1] instanceof String)) {
            String reqMd5 = (String) args[1];
            String apkMd5 = PluginUtil.fileToMD5(apkF);
            if ((null == apkMd5) || !apkMd5.equals(reqMd5)) {
                if (Logger.debug()) {
                    Logger.e("Plugin", "Plugin isPluginInstalled = false for md5 check error");
                }
                return false;
            }
        }
        if (Logger.debug()) {
            Logger.d("Plugin", "Plugin isPluginInstalled = true");
        }
        return true;
    }

    public String getApkPath() {
        String apkName = getApkName();
        return installDir + "/" + apkName;
    }

    public static String copyApk(Context context, String loadPath, String reqApkPath) throws IOException {
        String targetPath = null;
        if (TextUtils.isEmpty(loadPath) || (null == context) || TextUtils.isEmpty(reqApkPath)) {
            return targetPath;
        }
        if (Logger.debug()) {
            Logger.d("Plugin", "Plugin tryCopyPluginApk start");
        }
        // 非file路径不再判定
        Uri uri = Uri.parse(loadPath);
        if (!"file".equals(uri.getScheme())) {
            return targetPath;
        }
        String path = uri.getPath();
        try {
            String startStr = "/android_assets/";
            String realPath = path;
            InputStream isReader = null;
            if (realPath.startsWith(startStr)) {
                // 兼容原有Assets形式的处理
                realPath = realPath.substring(startStr.length());
                if (Logger.debug()) {
                    Logger.d("Plugin", "Plugin tryCopyPluginApk doing");
                }
                isReader = context.getAssets().open(realPath);
            } else {
                File zipFileReader = new File(realPath);
                isReader = new FileInputStream(zipFileReader);
            }
            if (null == isReader) {
                return targetPath;
            }
            File outDir = new File(reqApkPath);
            outDir.getParentFile().mkdirs();
            if (outDir.exists()) {
                PluginUtil.deleteFile(outDir);
            }
            targetPath = reqApkPath;
            PluginUtil.writeToFile(isReader, outDir);
            if (Logger.debug()) {
                Logger.d("Plugin", "Plugin tryCopyPluginApk done");
            }
        } catch (Exception e) {
            throw e;
        }
        return targetPath;
    }

    public String getApkName() {
        return pluginName + ".apk";
    }

    /**
     * Exceptions are printed and rethrown to the caller.
     */
    public void install(Context context, String loadPath) throws IOException {
        if (Logger.debug()) {
            Logger.d("Plugin", "Plugin installPlugin start");
        }
        try {
            File installFileDir = new File(installDir);
            File dexFileDir = new File(dexDir);
            File libFileDir = new File(this.libDir);
            String apkName = getApkName();
            String apkPath = installDir + "/" + apkName;
            // When the caller passes the already-installed APK, skipping this block keeps the wipe
            // of installDir from deleting the very file being installed.
            if (!apkPath.equals(loadPath)) {
                if (Logger.debug()) {
                    Logger.d("Plugin", "Plugin sourceApkPath = " + loadPath);
                }
                if (installFileDir.exists()) {
                    PluginUtil.deleteFile(installFileDir);
                }
                installFileDir.mkdirs();
                File srcFile = new File(loadPath);
                File outDir = new File(apkPath);
                if (!outDir.exists()) {
                    outDir.createNewFile();
                }
                PluginUtil.copyFile(srcFile, outDir);
            }
            // The dex and lib directories are always wiped and recreated, so no extracted files
            // from an earlier version remain.
            if (dexFileDir.exists()) {
                PluginUtil.deleteFile(dexFileDir);
            }
            dexFileDir.mkdirs();
            if (libFileDir.exists()) {
                PluginUtil.deleteFile(libFileDir);
            }
            libFileDir.mkdirs();
            // The returned pair is discarded; startPlugin obtains it again through
            // DexInjector.collectDexPaths.
            DexExtractor.load(context, applicationInfo, dexFileDir, libFileDir, false);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Deletes whichever of the three directories exist; the registry entry is left as it is.
     */
    public void uninstall() {
        if (Logger.debug()) {
            Logger.d("Plugin", "Plugin uninstallPlugin start");
        }
        File installFileDir = new File(installDir);
        File dexFileDir = new File(dexDir);
        File libFileDir = new File(libDir);
        if (installFileDir.exists()) {
            PluginUtil.deleteFile(installFileDir);
        }
        if (dexFileDir.exists()) {
            PluginUtil.deleteFile(dexFileDir);
        }
        if (libFileDir.exists()) {
            PluginUtil.deleteFile(libFileDir);
        }
    }

    /**
     * Returns null unless the context is non-null and isInstalled passes with no version or MD5
     * requirement.
     */
    public Pair<List<File>, File> startPlugin(Context context) {
        Pair<List<File>, File> returnPair = null;
        if ((null == context) || !isInstalled()) {
            return returnPair;
        }
        if (Logger.debug()) {
            Logger.d("Plugin", "Plugin startPlugin start");
        }
        return DexInjector.collectDexPaths(context, applicationInfo, new File(dexDir), new File(libDir));
    }

    /**
     * Does nothing when the plugin has no registry entry. Otherwise it gets the proxy from the
     * inst method of proxyClassName, builds pluginClassName with its no-argument constructor, and
     * links the plugin to the proxy. Both classes must be loadable by ReflectionWrapper at this
     * point. Failures are printed and rethrown, and proxy may already be set when that happens.
     */
    public void initPlugin() {
        if ((null == registry)) {
            return;
        }
        PluginConfig config = registry.get(pluginName);
        if (null == config) {
            return;
        }
        try {
            if (Logger.debug()) {
                Logger.d("Plugin", "Plugin initPlugin start");
            }
            ReflectionWrapper clazz = ReflectionWrapper.forName(config.proxyClassName);
            this.proxy = (BaseProxy) clazz.method("inst").call();
            ReflectionWrapper pluginClazz = ReflectionWrapper.forName(config.pluginClassName);
            BasePlugin plugin = (BasePlugin) pluginClazz.constructor().call();
            this.proxy.setPlugin(plugin);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * True only for plugins configured with APP resources whose configured process type equals the
     * current process type exactly.
     */
    public boolean isAppResourceInProcess(Context hostContext) {
        boolean returnValue = false;
        PluginConfig config = registry.get(pluginName);
        if ((null != config) && (config.resourceType == ResourceType.APP)) {
            returnValue = isCurrentProcessType(hostContext);
        }
        return returnValue;
    }

    private boolean isCurrentProcessType(Context hostContext) {
        PluginConfig config = registry.get(pluginName);
        ProcessType currentType = PluginUtil.getProcessType(hostContext);
        return (null != config) && (config.processType.getTypeValue() == currentType.getTypeValue());
    }

    /**
     * A plugin qualifies when its configured type value is at most the current one. With OTHER=1,
     * WORK=2 and MAIN=4, a WORK plugin qualifies in WORK and MAIN processes but not in OTHER. A
     * qualifying process that isWorkProcess rejects loads the plugin. A work process loads it only
     * if its name ends with processSuffix or one of extraProcessSuffixes, and unregistered names
     * return false.
     */
    public static boolean shouldLoadInProcess(Context hostContext, String name) {
        PluginConfig config = registry.get(name);
        ProcessType currentType = PluginUtil.getProcessType(hostContext);
        if ((null != config) && (config.processType.getTypeValue() <= currentType.getTypeValue())) {
            String pids = PluginManager.getPid().getProcessName(hostContext);
            if (!PluginUtil.isWorkProcess(pids)) {
                return true;
            }
            if(pids.endsWith(config.processSuffix)) {
                return true;
            }
            if(config.extraProcessSuffixes != null && !config.extraProcessSuffixes.isEmpty()) {
                for(String suffix: config.extraProcessSuffixes) {
                    if (pids.endsWith(suffix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Has no effect for names without a registry entry.
     */
    public static void setEnabled(String name, Boolean enabled){
        PluginConfig config = registry.get(name);
        if(config != null){
            config.enabled = enabled;
        }
    }

    /**
     * Per-plugin settings held in the registry. initPlugin uses the class names,
     * shouldLoadInProcess uses the process type and suffixes, and isAppResourceInProcess uses the
     * resource type. enabled defaults to true, but the constructor overwrites it with whatever is
     * passed, including null.
     */
    public static class PluginConfig {
        public String proxyClassName;
        public String pluginClassName;
        public String processSuffix;
        public List<String> extraProcessSuffixes;
        public Boolean enabled = true;
        public ResourceType resourceType;
        public ProcessType processType;

        public PluginConfig(String proxy, String plugin, ResourceType type, ProcessType processType, String suffix, List<String> extraProcess, Boolean enabled) {
            this.proxyClassName = proxy;
            this.pluginClassName = plugin;
            this.resourceType = type;
            this.processType = processType;
            this.processSuffix = suffix;
            this.extraProcessSuffixes = extraProcess;
            this.enabled = enabled;
        }
    }
}
