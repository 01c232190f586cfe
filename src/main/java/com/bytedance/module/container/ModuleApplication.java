/*
 * Application base class that is also a module: on creation it starts the module manager, and by
 * default it contributes no services or providers.
 */
package com.bytedance.module.container;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bytedance.module.container.provider.Provider;

import java.util.List;

public class ModuleApplication extends Application implements ModuleCallbacks {
    @Override
    public void attachBaseContext(Context base) {
        // ContextWrapper throws if a base context is set twice, so a repeated call is ignored.
        if (getBaseContext() == null) {
            super.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleManager.getInstance(this);
    }

    @Override
    public List<Provider<?>> getModuleServices() {
        // ModuleInfo treats null as an empty list and registers nothing.
        return null;
    }

    @Override
    public List<Provider<?>> getModuleProviders() {
        return null;
    }

    /**
     * 获取入口Activity
     */
    public Intent getEntranceIntent(Context context) {
        return null;
    }
}
