package com.bytedance.frameworks.plugin.proxy;

import android.content.Context;
import android.os.IBinder;

import com.bytedance.frameworks.plugin.reflect.MethodUtils;

/**
 * Proxies the clipboard service, which checks the calling package: plugin code reaches it under
 * the host's package name.
 */
public class IClipboardProxy extends MethodProxy {

    @Override
    public void onInstall() {
        try {
            IBinderProxy clipboard = new IBinderProxy(Context.CLIPBOARD_SERVICE, this);
            clipboard.onInstall();
            setTarget(MethodUtils.getAccessibleMethod(Class.forName("android.content.IClipboard$Stub"), "asInterface", IBinder.class)
                    .invoke(null, clipboard.getTarget()));
        } catch (Exception ignored) {
        }
    }

    static {
        sDelegateMethods.put("setPrimaryClip", new INotificationManagerProxy.ReplaceCallingPackage());
        sDelegateMethods.put("getPrimaryClip", new INotificationManagerProxy.ReplaceCallingPackage());
        sDelegateMethods.put("getPrimaryClipDescription", new INotificationManagerProxy.ReplaceCallingPackage());
        sDelegateMethods.put("hasPrimaryClip", new INotificationManagerProxy.ReplaceCallingPackage());
        sDelegateMethods.put("hasClipboardText", new INotificationManagerProxy.ReplaceCallingPackage());
    }
}
