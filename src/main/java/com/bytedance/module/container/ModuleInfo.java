/*
 * Describes one module and starts it. init obtains the callbacks object, either given up front or
 * built from contextClassName. It runs the module's attachBaseContext and onCreate only when no
 * base context is set yet. It then registers every non-null service with ServiceManager and every
 * provider with ProviderManager. The inited flag is what ModuleManager checks to skip repeated
 * starts.
 */
package com.bytedance.module.container;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.module.container.provider.Provider;

import java.util.List;

class ModuleInfo {
    String name;
    /**
     * Set directly for the app module; for manifest modules it stays null until the first init
     * creates it.
     */
    ModuleCallbacks context;
    String contextClassName;
    private boolean inited;

    boolean init(Context appContext) {
        // Starts from the current flag, so a call on a module that is already started, or that
        // cannot be started, returns without doing any work.
        boolean result = inited;
        if (!inited && appContext != null && (context != null || !TextUtils.isEmpty(contextClassName))) {
            try {
                if (context == null) {
                    Class<?> contextClass = Class.forName(contextClassName);
                    // The class needs a public no-argument constructor. An object that is not
                    // ModuleCallbacks leaves context null, so init returns false and can be
                    // retried later.
                    Object object = contextClass.newInstance();
                    if (object instanceof ModuleCallbacks) {
                        context = (ModuleCallbacks) object;
                    }
                }
                if (context != null) {
                    if (DEBUG) {
                        Log.d("ModuleContainer", "init module [" + name + "] start");
                    }
                    // An Application that the framework already attached is not attached again, so
                    // its onCreate does not run a second time.
                    if (context != null && context.getBaseContext() == null) {
                        if (DEBUG) {
                            Log.d("ModuleContainer", "init module [" + name + "] call attachBaseContext & onCreate");
                        }
                        context.attachBaseContext(appContext);
                        context.onCreate();
                    }
                    // Services are registered before providers. A later single registration under
                    // the same key replaces an earlier one.
                    List<Provider<?>> services = context.getModuleServices();
                    if (services != null && !services.isEmpty()) {
                        for (Provider<?> service : services) {
                            if (service != null) {
                                ServiceManager.register(service);
                                if (DEBUG) {
                                    Log.d("ModuleContainer", "register module service: name = " + name + ", key = " + service.getKey());
                                }
                            }
                        }
                    }
                    List<Provider<?>> providers = context.getModuleProviders();
                    if (providers != null && !providers.isEmpty()) {
                        for (Provider<?> provider : providers) {
                            if (provider != null) {
                                ProviderManager.register(provider);
                                if (DEBUG) {
                                    Log.d("ModuleContainer", "register module provider: name = " + name + ", key = " + provider.getKey());
                                }
                            }
                        }
                    }
                    // The flag is set only after all registrations succeed. A throw partway
                    // through leaves it false, but the registrations already made stay in place.
                    inited = true;
                    result = inited;
                    if (DEBUG) {
                        Log.d("ModuleContainer", "init module [" + name + "] success");
                    }
                }
            } catch (Throwable e) {
                // In release builds the failure is swallowed and init returns false; in debug
                // builds it is rethrown.
                inited = false;
                e.printStackTrace();
                if (DEBUG) {
                    Log.d("ModuleContainer", "init module [" + name + "] fail, exception = " + Log.getStackTraceString(e));
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    boolean isInited() {
        return inited;
    }

    /**
     * Copies the inited flag as well, so a target that shares the app module's callbacks counts as
     * already started. The caller restores the target's own name afterwards.
     */
    void copyTo(ModuleInfo target) {
        target.name = name;
        target.context = context;
        target.contextClassName = contextClassName;
        target.inited = inited;
    }

    @Override
    public String toString() {
        return "ModuleInfo{" + "name='" + name + '\'' + ", context=" + context + ", contextClassName=" + contextClassName + ", inited=" + inited + '}';
    }

    /**
     * Read once when the class loads; changing DebugConfig.debug later has no effect here.
     */
    public static final boolean DEBUG = DebugConfig.debug;
}
