package com.bytedance.frameworks.plugin.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.dependency.BaseAttribute;

import java.util.Collections;
import java.util.List;

/**
 * Static facade over PluginPackageManagerNative.getDefault(). Every call swallows exceptions,
 * including the NullPointerException raised when no courier could be made: queries then return
 * null, false, 0 or an empty list, and commands are dropped.
 */
public final class PluginPackageManager {

    public static boolean isPluginPackage(String packageName) {
        try {
            return PluginPackageManagerNative.getDefault().isPluginPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isReady() {
        try {
            return PluginPackageManagerNative.getDefault().isReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void waitForReady() {
        try {
            PluginPackageManagerNative.getDefault().waitForReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void tryLoad(String packageName) {
        try {
            PluginPackageManagerNative.getDefault().tryLoad(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void activate(String packageName) {
        try {
            PluginPackageManagerNative.getDefault().activate(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean shareResources(String packageName) {
        try {
            return PluginPackageManagerNative.getDefault().shareResources(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isStandalone(String packageName) {
        try {
            return PluginPackageManagerNative.getDefault().isStandalone(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        try {
            return PluginPackageManagerNative.getDefault().queryIntentActivities(intent, intent.resolveTypeIfNeeded(
                    PluginApplication.getAppContext().getContentResolver()), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public static List<ResolveInfo> queryIntentReceivers(Intent intent, int flags) {
        try {
            return PluginPackageManagerNative.getDefault().queryIntentReceivers(intent, intent.resolveTypeIfNeeded(
                    PluginApplication.getAppContext().getContentResolver()), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public static List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        try {
            return PluginPackageManagerNative.getDefault().queryIntentServices(intent, intent.resolveTypeIfNeeded(
                    PluginApplication.getAppContext().getContentResolver()), flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public static ProviderInfo resolveContentProvider(String name, int flags) {
        try {
            return PluginPackageManagerNative.getDefault().resolveContentProvider(name, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ServiceInfo getServiceInfo(ComponentName component, int flags) {
        try {
            return PluginPackageManagerNative.getDefault().getServiceInfo(component, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApplicationInfo getApplicationInfo(String packageName, int flags) {
        try {
            return PluginPackageManagerNative.getDefault().getApplicationInfo(packageName, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 0 when the plugin isn't installed or the call failed.
     */
    public static int getInstalledPluginVersion(String packageName) {
        try {
            return PluginPackageManagerNative.getDefault().getInstalledPluginVersion(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static List<String> getInstalledPackageNames() {
        try {
            return PluginPackageManagerNative.getDefault().getInstalledPackageNames();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public static List<String> getExistedPluginPackageNames() {
        try {
            return PluginPackageManagerNative.getDefault().getExistedPluginPackageNames();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public static List<BaseAttribute> getAllPluginBaseAttribute() {
        try {
            return PluginPackageManagerNative.getDefault().getAllPluginBaseAttribute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public static String getKingPluginPackageName() {
        try {
            return PluginPackageManagerNative.getDefault().getKingPluginPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkPluginInstalled(String packageName) {
        try {
            return PluginPackageManagerNative.getDefault().checkPluginInstalled(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int deletePackage(String packageName, int flags) {
        try {
            return PluginPackageManagerNative.getDefault().deletePackage(packageName, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The package name a plugin's components run under; the name itself when the call failed.
     */
    public static String generateContextPackageName(String packageName) {
        try {
            return PluginPackageManagerNative.getDefault().generateContextPackageName(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }
}
