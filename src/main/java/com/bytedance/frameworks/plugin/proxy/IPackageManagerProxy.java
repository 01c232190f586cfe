package com.bytedance.frameworks.plugin.proxy;

import android.content.ComponentName;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.pm.IPluginPackageManager;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.pm.PluginPackageManagerNative;
import com.bytedance.frameworks.plugin.reflect.FieldUtils;

import java.lang.reflect.Method;

/**
 * Proxies the package manager the process and the host's context hold, so that lookups of plugin
 * packages and components, which the system doesn't know, are answered by the plugin package
 * manager.
 */
public class IPackageManagerProxy extends MethodProxy {

    @Override
    public void onInstall() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object packageManager = FieldUtils.readStaticField(activityThread, "sPackageManager");
            if (packageManager == null || packageManager == mProxy) {
                return;
            }
            setTarget(packageManager);
            setProxy(ProxyHelper.createProxy(packageManager, this));
            FieldUtils.writeStaticField(activityThread, "sPackageManager", mProxy);
            FieldUtils.writeField(PluginApplication.getAppContext().getPackageManager(), "mPM", mProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int flagsOf(Object[] args) {
        return args.length > 1 && args[1] instanceof Number ? ((Number) args[1]).intValue() : 0;
    }

    /**
     * The first argument names the package, or the component, asked about.
     */
    abstract static class PluginQuery extends MethodDelegate {
        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            if (args != null && args.length > 0) {
                String packageName = args[0] instanceof ComponentName ? ((ComponentName) args[0]).getPackageName()
                        : args[0] instanceof String ? (String) args[0] : null;
                if (packageName != null && PluginPackageManager.isPluginPackage(packageName)) {
                    return query(PluginPackageManagerNative.getDefault(), args[0], flagsOf(args));
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }

        abstract Object query(IPluginPackageManager pm, Object what, int flags);
    }

    static {
        sDelegateMethods.put("getPackageInfo", new PluginQuery() {
            @Override
            Object query(IPluginPackageManager pm, Object what, int flags) {
                return pm.getPackageInfo((String) what, flags);
            }
        });
        sDelegateMethods.put("getApplicationInfo", new PluginQuery() {
            @Override
            Object query(IPluginPackageManager pm, Object what, int flags) {
                return pm.getApplicationInfo((String) what, flags);
            }
        });
        sDelegateMethods.put("getActivityInfo", new PluginQuery() {
            @Override
            Object query(IPluginPackageManager pm, Object what, int flags) {
                return pm.getActivityInfo((ComponentName) what, flags);
            }
        });
        sDelegateMethods.put("getReceiverInfo", new PluginQuery() {
            @Override
            Object query(IPluginPackageManager pm, Object what, int flags) {
                return pm.getReceiverInfo((ComponentName) what, flags);
            }
        });
        sDelegateMethods.put("getServiceInfo", new PluginQuery() {
            @Override
            Object query(IPluginPackageManager pm, Object what, int flags) {
                return pm.getServiceInfo((ComponentName) what, flags);
            }
        });
        sDelegateMethods.put("getProviderInfo", new PluginQuery() {
            @Override
            Object query(IPluginPackageManager pm, Object what, int flags) {
                return pm.getProviderInfo((ComponentName) what, flags);
            }
        });
    }
}
