package com.bytedance.frameworks.plugin.proxy;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.reflect.FieldUtils;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;

import java.lang.reflect.Method;

/**
 * Proxies the notification service, which knows only the host: notifications that plugin code
 * posts or cancels under its own package name go out under the host's.
 */
public class INotificationManagerProxy extends MethodProxy {

    @Override
    public void onInstall() {
        try {
            IBinderProxy notification = new IBinderProxy(Context.NOTIFICATION_SERVICE, this);
            notification.onInstall();
            setTarget(MethodUtils.getAccessibleMethod(Class.forName("android.app.INotificationManager$Stub"), "asInterface", IBinder.class)
                    .invoke(null, notification.getTarget()));
            // NotificationManager keeps the service it looked up; it is looked up again.
            FieldUtils.writeStaticField(Class.forName("android.app.NotificationManager"), "sService", null);
        } catch (Exception e) {
            Log.e("INotificationManagerProxy", "notification service proxy not installed", e);
        }
    }

    /**
     * Replaces every String argument that names a plugin package by the host package.
     */
    static class ReplaceCallingPackage extends MethodDelegate {
        @Override
        public Object beforeInvoke(Object receiver, Method method, Object[] args) {
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof String && PluginPackageManager.isPluginPackage((String) args[i])) {
                        args[i] = PluginApplication.getAppContext().getPackageName();
                    }
                }
            }
            return super.beforeInvoke(receiver, method, args);
        }
    }

    static {
        sDelegateMethods.put("enqueueNotificationWithTag", new ReplaceCallingPackage());
        sDelegateMethods.put("cancelNotificationWithTag", new ReplaceCallingPackage());
        sDelegateMethods.put("cancelAllNotifications", new ReplaceCallingPackage());
    }
}
