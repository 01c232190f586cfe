/*
 * Contract that ModuleInfo uses to start a module; the first three methods match Application's, so
 * an Application subclass fulfils them unchanged.
 */
package com.bytedance.module.container;

import android.content.Context;

import com.bytedance.module.container.provider.Provider;

import java.util.List;

public interface ModuleCallbacks {
    void attachBaseContext(Context base);
    void onCreate();
    Context getBaseContext();
    List<Provider<?>> getModuleServices();
    List<Provider<?>> getModuleProviders();
}
