/*
 * Keeps the in-process registry of plugin APKs and answers package-manager style queries about
 * them. onCreate loads configured plugin attributes into mPluginHouse and handles type 4 plugins
 * on the calling thread. run then handles type 3 plugins on a pool thread and sets the ready flag
 * that isReady and waitForReady read. Installing verifies an APK, copies it and its native
 * libraries into per-version directories, extracts extra dexes and builds a class loader;
 * resolving parses the copy into mPackages and the four intent resolvers. The lifecycle field on
 * each PluginAttribute decides which step runs next. Most queries first drop plugins whose
 * installed APK has vanished, then read the resolvers under the mPackages lock.
 */
package com.bytedance.frameworks.plugin.pm;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.PluginReporter;
import com.bytedance.frameworks.plugin.constants.InstallCode;
import com.bytedance.frameworks.plugin.core.MetaManager;
import com.bytedance.frameworks.plugin.core.MultiDexExtractor;
import com.bytedance.frameworks.plugin.core.PluginClassLoader;
import com.bytedance.frameworks.plugin.core.PluginContext;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;
import com.bytedance.frameworks.plugin.dependency.Dependency;
import com.bytedance.frameworks.plugin.dependency.PluginAttribute;
import com.bytedance.frameworks.plugin.dependency.PluginAttribute.CheckFlag;
import com.bytedance.frameworks.plugin.dependency.PluginAttribute.LifeCycle;
import com.bytedance.frameworks.plugin.dependency.PluginAttribute.LoadSign;
import com.bytedance.frameworks.plugin.dependency.PluginHelper;
import com.bytedance.frameworks.plugin.helper.NativeLibraryHelper;
import com.bytedance.frameworks.plugin.util.FileUtils;
import com.bytedance.frameworks.plugin.util.IOUtils;
import com.bytedance.frameworks.plugin.util.Logger;
import com.bytedance.frameworks.plugin.util.PackageVerifyer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the provider through onCreate, and as the Runnable that onCreate hands to the shared
 * AsyncTask pool for the background type 3 work.
 */
public class PluginPackageManagerProvider extends PluginPackageManagerNative implements Runnable {


    /**
     * Used only as the log tag for the install timing message at the end of installLocalPlugin.
     */
    private static final String TAG = PluginPackageManagerProvider.class.getSimpleName();

    /**
     * Parsed plugin packages, keyed by package name.
     */
    final HashMap<String, PluginPackageParser.Package> mPackages = new HashMap<String, PluginPackageParser.Package>();
    /**
     * Activity components of every resolved package; receivers use the same resolver class but
     * their own instance, so receiver filters and activity filters are kept apart.
     */
    final ActivityIntentResolver mActivities = new ActivityIntentResolver();
    final ActivityIntentResolver mReceivers = new ActivityIntentResolver();
    final ServiceIntentResolver mServices = new ServiceIntentResolver();
    final ProviderIntentResolver mProviders = new ProviderIntentResolver();
    /**
     * Set by run once type 3 initialization has finished; isReady reads it and waitForReady checks
     * it under mWaitLock.
     */
    final AtomicBoolean mInitCompleted = new AtomicBoolean(false);
    /**
     * Configured plugin attributes; install, resolve, tryLoad and activate take its monitor while
     * they read or change lifecycle state.
     */
    final PluginHouse mPluginHouse = new PluginHouse();
    /**
     * Monitor that waitForReady waits on and run notifies after setting mInitCompleted.
     */
    final Object mWaitLock = new Object();

    @Override
    public boolean onCreate() {
        // The app context is taken from this provider only when none is set yet, because
        // PluginConfig.parse, checkPermission and the resolvers read it through PluginApplication.
        if (PluginApplication.getAppContext() == null) {
            PluginApplication.setAppContext(getContext());
        }
        //把配置文件中的插件信息保存到PluginHouse中
        Collection<PluginAttribute> pluginConfigs = PluginConfig.parse(PluginApplication.getAppContext());
        // Clearing before addAll makes a repeated onCreate replace the configured set instead of
        // adding duplicates to it.
        mPluginHouse.clear();
        mPluginHouse.addAll(pluginConfigs);
        //同步初始化类型4的插件
        PluginHelper.getInstance().pluginInitialize(mPluginHouse, 4);
        //安装类型4的插件
        installSync(4);
        //在线程池中初始化并安装类型3的插件
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
        // Reports the provider as created at once, although type 3 initialization and installs
        // still run on the pool thread.
        return true;
    }


    /**
     * Runs on a pool thread submitted by onCreate. Waiters are woken after initialization but
     * before installs, so waitForReady returning does not mean type 3 plugins are installed or
     * resolved.
     */
    @Override
    public void run() {
        PluginHelper.getInstance().pluginInitialize(mPluginHouse, 3);
        mInitCompleted.set(true);
        synchronized (mWaitLock) {
            mWaitLock.notifyAll();
        }
        installAysnc(3);
    }

    /**
     * 同步处理插件，已安装的插件直接在当前线程处理，其余的放到线程池中安装
     *
     * @param type 插件类型
     */
    private void installSync(int type) {
        // Plugins already INSTALLED are handled on the caller's thread. All others are submitted
        // to the pool, so onCreate does not wait for a copy or verification.
        Iterator<PluginAttribute> plugins = mPluginHouse.getPluginAttributes(type).iterator();
        if (plugins != null) {
            while (plugins != null && plugins.hasNext()) {
                PluginAttribute plugin = plugins.next();
                // For an INSTALLED plugin the install body in installLocalPlugin is skipped, so
                // only the resolve step runs, and with resolveNow false it runs only when the load
                // sign is RIGHTNOW.
                if (plugin.mLifeCycle == LifeCycle.INSTALLED) {
                    installLocalPlugin(plugin, false);
                } else {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new PluginPackageManagerProviderClosure(this, plugin));
                }
            }
        }
    }

    /**
     * 在线程池中异步安装插件
     *
     * @param type 插件类型
     */
    private void installAysnc(int type) {
        // Each type 3 plugin goes to the pool as its own task, whatever its lifecycle, so several
        // installs may run at once and finish in any order.
        Iterator<PluginAttribute> plugins = mPluginHouse.getPluginAttributes(type).iterator();
        if (plugins != null) {
            while (plugins != null && plugins.hasNext()) {
                PluginAttribute plugin = plugins.next();
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new SafeInstallTask(this, plugin));
            }
        }
    }

    /**
     * 安装本地插件，然后按加载标记解析已安装的插件
     *
     * @param plugin     待安装的插件
     * @param resolveNow 为 true 时，即使加载标记不是 RIGHTNOW 也解析已安装的插件
     */

    final void installLocalPlugin(PluginAttribute plugin, boolean resolveNow) {
        // Two phases: an install step under the plugin's own lock, then a resolve step under the
        // mPluginHouse lock. The start time feeds the cost log at the end.
        long installPluginStartTime = System.currentTimeMillis();
        // The install body runs only for a plugin that has an existing source file and is still
        // below INSTALLED. The check and the install hold the plugin's lock, so a second thread
        // that installs the same plugin waits for the first to end instead of installing alongside.
        synchronized (plugin) {
            // A plugin with an empty or missing mPluginPath, a lifecycle at or past INSTALLED, or
            // one marked INSTALLING skips straight to the resolve phase below.
            if (plugin != null && !TextUtils.isEmpty(plugin.mPluginPath) && new File(plugin.mPluginPath).exists() && plugin.mLifeCycle.getIndex() < LifeCycle.INSTALLED.getIndex()
                    && plugin.mLifeCycle != LifeCycle.INSTALLING) {
                try {
                    PluginReporter.reportInstall(plugin.mPluginPath, PluginReporter.STATUS_START, "开始安装");
                    // Marked INSTALLING before any file work; tryLoad sleeps in a loop while this
                    // state holds.
                    plugin.mLifeCycle = LifeCycle.INSTALLING;
                    FileUtils.deleteDir(PluginContext.getPackageDir(plugin.mPackageName));//准备安装插件,先删除已经安装的插件目录
                    // A failed signature check deletes the source APK and throws, so the catch
                    // below sets INSTALL_FAILED and reports a second failure with the exception
                    // message.
                    if (!PackageVerifyer.checkSignature(plugin.mPluginPath)) {
                        PluginReporter.reportInstall(plugin.mPluginPath, PluginReporter.STATUS_FAILED, "安装包签名校验失败");
                        FileUtils.deleteDir(plugin.mPluginPath);
                        throw new Exception("checkSignature failed");
                    }
                    // Same handling as the signature check: the APK at mPluginPath is deleted
                    // before the throw.
                    if (!checkPermission(plugin.mPluginPath)) {
                        PluginReporter.reportInstall(plugin.mPluginPath, PluginReporter.STATUS_FAILED, "安装包权限校验失败");
                        FileUtils.deleteDir(plugin.mPluginPath);
                        throw new Exception("checkPermission failed");
                    }
                    // The destination depends on package name and version code, so each version is
                    // copied to its own path.
                    String sourcePath = PluginContext.getSourceFile(plugin.mPackageName, plugin.mVersionCode);

                    //安装完成前先标记为未安装完成
                    MetaManager.getInst().markAsInstalled(plugin.mPackageName, plugin.mVersionCode, false);

                    try {
                        IOUtils.copyFile(plugin.mPluginPath, sourcePath);//拷贝插件apk到指定目录
                    } catch (Exception e) {
                        PluginReporter.reportInstall(plugin.mPluginPath, PluginReporter.STATUS_FAILED, "安装包拷贝失败");
                        // Rethrown after its own report so the outer catch still resets the
                        // lifecycle and removes the package directory.
                        throw e;
                    }

                    String nativeLibraryDir = PluginContext.getNativeLibraryDir(plugin.mPackageName, plugin.mVersionCode);//插件so文件的存放路径
                    // Any result other than INSTALL_SUCCEEDED aborts the install through the outer
                    // catch.
                    if (NativeLibraryHelper.copyNativeBinaries(new File(sourcePath), new File(nativeLibraryDir), plugin.mPackageName) != NativeLibraryHelper.INSTALL_SUCCEEDED) {//把插件apk的so文件拷贝到指定路径
                        PluginReporter.reportInstall(plugin.mPluginPath, PluginReporter.STATUS_FAILED, "安装包动态库拷贝失败");
                        throw new Exception("copy so failed");
                    }
                    //提取插件的第二个及其以上dex文件
                    try {
                        // Failures while extracting secondary dexes are only printed; the install
                        // goes on and can still end as INSTALLED.
                        File dataDir = new File(PluginContext.getDataDir(plugin.mPackageName), "files/secondary-dexes");
                        MultiDexExtractor.load(plugin.mPackageName, new File(sourcePath), dataDir, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String dexOutputDir = PluginContext.getDalvikCacheDir(plugin.mPackageName, plugin.mVersionCode);//插件的优化输出路径
                    String librarySearchPath = PluginContext.getNativeLibraryDir(plugin.mPackageName, plugin.mVersionCode);//插件的动态库路径
                    // The loader's parent is the system class loader, not the host's loader.
                    ClassLoader parentClassLoader = ClassLoader.getSystemClassLoader();
                    // The new loader is not stored; only its construction, with this version's dex
                    // cache and native library paths, takes place here.
                    new PluginClassLoader(sourcePath, dexOutputDir, librarySearchPath, parentClassLoader);//创建插件类加载器并设置父加载器
                    plugin.mLifeCycle = LifeCycle.INSTALLED;//修改插件的生命周期流程
                    MetaManager.getInst().markAsInstalled(plugin.mPackageName, plugin.mVersionCode, true);
                    // Only an APK that sits under the download directory is removed; a plugin APK
                    // found elsewhere is kept.
                    if (plugin.mPluginPath.startsWith(PluginContext.getDownloadDir())) {
                        new File(plugin.mPluginPath).delete();//删除临时apk
                    }
                    // From here mPluginPath names the installed copy, so later checks of that path
                    // look at the copy, not the original file.
                    plugin.mPluginPath = sourcePath;
                    PluginReporter.reportInstall(plugin.mPluginPath, PluginReporter.STATUS_SUCCESS, "安装成功");
                    Logger.d("Install plugin " + plugin.mPackageName + " success");
                } catch (Exception e) {
                    // Any failure, including the copy rethrow, ends as INSTALL_FAILED with the
                    // whole package directory deleted, so no partial install is left behind.
                    plugin.mLifeCycle = LifeCycle.INSTALL_FAILED;
                    FileUtils.deleteDir(PluginContext.getPackageDir(plugin.mPackageName));
                    PluginReporter.reportInstall(plugin.mPluginPath, PluginReporter.STATUS_FAILED, e.getMessage());
                    Logger.d("Install plugin " + plugin.mPackageName + " failed");
                }
            }
        }

        // The attribute is looked up again by name because installPackage may have replaced the
        // house entry with a new object; the resolve step works on whichever object is current.
        synchronized (mPluginHouse) {
            PluginAttribute currentPlugin = mPluginHouse.get(plugin.mPackageName);
            //检查插件生命周期和加载标记
            if (currentPlugin != null && (currentPlugin.mLifeCycle == LifeCycle.INSTALLED

                    || currentPlugin.mLifeCycle == LifeCycle.RESOLVE_FAILED)) {

                // resolveNow lets tryLoad force a parse for plugins whose load sign is not
                // RIGHTNOW.
                if ((currentPlugin.mLoadSign == LoadSign.RIGHTNOW || resolveNow)) {

                    try {

                        PluginReporter.reportResolve(currentPlugin.mPluginPath, PluginReporter.STATUS_START, "开始解析");

                        // Components from an earlier scan are removed first; scanning again
                        // without this would leave the old filters registered beside the new ones.
                        deletePackageLI(currentPlugin.mPackageName);//删除之前安装的包信息

                        currentPlugin.mLifeCycle = LifeCycle.RESOLVING;

                        // Parses the versioned source file, not mPluginPath. scanPackageLI returns
                        // quietly when that file is missing, and the state still moves to RESOLVED
                        // below with nothing registered.
                        scanPackageLI(PluginContext.getSourceFile(currentPlugin.mPackageName, currentPlugin.mVersionCode), 0);//解析插件中的包信息

                        currentPlugin.mLifeCycle = LifeCycle.RESOLVED;//修改生命周期为解析完成

                        PluginReporter.reportResolve(currentPlugin.mPluginPath, PluginReporter.STATUS_SUCCESS, "解析成功");

                        Logger.d("Resolve plugin " + currentPlugin.mPackageName + " success");

                    } catch (Exception e) {

                        // RESOLVE_FAILED passes the check above, so a later call with a matching
                        // load sign or resolveNow retries the parse.
                        currentPlugin.mLifeCycle = LifeCycle.RESOLVE_FAILED;//修改生命周期为解析失败

                        Logger.d("Resolve plugin " + currentPlugin.mPackageName + " failed");

                        PluginReporter.reportResolve(currentPlugin.mPluginPath, PluginReporter.STATUS_FAILED, e.getMessage());

                    }

                }

            }

        }
        // Elapsed time covers the whole call, including time spent waiting for both locks.
        Log.d(TAG, String.format("installLocalPlugin cost time %s ms", System.currentTimeMillis() - installPluginStartTime));
    }

    @Override
    public void tryLoad(String packageName) {
        // The target is found by a linear scan under the house lock. Setting mLoadTrigger to a
        // fresh object stops installPackage from replacing this entry while the load is pending,
        // unless the entry has an empty path.
        PluginAttribute plugin = null;
        synchronized (mPluginHouse) {
            Iterator<PluginAttribute> plugins = mPluginHouse.iterator();
            while (plugins != null && plugins.hasNext()) {
                PluginAttribute tempPlugin = plugins.next();
                if (tempPlugin != null && TextUtils.equals(packageName, tempPlugin.mPackageName)) {
                    plugin = tempPlugin;
                    plugin.mLoadTrigger = new Object();
                    break;
                }
            }
        }
        if (plugin != null) {
            // Polls every 5 ms while another thread is installing or resolving; interrupts are
            // swallowed and the polling goes on.
            while (plugin.mLifeCycle == LifeCycle.INSTALLING || plugin.mLifeCycle == LifeCycle.RESOLVING) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {

                }
            }
            // At most three calls to installLocalPlugin, each forcing a resolve; the loop stops as
            // soon as the lifecycle reaches RESOLVED or a later state.
            for (int i = 0; i < 3; i++) {
                if (plugin.mLifeCycle.getIndex() < LifeCycle.RESOLVED.getIndex()) {
                    installLocalPlugin(plugin, true);
                } else {
                    break;
                }
            }
            // After three calls that did not reach RESOLVED the trigger is dropped, so
            // installPackage may again replace this entry with a newer version.
            if (plugin.mLifeCycle.getIndex() < LifeCycle.RESOLVED.getIndex()) {
                synchronized (mPluginHouse) {
                    plugin.mLoadTrigger = null;
                }
            }
        }
    }

    /**
     * True once run has finished type 3 initialization; installs started after that may still be
     * running.
     */
    @Override
    public boolean isReady() {
        return mInitCompleted.get();
    }

    @Override
    public void waitForReady() {
        // Blocks until run() calls notifyAll. An interrupt ends the wait early, even if the
        // provider is still not ready. The flag is read under the lock, so a notifyAll that comes
        // between the check and the wait is not missed.
        synchronized (mWaitLock) {
            if (!mInitCompleted.get()) {
                try {
                    // One wait with no recheck of the flag, so any wakeup or interrupt lets the
                    // caller continue.
                    mWaitLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts any configured plugin, installed or not; the house is iterated without taking its
     * lock.
     */
    @Override
    public boolean isPluginPackage(String packageName) {
        boolean result = false;
        Iterator<PluginAttribute> plugins = mPluginHouse.iterator();
        while (plugins != null && plugins.hasNext()) {
            PluginAttribute plugin = plugins.next();
            if (plugin != null && TextUtils.equals(plugin.mPackageName, packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * A name is listed when its mPluginPath exists on disk, which is either a pending APK or,
     * after install, the installed copy.
     */
    @Override
    public List<String> getExistedPluginPackageNames() {
        List<String> result = new ArrayList<String>();
        Iterator<PluginAttribute> plugins = mPluginHouse.iterator();
        while (plugins != null && plugins.hasNext()) {
            PluginAttribute plugin = plugins.next();
            if (plugin != null && !TextUtils.isEmpty(plugin.mPluginPath) && new File(plugin.mPluginPath).exists()) {
                result.add(plugin.mPackageName);
            }
        }
        return result;
    }

    @Override
    public void activate(String packageName) {
        synchronized (mPluginHouse) {
            PluginAttribute plugin = mPluginHouse.get(packageName);
            if (plugin != null) {
                // Once ACTIVED, installPackage replaces this entry only if its path is empty, so a
                // newly installed version does not displace an active plugin.
                plugin.mLifeCycle = LifeCycle.ACTIVED;
            }
        }
    }

    @Override
    public String getKingPluginPackageName() {
        PluginAttribute plugin = mPluginHouse.getKingPluginAttributes();
        // Null when the house holds no king attribute.
        return plugin != null ? plugin.mPackageName : null;

    }

    @Override
    public String generateContextPackageName(String packageName) {
        // Components of a package declaring a shared user id get that id as their context package
        // name; unparsed packages and those without one keep their own name.
        synchronized (mPackages) {
            PluginPackageParser.Package pkg = mPackages.get(packageName);
            if (pkg != null && !TextUtils.isEmpty(pkg.mSharedUserId)) {
                return pkg.mSharedUserId;
            }
            return packageName;
        }
    }

    @Override
    public boolean isStandalone(String packageName) {
        synchronized (mPackages) {
            PluginPackageParser.Package pkg = mPackages.get(packageName);
            // Unknown or unresolved packages count as not standalone.
            return pkg != null ? pkg.mStandalone : false;
        }
    }

    @Override
    public BaseAttribute getPluginBaseAttribute(String packageName) {
        synchronized (mPluginHouse) {
            return mPluginHouse.get(packageName);
        }
    }

    @Override
    public List<BaseAttribute> getAllPluginBaseAttribute() {
        // Attributes with a version code of 0 or below are left out, so configured entries without
        // a known version are not returned.
        List<BaseAttribute> result = new ArrayList<BaseAttribute>();
        Iterator<PluginAttribute> plugins = mPluginHouse.iterator();
        while (plugins != null && plugins.hasNext()) {
            PluginAttribute plugin = plugins.next();
            if (plugin != null && plugin.mVersionCode > 0) {
                result.add(plugin);
            }
        }
        return result;
    }

    @Override
    public boolean checkPluginInstalled(String packageName) {
        // Cleans up first, so a plugin whose installed APK was deleted is removed and reported as
        // not installed.
        ensurePluginFileExists();
        boolean result = false;
        synchronized (mPluginHouse) {
            PluginAttribute plugin = mPluginHouse.get(packageName);
            // Installed means a lifecycle index at or past INSTALLED in the LifeCycle order.
            result = plugin != null && plugin.mLifeCycle.getIndex() >= LifeCycle.INSTALLED.getIndex();
        }
        return result;
    }

    /**
     * Every permission the plugin requests must also be requested by the host. Example: host
     * requests INTERNET and CAMERA; a plugin requesting INTERNET passes, one also requesting
     * READ_CONTACTS fails. A plugin with no requests passes.
     */
    private boolean checkPermission(String pluginPath) {
        try {
            Context appContext = PluginApplication.getAppContext();
            PackageInfo hostPkgInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            PackageInfo pluginPkgInfo = appContext.getPackageManager().getPackageArchiveInfo(pluginPath, PackageManager.GET_PERMISSIONS);
            List<String> hostPermissionList = Arrays.asList(hostPkgInfo.requestedPermissions);
            if (pluginPkgInfo.requestedPermissions != null && pluginPkgInfo.requestedPermissions.length > 0) {
                for (String permission : pluginPkgInfo.requestedPermissions) {
                    if (!hostPermissionList.contains(permission)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception ence) {
        }
        return false;
    }

    /**
     * Removes every plugin at or past INSTALLED whose versioned source APK no longer exists,
     * unregistering its components and deleting its package directory.
     */
    private void ensurePluginFileExists() {
        //检测所有插件中插件apk的存在性并记录下来
        List<String> invalidPlugins = new ArrayList<String>();
        Iterator<PluginAttribute> plugins = mPluginHouse.iterator();
        while (plugins != null && plugins.hasNext()) {
            PluginAttribute plugin = plugins.next();
            if (plugin != null && plugin.mLifeCycle.getIndex() >= LifeCycle.INSTALLED.getIndex()) {
                // The path is rebuilt from package name and version code rather than read from
                // mPluginPath.
                String sourcePath = PluginContext.getSourceFile(plugin.mPackageName, plugin.mVersionCode);
                File sourceFile = new File(sourcePath);
                if (sourceFile != null && !sourceFile.exists()) {
                    invalidPlugins.add(plugin.mPackageName);
                }
            }
        }
        //删除插件apk已不存在的插件
        for (String invalidPkgName : invalidPlugins) {
            deletePackage(invalidPkgName, 0);//删除插件
        }
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) {
        ensurePluginFileExists();
        synchronized (mPackages) {
            // Only resolved packages have an entry here, so an installed but unparsed plugin gives
            // null.
            PluginPackageParser.Package p = mPackages.get(packageName);
            if (p != null) {
                return PluginPackageParser.generatePackageInfo(p, flags);
            }
            return null;
        }
    }

    @Override
    public int getInstalledPluginVersion(String packageName) {
        ensurePluginFileExists();
        synchronized (mPluginHouse) {
            PluginAttribute plugin = mPluginHouse.get(packageName);
            // Returns 0 for unknown plugins and for those not yet installed.
            return plugin != null && plugin.mLifeCycle.getIndex() >= LifeCycle.INSTALLED.getIndex() && TextUtils.equals(packageName, plugin.mPackageName) ? plugin.mVersionCode : 0;
        }
    }

    @Override
    public List<String> getInstalledPackageNames() {
        ensurePluginFileExists();
        List<String> packageNames = new ArrayList<String>();
        Iterator<PluginAttribute> plugins = mPluginHouse.iterator();
        while (plugins != null && plugins.hasNext()) {
            PluginAttribute plugin = plugins.next();
            // Runs after the cleanup, so plugins whose installed APK has vanished are not listed.
            if (plugin != null && plugin.mLifeCycle.getIndex() >= LifeCycle.INSTALLED.getIndex()) {
                packageNames.add(plugin.mPackageName);
            }
        }

        return packageNames;
    }

    @Override
    public boolean shareResources(String packageName) {
        synchronized (mPackages) {
            PluginPackageParser.Package p = mPackages.get(packageName);
            // Standalone and unparsed packages never share resources; only others consult the
            // configured mShareRes flag, read from the house while the mPackages lock is held.
            if (p != null && !p.mStandalone) {

                return mPluginHouse.get(packageName).mShareRes;
            }
        }
        return false;
    }

    @Override
    public List<ProviderInfo> getProviders(String packageName, String pluginName, int flags) {
        ensurePluginFileExists();
        synchronized (mPackages) {
            PluginPackageParser.Package p = mPackages.get(packageName);
            if (p != null && p.providers != null && p.providers.size() > 0) {
                List<ProviderInfo> result = new ArrayList<ProviderInfo>();
                for (PluginPackageParser.Provider provider : p.providers) {
                    ProviderInfo info = PluginPackageParser.generateProviderInfo(provider, flags);
                    // An empty pluginName returns every provider of the package; otherwise only
                    // those whose process name equals it.
                    if (info != null && (TextUtils.isEmpty(pluginName) || TextUtils.equals(pluginName, info.processName))) {
                        result.add(info);
                    }
                }
                return result;
            }
            // The shared empty list from Collections is returned when the package is unknown or
            // has no providers.
            return Collections.EMPTY_LIST;
        }
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags) {
        ensurePluginFileExists();
        synchronized (mPackages) {
            // Looks up the plugin's own component name first, then the host-package alias that
            // coupled activities are also stored under, so a component naming the host package
            // with a plugin class name still resolves.
            PluginPackageParser.Activity a = mActivities.mAllActivities.get(component);
            if (null == a) {
                a = mActivities.mCoupledActivities.get(component);
            }
            if (a != null) {
                return PluginPackageParser.generateActivityInfo(a, flags);
            }
            return null;
        }
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName component, int flags) {
        ensurePluginFileExists();
        synchronized (mPackages) {
            // Same two-step lookup as getActivityInfo, against the receiver resolver's maps.
            PluginPackageParser.Activity a = mReceivers.mAllActivities.get(component);
            if (null == a) {
                a = mReceivers.mCoupledActivities.get(component);
            }
            if (a != null) {
                return PluginPackageParser.generateActivityInfo(a, flags);
            }
            return null;
        }
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName component, int flags) {
        ensurePluginFileExists();
        synchronized (mPackages) {
            // Same two-step lookup, against the service resolver: plugin name first, then the
            // host-package alias.
            PluginPackageParser.Service s = mServices.mAllServices.get(component);
            if (null == s) {
                s = mServices.mCoupledServices.get(component);
            }
            if (s != null) {
                return PluginPackageParser.generateServiceInfo(s, flags);
            }
            return null;
        }
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName component, int flags) {
        ensurePluginFileExists();
        synchronized (mPackages) {
            // Same two-step lookup, against the provider resolver.
            PluginPackageParser.Provider p = mProviders.mAllProviders.get(component);
            if (null == p) {
                p = mProviders.mCoupledProviders.get(component);
            }
            if (p != null) {
                return PluginPackageParser.generateProviderInfo(p, flags);
            }
            return null;
        }
    }

    @Override
    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags) {
        // The first entry is the top of the resolver's priority sort for implicit intents; for an
        // explicit component the list holds at most one entry.
        List<ResolveInfo> result = queryIntentActivities(intent, resolvedType, flags);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) {
        // An intent without a component but with a selector is resolved through its selector,
        // which exists from API 15.
        ComponentName comp = intent.getComponent();
        if (comp == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && intent.getSelector() != null) {
                intent = intent.getSelector();
                comp = intent.getComponent();
            }
        }

        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
            // An explicit component gives a list of zero or one entries built from
            // getActivityInfo.
            final ActivityInfo ai = getActivityInfo(comp, flags);
            if (ai != null) {
                final ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = ai;
                list.add(ri);
            }
            return list;
        }

        ensurePluginFileExists();
        synchronized (mPackages) {
            final String pkgName = intent.getPackage();
            // A package restriction narrows the query only when that package is resolved; an
            // unknown package name falls through to the query over all plugins.
            if (!TextUtils.isEmpty(pkgName)) {
                final PluginPackageParser.Package pkg = mPackages.get(pkgName);
                if (pkg != null) {
                    return mActivities.queryIntentForPackage(intent, resolvedType, pkg.activities, flags);
                }
            }
            return mActivities.queryIntent(intent, resolvedType, flags);
        }
    }

    @Override
    public List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags) {
        // Same steps as queryIntentActivities, using the receiver lookups and the package's
        // receiver list.
        ComponentName comp = intent.getComponent();
        if (comp == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && intent.getSelector() != null) {
                intent = intent.getSelector();
                comp = intent.getComponent();
            }
        }

        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
            final ActivityInfo ai = getReceiverInfo(comp, flags);
            if (ai != null) {
                final ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = ai;
                list.add(ri);
            }
            return list;
        }

        ensurePluginFileExists();
        synchronized (mPackages) {
            final String pkgName = intent.getPackage();
            if (!TextUtils.isEmpty(pkgName)) {
                final PluginPackageParser.Package pkg = mPackages.get(pkgName);
                if (pkg != null) {
                    return mReceivers.queryIntentForPackage(intent, resolvedType, pkg.receivers, flags);
                }
            }
            return mReceivers.queryIntent(intent, resolvedType, flags);
        }
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = queryIntentServices(intent, resolvedType, flags);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {
        // Same steps as queryIntentActivities, using service lookups; the result entry carries
        // serviceInfo instead of activityInfo.
        ComponentName comp = intent.getComponent();
        if (comp == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && intent.getSelector() != null) {
                intent = intent.getSelector();
                comp = intent.getComponent();
            }
        }

        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
            final ServiceInfo si = getServiceInfo(comp, flags);
            if (si != null) {
                final ResolveInfo ri = new ResolveInfo();
                ri.serviceInfo = si;
                list.add(ri);
            }

            return list;
        }

        ensurePluginFileExists();
        synchronized (mPackages) {
            String pkgName = intent.getPackage();
            if (!TextUtils.isEmpty(pkgName)) {
                PluginPackageParser.Package pkg = mPackages.get(pkgName);
                if (pkg != null) {
                    return mServices.queryIntentForPackage(intent, resolvedType, pkg.services, flags);
                }
            }
            return mServices.queryIntent(intent, resolvedType, flags);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public List<ResolveInfo> queryIntentProviders(Intent intent, String resolvedType, int flags) {
        // Unlike the other query methods, a selector is not consulted here, so only the intent's
        // own component makes it explicit.
        ComponentName comp = intent.getComponent();
        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<ResolveInfo>(1);
            final ProviderInfo pi = getProviderInfo(comp, flags);
            if (pi != null) {
                final ResolveInfo ri = new ResolveInfo();
                ri.providerInfo = pi;
                list.add(ri);
            }
            return list;
        }

        ensurePluginFileExists();
        synchronized (mPackages) {
            final String pkgName = intent.getPackage();
            // Same package narrowing as the other queries; an unknown package falls back to
            // querying all providers.
            if (!TextUtils.isEmpty(pkgName)) {
                final PluginPackageParser.Package pkg = mPackages.get(pkgName);
                if (pkg != null) {
                    return mProviders.queryIntentForPackage(intent, resolvedType, pkg.providers, flags);
                }
            }
            return mProviders.queryIntent(intent, resolvedType, flags);
        }
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        ensurePluginFileExists();
        synchronized (mPackages) {
            // Scans every resolved package in HashMap order and returns the first provider whose
            // whole authority string equals name, so a provider listing several authorities
            // matches only that full string.
            final Iterator<PluginPackageParser.Package> i = mPackages.values().iterator();
            while (i.hasNext()) {
                final PluginPackageParser.Package p = i.next();
                if (p.providers != null && p.providers.size() > 0) {
                    for (PluginPackageParser.Provider provider : p.providers) {
                        final ProviderInfo pi = PluginPackageParser.generateProviderInfo(provider, flags);
                        if (pi != null && TextUtils.equals(name, pi.authority)) {
                            return pi;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        ensurePluginFileExists();
        synchronized (mPackages) {
            // A resolved package gets its own generated info; otherwise only a GET_META_DATA
            // request gets an answer, and any other flags give null.
            PluginPackageParser.Package p = mPackages.get(packageName);
            if (p != null) {
                return PluginPackageParser.generateApplicationInfo(p, flags);
            } else if ((flags & PackageManager.GET_META_DATA) != 0) {
                // Builds a copy of the host's ApplicationInfo and merges into its metadata the
                // application metadata of each resolved plugin whose shared user id equals
                // packageName; later plugins in HashMap order overwrite earlier keys.
                ApplicationInfo ai = new ApplicationInfo(PluginApplication.getAppContext().getApplicationInfo());
                if (ai.metaData == null) {
                    ai.metaData = new Bundle();
                }
                Iterator<PluginPackageParser.Package> i = mPackages.values().iterator();
                while (i.hasNext()) {
                    PluginPackageParser.Package pkgP = i.next();
                    if (TextUtils.equals(pkgP.mSharedUserId, packageName) && pkgP.mAppMetaData != null && !pkgP.mAppMetaData.isEmpty()) {
                        ai.metaData.putAll(pkgP.mAppMetaData);
                    }
                }
                return ai;
            } else {
                return null;
            }
        }
    }

    /**
     * Checks run in order: file present, signature, permissions, configuration entry,
     * dependencies, then the install-complete mark. Signature and permission failures also delete
     * the given APK.
     */
    @Override
    public int installPackage(String packagePath, boolean force, int policy) {
        int result = InstallCode.INSTALL_SUCCESS;
        PluginReporter.reportInstall(packagePath, PluginReporter.STATUS_START, "开始安装");
        if (TextUtils.isEmpty(packagePath) || !new File(packagePath).exists()) {
            result = InstallCode.INSTALL_APK_NOT_FOUND;
            PluginReporter.reportInstall(packagePath, PluginReporter.STATUS_FAILED, "安装包不存在");
        } else if (!PackageVerifyer.checkSignature(packagePath)) {
            new File(packagePath).delete();
            result = InstallCode.INSTALL_SIGNATURES_NO_MATCH;
            PluginReporter.reportInstall(packagePath, PluginReporter.STATUS_FAILED, "安装包签名校验失败");
        } else if (!checkPermission(packagePath)) {
            new File(packagePath).delete();
            result = InstallCode.INSTALL_PERMISSIONS_NO_MATCH;
            PluginReporter.reportInstall(packagePath, PluginReporter.STATUS_FAILED, "安装包权限校验失败");
        } else {
            PluginAttribute plugin = PluginHelper.getInstance().parseDependency(new File(packagePath));
            // A package that does not appear in the configured plugin house is rejected before
            // anything is copied. This return also skips the final result variable.
            if (plugin != null && mPluginHouse.get(plugin.mPackageName) == null) {
                PluginReporter.reportInstall(packagePath, PluginReporter.STATUS_FAILED, "安装包配置信息缺失");
                return InstallCode.INSTALL_PACKAGE_CONFIGRATION_MISSING;
            } else if (plugin != null && checkDependency(plugin) != CheckFlag.MATCHED) {
                result = InstallCode.INSTALL_DEPENDENCY_NO_MATCH;
                PluginReporter.reportInstall(packagePath, PluginReporter.STATUS_FAILED, "安装包依赖校验失败");
            } else {
                // A version whose install is already marked complete is not copied again. The call
                // reports success and returns INSTALL_ALREADY_EXISTS.
                if (!MetaManager.getInst().checkInstallComplete(plugin.mPackageName, plugin.mVersionCode)) {
                    MetaManager.getInst().markAsInstalled(plugin.mPackageName, plugin.mVersionCode, false);
                    // The parent of this version's dex cache directory is removed before copying
                    // so no earlier optimized output is reused.
                    File dalvikCacheDir = new File(PluginContext.getDalvikCacheDir(plugin.mPackageName, plugin.mVersionCode));
                    if (dalvikCacheDir.getParentFile() != null && dalvikCacheDir.getParentFile().exists()) {
                        FileUtils.deleteDir(dalvikCacheDir.getParent());
                    }
                    // Lifecycle changes here apply to the newly parsed attribute; the configured
                    // entry in the house is untouched until the replacement step below.
                    plugin.mLifeCycle = LifeCycle.INSTALLING;
                    String sourcePath = PluginContext.getSourceFile(plugin.mPackageName, plugin.mVersionCode);
                    try {
                        IOUtils.copyFile(packagePath, sourcePath);
                    } catch (IOException e) {
                        PluginReporter.reportInstall(packagePath, PluginReporter.STATUS_FAILED, "安装包拷贝失败");
                        plugin.mLifeCycle = LifeCycle.INSTALL_FAILED;
                        // Returns early on a copy failure; result is never assigned on this path,
                        // and the house entry is not replaced.
                        return InstallCode.INSTALL_COPY_APK_FAIL;
                    }
                    String nativeLibraryDir = PluginContext.getNativeLibraryDir(plugin.mPackageName, plugin.mVersionCode);
                    if (NativeLibraryHelper.copyNativeBinaries(new File(sourcePath), new File(nativeLibraryDir), plugin.mPackageName) != NativeLibraryHelper.INSTALL_SUCCEEDED) {
                        PluginReporter.reportInstall(packagePath, PluginReporter.STATUS_FAILED, "安装包的动态库拷贝失败");
                        plugin.mLifeCycle = LifeCycle.INSTALL_FAILED;
                        // A native library copy failure leaves the copied APK in place and builds
                        // no class loader.
                        result = InstallCode.INSTALL_COPY_SO_FAIL;
                    } else {
                        try {
                            final File dataDir = new File(PluginContext.getDataDir(plugin.mPackageName), "files/secondary-dexes");
                            MultiDexExtractor.load(plugin.mPackageName, new File(sourcePath), dataDir, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String dexOutputDir = PluginContext.getDalvikCacheDir(plugin.mPackageName, plugin.mVersionCode);
                        String librarySearchPath = PluginContext.getNativeLibraryDir(plugin.mPackageName, plugin.mVersionCode);
                        ClassLoader parentClassLoader = ClassLoader.getSystemClassLoader();
                        new PluginClassLoader(sourcePath, dexOutputDir, librarySearchPath, parentClassLoader);
                        plugin.mLifeCycle = LifeCycle.INSTALLED;
                        plugin.mPluginPath = sourcePath;
                        MetaManager.getInst().markAsInstalled(plugin.mPackageName, plugin.mVersionCode, true);
                        // The given APK is deleted after a successful install wherever it was
                        // located.
                        new File(packagePath).delete();
                        Logger.d("Install plugin " + plugin.mPackageName + " success");
                        PluginReporter.reportInstall(plugin.mPluginPath, PluginReporter.STATUS_SUCCESS, "安装成功");

                        synchronized (mPluginHouse) {
                            PluginAttribute currentPlugin = mPluginHouse.get(plugin.mPackageName);
                            // The house entry is replaced when it is below ACTIVED and no tryLoad
                            // is pending on it, or when its path is empty. Example: an INSTALLED
                            // entry with a null trigger is replaced; an ACTIVED entry with a path
                            // is kept.
                            if (currentPlugin != null && (currentPlugin.mLifeCycle.getIndex() < LifeCycle.ACTIVED.getIndex() && currentPlugin.mLoadTrigger == null || TextUtils.isEmpty(currentPlugin.mPluginPath))) {
                                // copyIfMissing is called with the configured entry before
                                // forceAdd puts the parsed attribute in its place.
                                plugin.copyIfMissing(currentPlugin);
                                mPluginHouse.forceAdd(plugin);
                                // Resolves at once when the new version is RIGHTNOW, or when the
                                // old entry had already been resolved or had failed, so the
                                // registry switches to the new version's components; otherwise the
                                // new entry waits at INSTALLED.
                                if (plugin.mLoadSign == LoadSign.RIGHTNOW || currentPlugin.mLifeCycle == LifeCycle.RESOLVED || currentPlugin.mLifeCycle == LifeCycle.RESOLVE_FAILED) {
                                    try {
                                        PluginReporter.reportResolve(plugin.mPluginPath, PluginReporter.STATUS_START, "开始解析");
                                        // The old version's components are removed by package name
                                        // before the new source path is scanned.
                                        deletePackageLI(currentPlugin.mPackageName);
                                        plugin.mLifeCycle = LifeCycle.RESOLVING;
                                        scanPackageLI(sourcePath, 0);
                                        plugin.mLifeCycle = LifeCycle.RESOLVED;
                                        Logger.d("Resolve plugin " + plugin.mPackageName + " success");
                                        PluginReporter.reportResolve(plugin.mPluginPath, PluginReporter.STATUS_SUCCESS, "解析成功");
                                    } catch (Exception e) {
                                        plugin.mLifeCycle = LifeCycle.RESOLVE_FAILED;
                                        PluginReporter.reportResolve(plugin.mPluginPath, PluginReporter.STATUS_FAILED, e.getMessage());
                                        Logger.d("Resolve plugin " + plugin.mPackageName + " failed");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // An install already marked complete for this version is reported as a success
                    // while its result code is INSTALL_ALREADY_EXISTS.
                    PluginReporter.reportInstall(packagePath, PluginReporter.STATUS_SUCCESS, "安装成功");
                    result = InstallCode.INSTALL_ALREADY_EXISTS;
                }
            }
        }
        return result;
    }

    /**
     * flags is not read and the result is 0 whether or not the package was known. Components are
     * unregistered before the house entry and the files are removed.
     */
    @Override
    public int deletePackage(String packageName, int flags) {
        PluginAttribute plugin = mPluginHouse.get(packageName);
        if (plugin != null) {
            deletePackageLI(packageName);
            mPluginHouse.remove(packageName);
            FileUtils.deleteDir(PluginContext.getPackageDir(packageName));
            PluginReporter.reportDeleteOK(plugin.mPackageName, plugin.mVersionCode);
        }
        return 0;
    }

    /**
     * 扫描解析apk获取apk中的信息
     */
    private void scanPackageLI(String apkPath, int flags) {
        // A missing or empty path returns without registering anything or throwing; parse
        // exceptions propagate to the caller's catch, which sets RESOLVE_FAILED.
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
            return;
        }
        PluginPackageParser pp = PluginPackageParser.create();
        PluginPackageParser.Package pkg;
        pkg = pp.parsePackage(new File(apkPath), flags);
        if (pkg != null) {
            // All four resolvers and the package map are filled under the mPackages lock that the
            // query methods hold, so a query sees a package either fully registered or not at all.
            // Callers run deletePackageLI first so a rescan does not duplicate filters.
            synchronized (mPackages) {
                if (pkg.activities != null && pkg.activities.size() > 0) {
                    for (PluginPackageParser.Activity a : pkg.activities) {
                        if (a != null) {
                            mActivities.addActivity(a, "activity");
                        }
                    }
                }

                if (pkg.receivers != null && pkg.receivers.size() > 0) {
                    for (PluginPackageParser.Activity a : pkg.receivers) {
                        if (a != null) {
                            mReceivers.addActivity(a, "receiver");
                        }
                    }
                }

                if (pkg.services != null && pkg.services.size() > 0) {
                    for (PluginPackageParser.Service s : pkg.services) {
                        if (s != null) {
                            mServices.addService(s);
                        }
                    }
                }

                if (pkg.providers != null && pkg.providers.size() > 0) {
                    for (PluginPackageParser.Provider p : pkg.providers) {
                        if (p != null) {
                            mProviders.addProvider(p);
                        }
                    }
                }
                // The package is stored under the name its manifest declares, which
                // deletePackageLI later uses to find the components to remove.
                mPackages.put(pkg.packageName, pkg);
            }
        }
    }

    /**
     * Uses the stored Package to remove exactly the components scanPackageLI registered for it; an
     * empty name or an unresolved package is a no-op.
     */
    private void deletePackageLI(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        synchronized (mPackages) {
            PluginPackageParser.Package pkg = mPackages.get(packageName);
            if (pkg != null) {
                if (pkg.activities != null && pkg.activities.size() > 0) {
                    for (PluginPackageParser.Activity a : pkg.activities) {
                        if (a != null) {
                            mActivities.removeActivity(a, "activity");
                        }
                    }
                }

                if (pkg.receivers != null && pkg.receivers.size() > 0) {
                    for (PluginPackageParser.Activity a : pkg.receivers) {
                        if (a != null) {
                            mReceivers.removeActivity(a, "receiver");
                        }
                    }
                }

                if (pkg.services != null && pkg.services.size() > 0) {
                    for (PluginPackageParser.Service s : pkg.services) {
                        if (s != null) {
                            mServices.removeService(s);
                        }
                    }
                }

                if (pkg.providers != null && pkg.providers.size() > 0) {
                    for (PluginPackageParser.Provider p : pkg.providers) {
                        if (p != null) {
                            mProviders.removeProvider(p);
                        }
                    }
                }
                mPackages.remove(packageName);
            }
        }
    }

    /**
     * The host version check against the king attribute comes first. King plugins and plugins
     * without dependencies then match. Each dependency must be configured with a version inside
     * its min and max range, checked by ofRange.
     */
    private CheckFlag checkDependency(PluginAttribute plugin) {
        if (PluginHelper.getInstance().checkHostVersion(plugin, mPluginHouse.getKingPluginAttributes())) {
            if (plugin != null && !plugin.mPluginKing && plugin.mDependOnPlugins != null && plugin.mDependOnPlugins.size() > 0) {
                synchronized (mPluginHouse) {
                    for (Dependency dependency : plugin.mDependOnPlugins) {
                        PluginAttribute dependencyPlugin = mPluginHouse.get(dependency.mPackageName);
                        if (dependencyPlugin == null || !PluginHelper.getInstance().ofRange(dependencyPlugin.mVersionCode, dependency.mMinVersionCode, dependency.mMaxVersionCode)) {
                            return CheckFlag.UNMATCHED;
                        }

                        // The reverse direction is checked too. Example: plugin A at version 5
                        // depends on B; B's own dependency on A allows versions 1 to 4, so A is
                        // rejected.
                        for (int i = 0; dependencyPlugin.mDependOnPlugins != null && i < dependencyPlugin.mDependOnPlugins.size(); i++) {
                            Dependency backDependency = dependencyPlugin.mDependOnPlugins.get(i);
                            if (backDependency != null && TextUtils.equals(plugin.mPackageName, backDependency.mPackageName)
                                    && !PluginHelper.getInstance().ofRange(plugin.mVersionCode, backDependency.mMinVersionCode, backDependency.mMaxVersionCode)) {
                                return CheckFlag.UNMATCHED;
                            }
                        }
                    }
                }
            }
            return CheckFlag.MATCHED;
        }
        return CheckFlag.UNMATCHED;
    }

    /**
     * Holds activity or receiver filters. mAllActivities is keyed by the plugin's component name;
     * mCoupledActivities uses the host package name with the same class name for components whose
     * owner's shared user id is the host package.
     */
    private final class ActivityIntentResolver extends IntentResolver<PluginPackageParser.ActivityIntentInfo, ResolveInfo> {

        private final HashMap<ComponentName, PluginPackageParser.Activity> mAllActivities = new HashMap<ComponentName, PluginPackageParser.Activity>();
        private final HashMap<ComponentName, PluginPackageParser.Activity> mCoupledActivities = new HashMap<ComponentName, PluginPackageParser.Activity>();
        /**
         * Set by each query method and read later by newResult during the same query, so queries
         * on one resolver must not overlap; the outer class runs them under the mPackages lock.
         */
        private int mFlags;

        /**
         * The boolean form keeps only MATCH_DEFAULT_ONLY or nothing in mFlags, so
         * GET_RESOLVED_FILTER cannot be requested through it.
         */
        public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, boolean defaultOnly) {
            mFlags = defaultOnly ? PackageManager.MATCH_DEFAULT_ONLY : 0;
            return super.queryIntent(intent, resolvedType, defaultOnly, 0);
        }

        public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, int flags) {
            mFlags = flags;
            return super.queryIntent(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, 0);
        }

        /**
         * Each component's filter list becomes one array for queryIntentFromList; components
         * without filters are skipped, and a null list returns null rather than an empty list.
         */
        public List<ResolveInfo> queryIntentForPackage(Intent intent, String resolvedType, List<PluginPackageParser.Activity> paList, int flags) {
            if (paList == null) {
                return null;
            }
            mFlags = flags;
            final boolean defaultOnly = (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0;
            final int size = paList.size();
            ArrayList<PluginPackageParser.ActivityIntentInfo[]> listCut = new ArrayList<PluginPackageParser.ActivityIntentInfo[]>(size);
            for (int i = 0; i < size; ++i) {
                List<PluginPackageParser.ActivityIntentInfo> intentFilters = paList.get(i).intents;
                if (intentFilters != null && intentFilters.size() > 0) {
                    PluginPackageParser.ActivityIntentInfo[] array = new PluginPackageParser.ActivityIntentInfo[intentFilters.size()];
                    intentFilters.toArray(array);
                    listCut.add(array);
                }
            }
            return super.queryIntentFromList(intent, resolvedType, defaultOnly, listCut, 0);
        }

        /**
         * Registers the component under its plugin name, and also under the host name when
         * coupled, then adds each filter to the base resolver.
         */
        public final void addActivity(PluginPackageParser.Activity a, String type) {
            ComponentName componentName = new ComponentName(a.info.packageName, a.info.name);
            mAllActivities.put(componentName, a);
            if (TextUtils.equals(a.owner.mSharedUserId, PluginApplication.getAppContext().getPackageName())) {
                ComponentName hostComponentName = new ComponentName(PluginApplication.getAppContext().getPackageName(), a.info.name);
                mCoupledActivities.put(hostComponentName, a);
            }
            if (a.intents != null) {
                final int NI = a.intents.size();
                for (int j = 0; j < NI; j++) {
                    PluginPackageParser.ActivityIntentInfo intent = a.intents.get(j);
                    // Positive priorities on activity filters are reset to 0 in place, so plugin
                    // activities do not outrank others by priority; receiver filters keep their
                    // priority.
                    if (intent.getPriority() > 0 && "activity".equals(type)) {
                        intent.setPriority(0);
                    }
                    addFilter(intent);
                }
            }
        }

        /**
         * Removes the same keys and filters that addActivity added; the coupled alias is removed
         * under the same shared-user-id test.
         */
        public final void removeActivity(PluginPackageParser.Activity a, String type) {
            ComponentName componentName = new ComponentName(a.info.packageName, a.info.name);
            mAllActivities.remove(componentName);
            if (TextUtils.equals(a.owner.mSharedUserId, PluginApplication.getAppContext().getPackageName())) {
                ComponentName hostComponentName = new ComponentName(PluginApplication.getAppContext().getPackageName(), a.info.name);
                mCoupledActivities.remove(hostComponentName);
            }
            if (a.intents != null) {
                int NI = a.intents.size();
                for (int j = 0; j < NI; j++) {
                    PluginPackageParser.ActivityIntentInfo intent = a.intents.get(j);
                    removeFilter(intent);
                }
            }
        }

        @Override
        protected PluginPackageParser.ActivityIntentInfo[] newArray(int size) {
            return new PluginPackageParser.ActivityIntentInfo[size];
        }

        @Override
        protected boolean isPackageForFilter(String packageName, PluginPackageParser.ActivityIntentInfo info) {
            // Lets the base resolver tell which package a filter belongs to by the activity's
            // package name.
            return TextUtils.equals(packageName, info.activity.info.packageName);
        }

        @Override
        protected boolean allowFilterResult(PluginPackageParser.ActivityIntentInfo filter, List<ResolveInfo> dest) {
            // Rejects a filter whose activity already has a result, so an activity with several
            // matching filters appears once. Name and package are compared with == on the string
            // references.
            boolean allow = true;
            for (int i = dest.size() - 1; i >= 0; i--) {
                ActivityInfo destInfo = dest.get(i).activityInfo;
                if (destInfo.name == filter.activity.info.name && destInfo.packageName == filter.activity.info.packageName) {
                    allow = false;
                    break;
                }
            }
            return allow;
        }

        @Override
        protected ResolveInfo newResult(PluginPackageParser.ActivityIntentInfo filter, int match, int userId) {
            // The info is generated with flags 0, not the query's flags; a null info yields no
            // result for this filter.
            final ActivityInfo ai = PluginPackageParser.generateActivityInfo(filter.activity, 0);
            if (ai == null) {
                return null;
            }
            final ResolveInfo res = new ResolveInfo();
            res.activityInfo = ai;
            if ((mFlags & PackageManager.GET_RESOLVED_FILTER) != 0) {
                res.filter = filter;
            }
            // isDefault is computed only when MATCH_DEFAULT_ONLY was requested; otherwise every
            // result is marked non-default.
            if ((mFlags & PackageManager.MATCH_DEFAULT_ONLY) != 0) {
                res.isDefault = filter.hasCategory(Intent.CATEGORY_DEFAULT);
            } else {
                res.isDefault = false;
            }
            res.resolvePackageName = ai.packageName;
            res.labelRes = ai.labelRes;
            res.icon = ai.icon;
            res.specificIndex = 1;
            res.preferredOrder = 0;
            res.priority = filter.getPriority();
            res.match = match;
            return res;
        }

        @Override
        protected void sortResults(List<ResolveInfo> results) {
            // Ordering is left to the shared ResolvePriorityComparator.
            Collections.sort(results, mResolvePrioritySorter);
        }
    }

    /**
     * Same layout as the activity resolver, for services: plugin-name and host-alias maps plus
     * per-query flags read by newResult.
     */
    private final class ServiceIntentResolver extends IntentResolver<PluginPackageParser.ServiceIntentInfo, ResolveInfo> {
        private final HashMap<ComponentName, PluginPackageParser.Service> mAllServices = new HashMap<ComponentName, PluginPackageParser.Service>();
        private final HashMap<ComponentName, PluginPackageParser.Service> mCoupledServices = new HashMap<ComponentName, PluginPackageParser.Service>();
        private int mFlags;

        public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, boolean defaultOnly) {
            mFlags = defaultOnly ? PackageManager.MATCH_DEFAULT_ONLY : 0;
            return super.queryIntent(intent, resolvedType, defaultOnly, 0);
        }

        public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, int flags) {
            mFlags = flags;
            return super.queryIntent(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, 0);
        }

        public List<ResolveInfo> queryIntentForPackage(Intent intent, String resolvedType, List<PluginPackageParser.Service> psList, int flags) {
            if (psList == null) {
                return null;
            }
            mFlags = flags;
            final boolean defaultOnly = (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0;
            final int size = psList.size();
            ArrayList<PluginPackageParser.ServiceIntentInfo[]> listCut = new ArrayList<PluginPackageParser.ServiceIntentInfo[]>(size);
            for (int i = 0; i < size; ++i) {
                List<PluginPackageParser.ServiceIntentInfo> intentFilters = psList.get(i).intents;
                if (intentFilters != null && intentFilters.size() > 0) {
                    PluginPackageParser.ServiceIntentInfo[] array = new PluginPackageParser.ServiceIntentInfo[intentFilters.size()];
                    intentFilters.toArray(array);
                    listCut.add(array);
                }
            }
            return super.queryIntentFromList(intent, resolvedType, defaultOnly, listCut, 0);
        }

        /**
         * Unlike addActivity, filter priorities are kept as parsed.
         */
        public final void addService(PluginPackageParser.Service s) {
            ComponentName componentName = new ComponentName(s.info.packageName, s.info.name);
            mAllServices.put(componentName, s);
            if (TextUtils.equals(s.owner.mSharedUserId, PluginApplication.getAppContext().getPackageName())) {
                ComponentName hostComponentName = new ComponentName(PluginApplication.getAppContext().getPackageName(), s.info.name);
                mCoupledServices.put(hostComponentName, s);
            }
            if (s.intents != null) {
                int NI = s.intents.size();
                for (int j = 0; j < NI; j++) {
                    PluginPackageParser.ServiceIntentInfo intent = s.intents.get(j);
                    addFilter(intent);
                }
            }
        }


        /**
         * Mirrors addService, removing both map keys and every filter.
         */
        public final void removeService(PluginPackageParser.Service s) {
            ComponentName componentName = new ComponentName(s.info.packageName, s.info.name);
            mAllServices.remove(componentName);
            if (TextUtils.equals(s.owner.mSharedUserId, PluginApplication.getAppContext().getPackageName())) {
                ComponentName hostComponentName = new ComponentName(PluginApplication.getAppContext().getPackageName(), s.info.name);
                mCoupledServices.remove(hostComponentName);
            }
            if (s.intents != null) {
                int NI = s.intents.size();
                for (int j = 0; j < NI; j++) {
                    PluginPackageParser.ServiceIntentInfo intent = s.intents.get(j);
                    removeFilter(intent);
                }
            }
        }

        @Override
        protected boolean allowFilterResult(PluginPackageParser.ServiceIntentInfo filter, List<ResolveInfo> dest) {
            // Keeps one result per service, comparing name and package by string reference as the
            // activity resolver does.
            boolean allow = true;
            for (int i = dest.size() - 1; i >= 0; i--) {
                ServiceInfo destInfo = dest.get(i).serviceInfo;
                if (destInfo.name == filter.service.info.name && destInfo.packageName == filter.service.info.packageName) {
                    allow = false;
                    break;
                }
            }
            return allow;
        }

        @Override
        protected PluginPackageParser.ServiceIntentInfo[] newArray(int size) {
            return new PluginPackageParser.ServiceIntentInfo[size];
        }

        @Override
        protected boolean isPackageForFilter(String packageName, PluginPackageParser.ServiceIntentInfo info) {
            return TextUtils.equals(packageName, info.service.info.packageName);
        }

        @Override
        protected ResolveInfo newResult(PluginPackageParser.ServiceIntentInfo filter, int match, int userId) {
            // Generated with flags 0; the query's flags only decide whether the filter is attached
            // and how isDefault is set.
            final ServiceInfo si = PluginPackageParser.generateServiceInfo(filter.service, 0);
            if (si == null) {
                return null;
            }
            final ResolveInfo res = new ResolveInfo();
            res.serviceInfo = si;
            if ((mFlags & PackageManager.GET_RESOLVED_FILTER) != 0) {
                res.filter = filter;
            }
            if ((mFlags & PackageManager.MATCH_DEFAULT_ONLY) != 0) {
                res.isDefault = filter.hasCategory(Intent.CATEGORY_DEFAULT);
            } else {
                res.isDefault = false;
            }
            res.preferredOrder = 0;
            res.resolvePackageName = si.packageName;
            res.icon = si.icon;
            res.specificIndex = 1;
            res.labelRes = si.labelRes;
            res.priority = filter.getPriority();
            res.match = match;
            return res;
        }

        @Override
        protected void sortResults(List<ResolveInfo> results) {
            Collections.sort(results, mResolvePrioritySorter);
        }
    }

    /**
     * Same layout again for content providers, with plugin-name and host-alias maps.
     */
    private final class ProviderIntentResolver extends IntentResolver<PluginPackageParser.ProviderIntentInfo, ResolveInfo> {
        private final HashMap<ComponentName, PluginPackageParser.Provider> mAllProviders = new HashMap<ComponentName, PluginPackageParser.Provider>();
        private final HashMap<ComponentName, PluginPackageParser.Provider> mCoupledProviders = new HashMap<ComponentName, PluginPackageParser.Provider>();
        private int mFlags;

        public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, boolean defaultOnly) {
            mFlags = defaultOnly ? PackageManager.MATCH_DEFAULT_ONLY : 0;
            return super.queryIntent(intent, resolvedType, defaultOnly, 0);
        }

        public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, int flags) {
            mFlags = flags;
            return super.queryIntent(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, 0);
        }

        public List<ResolveInfo> queryIntentForPackage(Intent intent, String resolvedType, List<PluginPackageParser.Provider> pList, int flags) {
            if (pList == null) {
                return null;
            }
            mFlags = flags;
            final boolean defaultOnly = (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0;
            final int size = pList.size();
            ArrayList<PluginPackageParser.ProviderIntentInfo[]> listCut = new ArrayList<PluginPackageParser.ProviderIntentInfo[]>(size);
            for (int i = 0; i < size; ++i) {
                List<PluginPackageParser.ProviderIntentInfo> intentFilters = pList.get(i).intents;
                if (intentFilters != null && intentFilters.size() > 0) {
                    PluginPackageParser.ProviderIntentInfo[] array = new PluginPackageParser.ProviderIntentInfo[intentFilters.size()];
                    intentFilters.toArray(array);
                    listCut.add(array);
                }
            }
            return super.queryIntentFromList(intent, resolvedType, defaultOnly, listCut, 0);
        }

        /**
         * Registers the provider under both keys when coupled and adds its filters with their
         * parsed priorities.
         */
        public final void addProvider(PluginPackageParser.Provider p) {
            ComponentName componentName = new ComponentName(p.info.packageName, p.info.name);
            mAllProviders.put(componentName, p);
            if (TextUtils.equals(p.owner.mSharedUserId, PluginApplication.getAppContext().getPackageName())) {
                ComponentName hostComponentName = new ComponentName(PluginApplication.getAppContext().getPackageName(), p.info.name);
                mCoupledProviders.put(hostComponentName, p);
            }
            if (p.intents != null) {
                final int NI = p.intents.size();
                for (int j = 0; j < NI; j++) {
                    PluginPackageParser.ProviderIntentInfo intent = p.intents.get(j);
                    addFilter(intent);
                }
            }
        }

        /**
         * Removes what addProvider registered.
         */
        public final void removeProvider(PluginPackageParser.Provider p) {
            ComponentName componentName = new ComponentName(p.info.packageName, p.info.name);
            mAllProviders.remove(componentName);
            if (TextUtils.equals(p.owner.mSharedUserId, PluginApplication.getAppContext().getPackageName())) {
                ComponentName hostComponentName = new ComponentName(PluginApplication.getAppContext().getPackageName(), p.info.name);
                mCoupledProviders.remove(hostComponentName);
            }
            if (p.intents != null) {
                final int NI = p.intents.size();
                for (int j = 0; j < NI; j++) {
                    PluginPackageParser.ProviderIntentInfo intent = p.intents.get(j);
                    removeFilter(intent);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected boolean allowFilterResult(PluginPackageParser.ProviderIntentInfo filter, List<ResolveInfo> dest) {
            // Keeps one result per provider, comparing name and package by string reference.
            boolean allow = true;
            for (int i = dest.size() - 1; i >= 0; i--) {
                ProviderInfo destInfo = dest.get(i).providerInfo;
                if (destInfo.name == filter.provider.info.name && destInfo.packageName == filter.provider.info.packageName) {
                    allow = false;
                    break;
                }
            }
            return allow;
        }

        @Override
        protected PluginPackageParser.ProviderIntentInfo[] newArray(int size) {
            return new PluginPackageParser.ProviderIntentInfo[size];
        }

        @Override
        protected boolean isPackageForFilter(String packageName, PluginPackageParser.ProviderIntentInfo info) {
            return TextUtils.equals(packageName, info.provider.info.packageName);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected ResolveInfo newResult(PluginPackageParser.ProviderIntentInfo filter, int match, int userId) {
            // Generated with flags 0; a null info drops this filter's match.
            final ProviderInfo pi = PluginPackageParser.generateProviderInfo(filter.provider, 0);
            if (pi == null) {
                return null;
            }
            final ResolveInfo res = new ResolveInfo();
            res.providerInfo = pi;
            if ((mFlags & PackageManager.GET_RESOLVED_FILTER) != 0) {
                res.filter = filter;
            }
            if ((mFlags & PackageManager.MATCH_DEFAULT_ONLY) != 0) {
                res.isDefault = filter.hasCategory(Intent.CATEGORY_DEFAULT);
            } else {
                res.isDefault = false;
            }
            res.preferredOrder = 0;
            res.resolvePackageName = pi.packageName;
            res.icon = pi.icon;
            res.specificIndex = 1;
            res.labelRes = pi.labelRes;
            res.priority = filter.getPriority();
            res.match = match;
            return res;
        }

        @Override
        protected void sortResults(List<ResolveInfo> results) {
            Collections.sort(results, mResolvePrioritySorter);
        }
    }

    /**
     * One comparator instance is shared by all three resolvers' sortResults.
     */
    private static final Comparator<ResolveInfo> mResolvePrioritySorter = new ResolvePriorityComparator();
}
