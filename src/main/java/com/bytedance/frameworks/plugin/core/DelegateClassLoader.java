/*
 * A ClassLoader that inject() places as the parent of the application's class loader, so any class
 * the original parent chain cannot resolve reaches this findClass. findClass tries, in order: the
 * boot loader, the already-loaded and own classes of the loader that defined PluginApplication
 * (through reflected ClassLoader methods), the cached plugin loaders, and finally installed
 * plugins that have no loader yet, which it loads or preloads on demand. The last error seen is
 * kept and becomes the cause of ClassNotFoundException when nothing matches.
 */
package com.bytedance.frameworks.plugin.core;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.helper.ActivityThreadHelper;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class DelegateClassLoader extends ClassLoader {

    private ClassLoader bootClassLoader;
    private Method findClassMethod;
    private Method findLoadedClassMethod;

    public DelegateClassLoader(ClassLoader parent) {
        super(parent);
        // Captured in the constructor, which inject() runs before reparenting, so this is the app
        // loader's original parent and not this delegate.
        bootClassLoader = PluginApplication.getAppContext().getClassLoader().getParent();
        // These reflected handles let findClass call another loader's protected findClass and
        // findLoadedClass. Each step checks its handle for null before using it.
        findClassMethod = MethodUtils.getAccessibleMethod(ClassLoader.class, "findClass", String.class);
        findLoadedClassMethod = MethodUtils.getAccessibleMethod(ClassLoader.class, "findLoadedClass", String.class);
    }

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        // An empty name returns null rather than throwing.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Class<?> clazz = null;
        Throwable lastThrowable = null;

        // Step-1: find from boot classloader.
        if (bootClassLoader != null) {
            try {
                clazz = bootClassLoader.loadClass(className);
            } catch (Throwable thr) {
                lastThrowable = thr;
            }
        }

        // Step-2: use reflacted findLoadedClass method.
        if (clazz == null && findLoadedClassMethod != null) {
            try {
                // findLoadedClass returns only classes that loader has already defined, so it is a
                // cheap check before a full search.
                clazz = (Class<?>) findLoadedClassMethod.invoke(PluginApplication.class.getClassLoader(), className);
            } catch (Throwable thr) {
                lastThrowable = thr;
            }
        }

        // Step-3: use reflected findClass method.
        if (clazz == null && findClassMethod != null) {
            try {
                // Calling findClass directly searches that loader's own entries without going
                // through its parent chain, which now contains this delegate.
                clazz = (Class<?>) findClassMethod.invoke(PluginApplication.class.getClassLoader(), className);
            } catch (Throwable thr) {
                lastThrowable = thr;
            }
        }

        // Step-4: find from all loaded classloaders.
        if (clazz == null) {
            // Searches the loaders of plugins already loaded in this process, excluding those the
            // helper treats as standalone. The first loader that returns a class wins.
            List<PluginClassLoader> cachedLoaders = ActivityThreadHelper.cachedLoadersWithoutStandalone();
            if (cachedLoaders != null && cachedLoaders.size() > 0) {
                for (PluginClassLoader classLoader : cachedLoaders) {
                    try {
                        clazz = classLoader.findClassFromCurrent(className);
                    } catch (Throwable thr) {
                        lastThrowable = thr;
                    }
                    if (clazz != null) {
                        break;
                    }
                }
            }
        }

        // Step-5: check out and load from standalone apk
        if (clazz == null) {
            // Considers only plugins that have no loader yet, and only the first one whose package
            // name plus a dot prefixes the class name; for example, class com.x.a.Foo matches
            // package com.x.a. This step may block in waitForReady, then loads, preloads and
            // activates that plugin before searching it.
            for (String packageName : PluginPackageManager.getExistedPluginPackageNames()) {
                PluginClassLoader existedClassLoader = ActivityThreadHelper.getPluginClassLoader(packageName);
                if (existedClassLoader != null) {
                    continue;
                }
                if (className.startsWith(packageName + ".")) {
                    if (!PluginPackageManager.isReady()) {
                        PluginPackageManager.waitForReady();
                    }
                    PluginPackageManager.tryLoad(packageName);
                    ApplicationInfo applicationInfo = PluginPackageManager.getApplicationInfo(packageName, 0);
                    if (applicationInfo != null && !TextUtils.isEmpty(applicationInfo.className)) {
                        // create plugin process clasloader if not exist
                        ActivityThreadHelper.preLoadPluginApk(applicationInfo, null);
                        PluginPackageManager.activate(applicationInfo.packageName);
                        PluginClassLoader pluginClassLoader = ActivityThreadHelper.getPluginClassLoader(packageName);
                        if (pluginClassLoader != null) {
                            try {
                                clazz = pluginClassLoader.findClassFromCurrent(className);
                            } catch (Throwable thr) {
                                lastThrowable = thr;
                            }
                        }
                    }
                    // only the first matching package is tried
                    break;
                }
            }
        }

        // Step-6：find from standalone plugin only preload.
        if (clazz == null) {
            // Broader fallback without the package-name match: every installed plugin is searched.
            // Any plugin that lacks a loader but has a non-empty application class name is
            // preloaded first, without activation, so one miss here can preload several plugins.
            for (String packageName : PluginPackageManager.getExistedPluginPackageNames()) {
                PluginClassLoader pluginClassLoader = ActivityThreadHelper.getPluginClassLoader(packageName);
                if (pluginClassLoader == null) {
                    ApplicationInfo applicationInfo = PluginPackageManager.getApplicationInfo(packageName, 0);
                    if (applicationInfo != null && !TextUtils.isEmpty(applicationInfo.className)) {
                        ActivityThreadHelper.preLoadPluginApk(applicationInfo, null);
                        pluginClassLoader = ActivityThreadHelper.getPluginClassLoader(packageName);
                    }
                }

                if (pluginClassLoader != null) {
                    try {
                        clazz = pluginClassLoader.findClassFromCurrent(className);
                    } catch (Throwable thr) {
                        lastThrowable = thr;
                    }

                    if (clazz != null) {
                        break;
                    }
                }
            }
        }

        // If nothing matched and no step threw, null is returned instead of an exception.
        if (clazz == null && lastThrowable != null) {
            throw new ClassNotFoundException(className + " not found", lastThrowable);
        }
        return clazz;
    }

    /**
     * Requires PluginApplication's context to exist. Afterwards, every app class lookup that the
     * original parent misses reaches findClass above.
     */
    public static void inject() {
        ClassLoader appClassLoader = PluginApplication.getAppContext().getClassLoader();
        ClassLoader delegateClassLoader = new DelegateClassLoader(appClassLoader.getParent());
        setParent(appClassLoader, delegateClassLoader);
    }

    /**
     * Writes the private parent field of java.lang.ClassLoader by reflection. Each reflective
     * failure is rethrown as a RuntimeException.
     */
    private static void setParent(ClassLoader classLoader, ClassLoader newParent) {
        try {
            Field parent = ClassLoader.class.getDeclaredField("parent");
            parent.setAccessible(true);
            parent.set(classLoader, newParent);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
