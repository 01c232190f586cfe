/*
 * Process-wide registry of modules, built once from the application context. Loading first
 * registers the Application itself as "app_module" and starts it eagerly. It then reads manifest
 * meta-data entries named "module_info#<name>", whose JSON values give a contextClass and a
 * lazyLoad flag. Lazy modules are started later through initModule, which ServiceManager and
 * ProviderManager call, via instanceOrNull, when an annotated key names a module.
 */
package com.bytedance.module.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class ModuleManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile ModuleManager instance;
    /** The manager whose loadModules is running, for the calls that its modules make meanwhile. */
    private static ModuleManager loading;
    private static final boolean DEBUG = DebugConfig.debug;
    /**
     * Keyed by module name. Entries are added only after any eager init, and initModule may read
     * the map from any thread.
     */
    final Map<String, ModuleInfo> modules = new ConcurrentHashMap<>();
    private Context appContext;

    public static ModuleManager getInstance(Context appContext) {
        // Double-checked locking on a volatile field; loadModules runs once, inside the lock, and
        // the manager is published when it is done. A module that it starts (a ModuleApplication)
        // asks again on the same thread and gets the manager being loaded.
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    if (loading != null) {
                        return loading;
                    }
                    loading = new ModuleManager(appContext);
                    loading.loadModules();
                    instance = loading;
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until loading has finished, so lookups made during loading cannot start lazy
     * modules by annotation.
     */
    static ModuleManager instanceOrNull() {
        return instance;
    }

    private ModuleManager(Context appContext) {
        // Stores only the application context; a null argument throws NullPointerException here.
        this.appContext = appContext.getApplicationContext();
    }

    private void loadModules() {
        if (appContext instanceof ModuleCallbacks) {
            ModuleCallbacks appModuleCallback = (ModuleCallbacks) appContext;
            // createModuleInfo fills contextClassName with the Application's class name, which
            // registerModule later compares against each manifest module.
            ModuleInfo appModuleInfo = createModuleInfo("app_module", appModuleCallback, null);
            registerModule(appModuleInfo, false);
        }
        try {
            PackageManager packageManager = appContext.getPackageManager();
            if (packageManager != null) {
                // Example: for the key "module_info#feed", the '#' is at index 11, so moduleName
                // is "feed". The bare key "module_info#" fails the length check and is skipped.
                ApplicationInfo appInfo = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    Set<String> keys = appInfo.metaData.keySet();
                    if (keys != null && !keys.isEmpty()) {
                        for (String key : keys) {
                            if (!TextUtils.isEmpty(key) && key.startsWith("module_info#")) {
                                int index = key.indexOf("#");
                                if (index >= 0 && index + 1 < key.length()) {
                                    String moduleName = key.substring(index + 1);
                                    // Bundle.getString returns null for a value that is not a
                                    // string, and addModule then rejects it.
                                    String info = appInfo.metaData.getString(key);
                                    addModule(moduleName, info);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // In release builds the manager is still published, holding whatever modules were
            // registered before the failure.
            e.printStackTrace();
            if (DEBUG) {
                Log.d("ModuleContainer", "init exception: " + Log.getStackTraceString(e));
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Example: info {"contextClass":"a.b.FeedModule","lazyLoad":false} registers the module and
     * starts it at once. A missing contextClass gives "" and registers nothing; lazyLoad defaults
     * to true. Invalid JSON throws JSONException, which is caught.
     */
    public boolean addModule(String moduleName, String info) {
        boolean result = false;
        if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(info)) {
            try {
                JSONObject config = new JSONObject(info);
                ModuleInfo moduleInfo = createModuleInfo(moduleName, null, config.optString("contextClass"));
                result = registerModule(moduleInfo, config.optBoolean("lazyLoad", true));
            } catch (Throwable e) {
                e.printStackTrace();
                if (DEBUG) {
                    Log.d("ModuleContainer", "add module exception, moduleName = " + moduleName +", config = " + info + ", exception = " + Log.getStackTraceString(e));
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    public boolean initModule(String moduleName) {
        boolean result = false;
        if (!TextUtils.isEmpty(moduleName)) {
            ModuleInfo moduleInfo = modules.get(moduleName);
            if (moduleInfo != null) {
                // Returns false for an unknown name. A module that is already started answers true
                // without calling init.
                result = moduleInfo.isInited() || moduleInfo.init(appContext);
            }
        }
        return result;
    }

    ModuleInfo createModuleInfo(String moduleName, ModuleCallbacks moduleCallbacks, String contextClassName) {
        ModuleInfo moduleInfo = null;
        // Returns null unless there is a name and either a callbacks object or a class name; a
        // missing class name falls back to the callbacks' own class.
        if (!TextUtils.isEmpty(moduleName) && (moduleCallbacks != null || !TextUtils.isEmpty(contextClassName))) {
            moduleInfo = new ModuleInfo();
            moduleInfo.name = moduleName;
            moduleInfo.context = moduleCallbacks;
            moduleInfo.contextClassName = contextClassName;
            if (TextUtils.isEmpty(moduleInfo.contextClassName) && moduleCallbacks != null) {
                moduleInfo.contextClassName = moduleCallbacks.getClass().getName();
            }
        }
        return moduleInfo;
    }

    boolean registerModule(ModuleInfo info, boolean lazyLoad) {
        boolean result = false;
        if (info != null) {
            // In release builds a duplicate name silently replaces the earlier entry.
            if (DEBUG && modules.containsKey(info.name)) {
                throw new IllegalStateException("module[" + info.name + "] already exists.");
            }
            ModuleInfo appModuleInfo = modules.get("app_module");
            // A module whose contextClass is the Application's class reuses the app module's
            // callbacks object and inited flag instead of creating a second instance. When
            // app_module itself registers, the map is still empty, so this step is skipped.
            if (appModuleInfo != null && TextUtils.equals(appModuleInfo.contextClassName, info.contextClassName)) {
                String tmp = info.name;
                appModuleInfo.copyTo(info);
                info.name = tmp;
            }
            // Eager init runs before the put. A module that fails to start is still registered,
            // not started, so initModule can retry it.
            if (!lazyLoad && !info.isInited()) {
                info.init(appContext);
            }
            modules.put(info.name, info);
            if (DEBUG) {
                Log.d("ModuleContainer", "add module: moduleName = " + info.name + ", moduleInfo = " + info);
            }
            result = true;
        }
        return result;
    }

}
