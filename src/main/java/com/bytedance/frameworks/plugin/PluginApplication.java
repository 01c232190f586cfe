/*
 * Application subclass that publishes itself as a static context and, in the main or plugin
 * process only, installs the proxies and then the hooks during onCreate.
 */
package com.bytedance.frameworks.plugin;

import android.app.Application;
import android.content.Context;

import com.bytedance.frameworks.plugin.helper.ProcessHelper;
import com.bytedance.frameworks.plugin.hook.HookFactory;
import com.bytedance.frameworks.plugin.proxy.ProxyFactory;

public class PluginApplication extends Application {

    private static Context sRef;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before installation so code run during it can read getAppContext.
        sRef = this;
        if (ProcessHelper.isMainProcess(this) || ProcessHelper.isPluginProcess(this)) {
            // Any Throwable is printed and swallowed, so the app still starts without proxies or
            // hooks.
            try {
                ProxyFactory.getInstance().installProxy();
                HookFactory.getInstance().installHook();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static Context getAppContext() {
        return sRef;
    }

    public static void setAppContext(Context context) {
        sRef = context;
    }
}
