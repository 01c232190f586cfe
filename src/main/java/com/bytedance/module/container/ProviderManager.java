/*
 * Static registry that maps a key type to a Provider. get first uses a registered provider.
 * Otherwise it reads the key's @Provide annotation: it starts the named module, then re-reads the
 * map, then builds the implementation class. As a last step it asks the fallback. Results built on
 * the way are cached as InstanceProviders. Multi providers for one key are collected into a
 * MultiProviderList.
 */
package com.bytedance.module.container;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.module.container.provider.InstanceProvider;
import com.bytedance.module.container.provider.MultiProvider;
import com.bytedance.module.container.provider.MultiProviderList;
import com.bytedance.module.container.provider.Provider;
import com.bytedance.module.container.provider.ProviderWrapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderManager {
    static final boolean DEBUG = DebugConfig.debug;
    /**
     * Concurrent map; register is synchronized so the multi-provider get-then-put is atomic.
     */
    private static final Map<Class<?>, Provider<?>> providers = new ConcurrentHashMap<>();
    /**
     * The default fallback yields a proxy whose methods return zero, false or null.
     */
    private static ProviderFallback fallback = new DefaultProviderFallback();

    public static synchronized void register(Provider<?> provider) {
        if (provider == null) return;
        Class<?> key = provider.getKey();
        if (key == null) return;
        boolean isMulti = false;
        // A provider counts as multi when it is a MultiProvider itself or wraps one.
        if (provider instanceof MultiProvider) {
            isMulti = true;
        } else if (provider instanceof ProviderWrapper && ((ProviderWrapper) provider).getProvider() instanceof MultiProvider) {
            isMulti = true;
        }
        if (isMulti) {
            Provider<?> p = providers.get(key);
            MultiProviderList list;
            // The first multi provider for a key replaces any single provider there with a new
            // list. A later single registration replaces the whole list.
            if (p instanceof MultiProviderList) {
                list = (MultiProviderList) p;
            } else {
                list = new MultiProviderList(key);
                providers.put(key, list);
            }
            list.add(provider);
        } else {
            providers.put(key, provider);
        }
        if (DEBUG) {
            Log.d("AppProviderManager", "register: key = " + key);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> key, Object... args) {
        T result = null;
        // A null key makes ConcurrentHashMap.get throw NullPointerException.
        Provider<T> provider = (Provider<T>) providers.get(key);
        if (provider != null) {
            // A registered provider's null result is returned as it is; the fallback is not
            // consulted.
            result = provider.get(args);
        } else {
            if (key.isAnnotationPresent(Provide.class)) {
                try {
                    Provide provide = key.getAnnotation(Provide.class);
                    if (provide != null) {
                        String moduleName = provide.moduleName();
                        if (!TextUtils.isEmpty(moduleName)) {
                            ModuleManager moduleManager = ModuleManager.instanceOrNull();
                            if (moduleManager != null && moduleManager.initModule(moduleName)) {
                                // Starting the module registers its providers, so the map is read
                                // again.
                                provider = (Provider<T>) providers.get(key);
                                if (provider != null) {
                                    result = provider.get(args);
                                }
                            }
                        }
                        if (result == null) {
                            Class<?> implementation = provide.implementation();
                            if (implementation != Void.class) {
                                // Needs a public no-argument constructor. An instance that is not
                                // of the key's type is dropped, and the fallback is used instead.
                                Object instance = implementation.newInstance();
                                if (key.isInstance(instance)) {
                                    // Cached, so the next get finds it in the map and builds
                                    // nothing.
                                    register(new InstanceProvider(instance, key));
                                    result = (T) instance;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (DEBUG) {
                        throw new RuntimeException(e);
                    }
                }
            }
            // Also reached when the key has no @Provide annotation. The fallback's result is
            // registered, so later calls get the same object.
            if (result == null && fallback != null) {
                // With the default fallback the key must be an interface. A class key makes the
                // proxy factory throw, and this call is outside the try.
                result = fallback.provide(key, args);
                if (result != null) {
                    register(new InstanceProvider(result, key));
                }
            }
        }
        return result;
    }


    /**
     * Runtime retention is what lets isAnnotationPresent see this annotation. moduleName is tried
     * before implementation, and Void means that no implementation is given.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Provide {
        Class<?> implementation() default Void.class;
        String moduleName() default "";
    }

    public interface ProviderFallback {
        <T> T provide(Class<T> key, Object... args);
    }


}
