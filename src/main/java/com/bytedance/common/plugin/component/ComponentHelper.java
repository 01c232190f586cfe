/*
 * Creates plugin component instances by reflection and grafts the system-assigned state of a
 * registered proxy component onto them, so they can run in its place. Loading goes through
 * loadClass, which needs a public no-argument constructor. Each typed loader returns null on any
 * failure or wrong type. Both attach overloads first make the proxy the plugin's base context,
 * then copy the proxy's framework fields into the plugin's fields of the same names.
 * tryConvertPlugin2Proxy works in the other direction, rewriting intents aimed at plugin classes
 * so they target the registered proxy classes.
 */
package com.bytedance.common.plugin.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;

import com.bytedance.common.plugin.framework.PluginManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.reflect.ReflectionWrapper;

public class ComponentHelper {

    /**
     * Tells tryConvertPlugin2Proxy how to resolve an intent with no explicit component; only
     * ACTIVITY and SERVICE trigger a lookup.
     */
    public enum COMPONENT_TYPE {
        ACTIVITY, SERVICE, PROVIDER, RECEIVER
    }

    /**
     * Returns null when the loader is null, the name is null or empty, or loading or instantiation
     * throws anything, such as a missing class or a constructor that needs arguments.
     */
    private static Object loadClass(ClassLoader loader, String className) {
        Object instance = null;
        if (loader != null && !TextUtils.isEmpty(className)) {
            try {
                Class<?> clz = loader.loadClass(className);
                instance = clz.newInstance();
            } catch (Throwable t) {
            }
        }
        return instance;
    }

    public static Activity loadPluginActivity(ClassLoader loader, String className) {
        Object instance = loadClass(loader, className);
        // instanceof is false for null, so both a failed load and a class of the wrong type yield
        // null.
        return instance instanceof Activity ? (Activity) instance : null;
    }

    /**
     * A no-op if any argument is null. It expects the system to have attached the proxy already,
     * because the proxy's window, intent and fields are read without checks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void attach(Activity proxyActivity, Activity pluginActivity, ReflectionWrapper proxyRef, ReflectionWrapper pluginRef) {
        if (proxyActivity == null || pluginActivity == null || proxyRef == null || pluginRef == null) {
            return;
        }
        // Runs first so the plugin's base context is the proxy, and context calls the plugin makes
        // are answered by the proxy.
        pluginRef.invoke("attachBaseContext", new Class[] { Context.class }, new Object[] { proxyActivity });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Connects the plugin's own fragment manager to the plugin activity so its
                // fragments are hosted there. Failures are only printed, and the rest of the
                // attach continues.
                Object mFragments = pluginRef.get("mFragments", new Class[] { Class.forName("android.app.FragmentManagerImpl") });
                if (mFragments != null) {
                    ReflectionWrapper.wrap(mFragments).invoke("attachActivity", new Class[] { Activity.class, Class.forName("android.app.FragmentContainer"), Fragment.class }, new Object[] { pluginActivity, pluginRef.get("mContainer", new Class[] { Class.forName("android.app.FragmentContainer") }), null });
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        Window window = proxyActivity.getWindow();
        // The proxy's window now reports key, touch, menu and focus events to the plugin instead
        // of the proxy.
        window.setCallback(pluginActivity);
        LayoutInflater layoutInflater = window.getLayoutInflater();
        if (layoutInflater != null) {
            ReflectionWrapper layoutInflaterRef = ReflectionWrapper.wrap(layoutInflater);
            try {
                // Makes the plugin the inflater's private factory, as the system does for an
                // activity; if the call throws, it is ignored.
                layoutInflaterRef.invoke("setPrivateFactory", new Class[] { LayoutInflater.Factory2.class }, new Object[] { pluginActivity });
            } catch (Throwable t) {

            }
        }
        // From here on, the plugin receives the proxy's window, thread, token, application,
        // intent, activity info and configuration. Framework code reading these fields on the
        // plugin then sees the values the system gave the proxy.
        pluginRef.set("mWindow", window);
        pluginRef.set("mUiThread", Thread.currentThread());
        pluginRef.set("mMainThread", proxyRef.get("mMainThread", new Class[0]));

        // The instrumentation comes from the plugin framework's manager rather than from the
        // proxy.
        pluginRef.set("mInstrumentation", PluginManager.getInstance().getInstrumentation());
        pluginRef.set("mToken", proxyRef.get("mToken", new Class[0]));
        pluginRef.set("mIdent", proxyRef.get("mIdent", new Class[0]));

        pluginRef.set("mApplication", proxyActivity.getApplication());
        pluginRef.set("mIntent", proxyActivity.getIntent());
        pluginRef.set("mComponent", proxyActivity.getIntent().getComponent());
        pluginRef.set("mActivityInfo", proxyRef.get("mActivityInfo", new Class[0]));

        pluginActivity.setTitle(proxyActivity.getTitle());
        pluginRef.set("mParent", proxyRef.get("mParent", new Class[0]));
        pluginRef.set("mEmbeddedID", proxyRef.get("mEmbeddedID", new Class[0]));
        // Older platform versions keep retained instances in differently named fields, hence the
        // version split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pluginRef.set("mLastNonConfigurationInstances", proxyRef.get("mLastNonConfigurationInstances", new Class[0]));
        } else {
            pluginRef.set("mLastNonConfigurationInstance", proxyRef.get("mLastNonConfigurationInstance", new Class[0]));
            pluginRef.set("mLastNonConfigurationChildInstances", proxyRef.get("mLastNonConfigurationChildInstances", new Class[0]));
        }
        pluginRef.set("mWindowManager", window.getWindowManager());
        pluginRef.set("mCurrentConfig", proxyRef.get("mCurrentConfig", new Class[0]));

        // 将当前Activity的BaseContext的OuterContext设为插件Activity
        ReflectionWrapper proxyBaseContextRef = ReflectionWrapper.wrap(proxyActivity.getBaseContext());
        proxyBaseContextRef.invoke("setOuterContext", new Class[] { Context.class }, new Object[] { pluginActivity });
    }

    public static Service loadPluginService(ClassLoader loader, String className) {
        Object instance = loadClass(loader, className);
        return instance instanceof Service ? (Service) instance : null;
    }

    /**
     * Same pattern for services: the base context comes first, then the thread, class name, token,
     * application, activity manager and start-compatibility flag are copied from the proxy. Null
     * arguments make it a no-op.
     */
    public static void attach(Service proxyService, Service pluginService, ReflectionWrapper proxyRef, ReflectionWrapper pluginRef) {
        if (proxyService == null || pluginService == null || proxyRef == null || pluginRef == null) {
            return;
        }
        pluginRef.invoke("attachBaseContext", new Class[] { Context.class }, new Object[] { proxyService });
        pluginRef.set("mThread", proxyRef.get("mThread", new Class[0]));
        pluginRef.set("mClassName", proxyRef.get("mClassName", new Class[0]));
        pluginRef.set("mToken", proxyRef.get("mToken", new Class[0]));
        pluginRef.set("mApplication", proxyService.getApplication());
        pluginRef.set("mActivityManager", proxyRef.get("mActivityManager", new Class[0]));
        pluginRef.set("mStartCompatibility", proxyRef.get("mStartCompatibility", new Class[0]));
    }

    public static BroadcastReceiver loadPluginReceiver(ClassLoader loader, String className) {
        Object instance = loadClass(loader, className);
        return instance instanceof BroadcastReceiver ? (BroadcastReceiver) instance : null;
    }

    public static ContentProvider loadPluginProvider(ClassLoader loader, String className) {
        Object instance = loadClass(loader, className);
        return instance instanceof ContentProvider ? (ContentProvider) instance : null;
    }

    @SuppressWarnings("unused")
    public static Intent[] tryConvertPlugin2Proxy(Context context, COMPONENT_TYPE type, Intent... intents) {
        // A null context or intent array returns the input unchanged.
        if (context != null && intents != null) {
            // Any exception, for example from Class.forName on a proxy name, ends the loop.
            // Intents before it stay converted and later ones are left untouched.
            try {
                int index = 0;
                for (Intent intent : intents) {
                    ComponentName componentName = intent.getComponent();
                    String clazzName = null;
                    // An explicit component gives the class name directly. Implicit intents are
                    // resolved through the package manager, and PROVIDER or RECEIVER leave the
                    // name null.
                    if (componentName != null) {
                        clazzName = componentName.getClassName();
                    } else {
                        switch (type) {
                        case ACTIVITY:
                            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
                            clazzName = resolveInfo != null && resolveInfo.activityInfo != null ? resolveInfo.activityInfo.name : null;
                            break;
                        case SERVICE:
                            resolveInfo = context.getPackageManager().resolveService(intent, 0);
                            clazzName = resolveInfo != null && resolveInfo.serviceInfo != null ? resolveInfo.serviceInfo.name : null;
                            break;
                        default:
                            break;
                        }
                    }
                    // Example: if reversePluginClassMap maps plugin class X to proxy class P, an
                    // intent for X is retargeted with setClass to P in the context's package. An
                    // intent whose class has no mapping keeps its target.
                    String proxyClazzName = com.bytedance.common.plugin.PluginManager.reversePluginClassMap.get(clazzName);
                    if (Logger.debug()) {
                        Logger.d("Plugin", "get proxyClass = " + proxyClazzName + " from pluginClass = " + clazzName);
                    }
                    if (!TextUtils.isEmpty(proxyClazzName)) {
                        intent.setClass(context, Class.forName(proxyClazzName));
                        // The intent is changed in place, so the caller's array and intent objects
                        // both carry the new target.
                        intents[index] = intent;
                    }
                    index++;
                }
            } catch (Throwable t) {

            }
        }
        return intents;
    }
}
