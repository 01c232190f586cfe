/*
 * Gives plugin code one entry point to the plugin activity manager. Static wrappers forward each
 * IPluginActivityManager call to the instance from PluginActivityManagerNative.getDefault(), and a
 * shared instance delivers plugin broadcasts and starts services through the app context. Every
 * static wrapper catches and prints any exception, including the NullPointerException thrown when
 * getDefault yields null. A failed call therefore returns null from a select call, false from an
 * is-stub query and nothing from a notification. Callers cannot tell a failed remote call from a
 * genuine null or false answer.
 */
package com.bytedance.frameworks.plugin.am;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.helper.ActivityThreadHelper;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;

import java.util.List;

public final class PluginActivityManager {

    /**
     * Built eagerly when the class loads; the class has no instance fields.
     */
    private static final PluginActivityManager sDefault = new PluginActivityManager();

    /**
     * The host-side sender that the activity manager proxy hands plugin broadcasts and service
     * starts to.
     */
    public static PluginActivityManager getDefault() {
        return sDefault;
    }

    /**
     * Delivers a broadcast meant for a plugin to the receivers its package declares: each is
     * loaded through the plugin's class loader and told on the main thread.
     */
    public void broadcastIntent(final Intent intent) {
        // Receivers are resolved now, on the calling thread; an empty result posts nothing.
        for (final ResolveInfo info : PluginPackageManager.queryIntentReceivers(intent, 0)) {
            // Each receiver gets its own post to the main looper, so onReceive runs on the main
            // thread whatever thread calls this, and never inside this call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ActivityInfo receiver = info.activityInfo;
                        // The APK is preloaded before its class loader is looked up by package
                        // name. The receiver class is then created with its no-argument
                        // constructor, as a fresh instance for each delivery, and is given the app
                        // context.
                        ActivityThreadHelper.preLoadPluginApk(receiver.applicationInfo, receiver);
                        ((BroadcastReceiver) ActivityThreadHelper.getPluginClassLoader(receiver.packageName)
                                .loadClass(receiver.name).newInstance())
                                .onReceive(PluginApplication.getAppContext(), intent);
                    } catch (Exception e) {
                        // Any failure, from loading the class to onReceive itself, skips only this
                        // receiver; the others were posted independently.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Started from the host's context, so the hooked activity manager installs the plugin and
     * starts it in a stub service.
     */
    public ComponentName startService(Intent intent) {
        // Returns what Context.startService returns, which is null when no matching service is
        // found.
        return PluginApplication.getAppContext().startService(intent);
    }

    /**
     * A null result means either that no stub was chosen or that the call failed.
     */
    public static ActivityInfo selectStubActivity(ActivityInfo info) {
        ActivityInfo result = null;
        try {
            result = PluginActivityManagerNative.getDefault().selectStubActivity(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Receivers are described by ActivityInfo, as in the Android package model.
     */
    public static ActivityInfo selectStubReceiver(ActivityInfo info) {
        ActivityInfo result = null;
        try {
            result = PluginActivityManagerNative.getDefault().selectStubReceiver(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null on failure, as the other select wrappers do.
     */
    public static ServiceInfo selectStubService(ServiceInfo info) {
        ServiceInfo result = null;
        try {
            result = PluginActivityManagerNative.getDefault().selectStubService(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ProviderInfo selectStubProvider(ProviderInfo info) {
        ProviderInfo result = null;
        try {
            result = PluginActivityManagerNative.getDefault().selectStubProvider(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the process name, pid and appThread along with the application info; failures are only
     * printed.
     */
    public static void applicationCreated(ApplicationInfo info, String processName, int pid, IApplicationThread appThread) {
        try {
            PluginActivityManagerNative.getDefault().applicationCreated(info, processName, pid, appThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The notifications from here to receiverFinished return nothing, so a failed call leaves no
     * trace beyond the printed stack.
     */
    public static void activityCreated(ActivityInfo source, ActivityInfo stub) {
        try {
            PluginActivityManagerNative.getDefault().activityCreated(source, stub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the new Intent in addition to both activity infos.
     */
    public static void activtyOnNewIntent(ActivityInfo source, ActivityInfo stub, Intent intent) {
        try {
            PluginActivityManagerNative.getDefault().activtyOnNewIntent(source, stub, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void activityDestory(ActivityInfo source, ActivityInfo stub) {
        try {
            PluginActivityManagerNative.getDefault().activityDestory(source, stub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void serviceCreated(ServiceInfo source, ServiceInfo stub) {
        try {
            PluginActivityManagerNative.getDefault().serviceCreated(source, stub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void serviceDestory(ServiceInfo source, ServiceInfo stub) {
        try {
            PluginActivityManagerNative.getDefault().serviceDestory(source, stub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void providerCreated(ProviderInfo source, ProviderInfo stub) {
        try {
            PluginActivityManagerNative.getDefault().providerCreated(source, stub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void receiverFinished(ActivityInfo source, ActivityInfo stub) {
        try {
            PluginActivityManagerNative.getDefault().receiverFinished(source, stub);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure reads as false, that is, as not a stub.
     */
    public static boolean isStubActivity(ActivityInfo info) {
        boolean result = false;
        try {
            result = PluginActivityManagerNative.getDefault().isStubActivity(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Follows the same false-on-failure rule as isStubActivity.
     */
    public static boolean isStubService(ServiceInfo info) {
        boolean result = false;
        try {
            result = PluginActivityManagerNative.getDefault().isStubService(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isStubReceiver(ActivityInfo info) {
        boolean result = false;
        try {
            result = PluginActivityManagerNative.getDefault().isStubReceiver(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isStubProvider(ProviderInfo info) {
        boolean result = false;
        try {
            result = PluginActivityManagerNative.getDefault().isStubProvider(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void runInStubProcess(String source, String process) {
        try {
            PluginActivityManagerNative.getDefault().runInStubProcess(source, process);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareStubProcess(List<String> shareProcess) {
        try {
            PluginActivityManagerNative.getDefault().shareStubProcess(shareProcess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
