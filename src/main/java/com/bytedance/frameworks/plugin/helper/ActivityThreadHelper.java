package com.bytedance.frameworks.plugin.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.DelegateContext;
import com.bytedance.frameworks.plugin.core.PluginClassLoader;
import com.bytedance.frameworks.plugin.core.PluginContext;
import com.bytedance.frameworks.plugin.core.ResourcesManager;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;
import com.bytedance.frameworks.plugin.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Access to the process's ActivityThread, and the plugins loaded into this process: one class
 * loader and one Application per plugin package.
 */
public class ActivityThreadHelper {

    private static final Map<String, PluginClassLoader> sClassLoaders = new HashMap<>();
    private static final Map<String, Application> sApplications = new HashMap<>();

    public static Object currentActivityThread() {
        try {
            Method method = MethodUtils.getAccessibleMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
            return method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static PluginClassLoader getPluginClassLoader(String packageName) {
        synchronized (sClassLoaders) {
            return sClassLoaders.get(packageName);
        }
    }

    /**
     * The loaders of the plugins that run inside the host, the ones the delegate class loader
     * searches.
     */
    public static List<PluginClassLoader> cachedLoadersWithoutStandalone() {
        List<PluginClassLoader> result = new ArrayList<>();
        synchronized (sClassLoaders) {
            for (Map.Entry<String, PluginClassLoader> entry : sClassLoaders.entrySet()) {
                if (!PluginPackageManager.isStandalone(entry.getKey())) {
                    result.add(entry.getValue());
                }
            }
        }
        return result;
    }

    /**
     * Loads the plugin of applicationInfo into this process once: its class loader over the
     * installed APK, its resources joined to the host's when it shares them, and its Application,
     * created and started. componentInfo is the component about to run, or null.
     */
    public static void preLoadPluginApk(ApplicationInfo applicationInfo, ComponentInfo componentInfo) {
        if (applicationInfo == null || TextUtils.isEmpty(applicationInfo.packageName)) {
            return;
        }
        String packageName = applicationInfo.packageName;
        PluginClassLoader classLoader;
        synchronized (sClassLoaders) {
            if (sClassLoaders.containsKey(packageName)) {
                return;
            }
            int version = PluginPackageManager.getInstalledPluginVersion(packageName);
            classLoader = new PluginClassLoader(applicationInfo.sourceDir,
                    PluginContext.getDalvikCacheDir(packageName, version),
                    applicationInfo.nativeLibraryDir, PluginApplication.class.getClassLoader());
            sClassLoaders.put(packageName, classLoader);
        }
        Context appContext = PluginApplication.getAppContext();
        if (PluginPackageManager.shareResources(packageName)) {
            try {
                ResourcesManager.getRef().getResources(appContext.getResources(), applicationInfo.sourceDir);
            } catch (Exception e) {
                Logger.e("add plugin resources failed: " + e);
            }
        }
        if (!TextUtils.isEmpty(applicationInfo.className)) {
            try {
                Application application = (Application) classLoader.loadClass(applicationInfo.className).newInstance();
                Method attach = MethodUtils.getAccessibleMethod(Application.class, "attach", Context.class);
                attach.invoke(application, new DelegateContext(appContext, classLoader));
                synchronized (sApplications) {
                    sApplications.put(packageName, application);
                }
                application.onCreate();
            } catch (Exception e) {
                Logger.e("create plugin application failed: " + e);
            }
        }
    }
}
