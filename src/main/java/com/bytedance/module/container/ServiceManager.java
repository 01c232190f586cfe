/*
 * Static registry that maps a key type to a Provider. get first uses a registered provider.
 * Otherwise it reads the key's @Service annotation: it starts the named module, then builds the
 * implementation class, and finally falls back to a proxy; whatever it creates is cached. getAll
 * returns every implementation registered for a key, building and registering a one-element list
 * when there is none. Multi implementations for one key are collected into a MultiProviderList.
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    static final boolean DEBUG = DebugConfig.debug;
    /**
     * Keyed by interface or class. A value is either a single provider or a MultiProviderList.
     */
    private static final Map<Class<?>, Provider<?>> services = new ConcurrentHashMap<>();
    /**
     * The default fallback yields a proxy whose methods return zero, false or null.
     */
    private static ServiceFallback fallback = new DefaultServiceFallback();

    public static void register(Provider<?> service) {
        if (service == null) return;
        Class<?> key = service.getKey();
        if (key == null) return;
        boolean isMultiImpl = false;
        // A service counts as multi when it is a MultiProvider itself or wraps one.
        if (service instanceof MultiProvider) {
            isMultiImpl = true;
        } else if (service instanceof ProviderWrapper && ((ProviderWrapper) service).getProvider() instanceof MultiProvider) {
            isMultiImpl = true;
        }
        if (isMultiImpl) {
            // The lock covers the read and the possible put together, so two multi registrations
            // for the same key end in one list rather than two.
            synchronized (services) {
                Provider<?> oldService = services.get(key);
                MultiProviderList multiProviderList;
                if (oldService instanceof MultiProviderList) {
                    multiProviderList = (MultiProviderList) oldService;
                } else {
                    multiProviderList = new MultiProviderList(key);
                    services.put(key, multiProviderList);
                }
                multiProviderList.add(service);
            }
        } else {
            // A single registration replaces whatever is under the key, including a list.
            services.put(key, service);
        }
        if (DEBUG) {
            Log.d("AppServiceManager", "register: key = " + key);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> key, Object... args) {
        T result = null;
        // A null key makes ConcurrentHashMap.get throw NullPointerException.
        Provider<T> service = (Provider<T>) services.get(key);
        if (service != null) {
            // A registered service's null result is returned as it is; the fallback is not
            // consulted.
            result = service.get(args);
        } else {
            if (key.isAnnotationPresent(Service.class)) {
                try {
                    Service serviceAnnotation = key.getAnnotation(Service.class);
                    if (serviceAnnotation != null) {
                        String moduleName = serviceAnnotation.moduleName();
                        if (!TextUtils.isEmpty(moduleName)) {
                            ModuleManager moduleManager = ModuleManager.instanceOrNull();
                            if (moduleManager != null && moduleManager.initModule(moduleName)) {
                                // Starting the module registers its services, so the map is read
                                // again.
                                service = (Provider<T>) services.get(key);
                                if (service != null) {
                                    result = service.get(args);
                                }
                            }
                        }
                        if (result == null) {
                            Class<?> implementation = serviceAnnotation.implementation();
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
            // Also reached when the key has no @Service annotation. The fallback's result is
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

    @SuppressWarnings("unchecked")
    public static <T> List<T> getAll(Class<T> key, Object... args) {
        Provider<T> provider = (Provider<T>) services.get(key);
        // A list answers directly; a single registered provider answers as a list of its one
        // instance and stays registered.
        if (provider instanceof MultiProviderList) {
            return (List<T>) provider.get(args);
        }
        if (provider != null) {
            // The wrapper list is built afresh on every call and never stored in the map.
            MultiProviderList<T> single = new MultiProviderList<>(key);
            single.add(provider);
            return single.getList(args);
        }
        // Unlike get, this path ignores the annotation's moduleName and never starts a module; it
        // tries only the implementation class, then the fallback.
        T result = null;
        if (key.isAnnotationPresent(Service.class)) {
            Service serviceAnnotation = key.getAnnotation(Service.class);
            if (serviceAnnotation != null) {
                Class<?> implementation = serviceAnnotation.implementation();
                if (implementation != Void.class) {
                    try {
                        Object instance = implementation.newInstance();
                        if (key.isInstance(instance)) {
                            result = (T) instance;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (DEBUG) {
                            Log.d("AppServiceManager", "getMultiImpl exception = " + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        }
        if (result == null && fallback != null) {
            result = fallback.provide(key, args);
        }
        if (result != null) {
            // The single result is wrapped in a new list and registered under the key, so later
            // lookups find it rather than building another instance.
            MultiProviderList<T> providerList = new MultiProviderList<>(key);
            providerList.add(new InstanceProvider(result, key));
            register(providerList);
            return providerList.getList(args);
        }
        // Reached only when no fallback produces a value; with the default fallback and an
        // interface key, getAll returns a one-element list.
        return null;
    }

    /**
     * Runtime retention is what lets isAnnotationPresent see this annotation. get reads both
     * members, while getAll reads only implementation, and Void means that no implementation is
     * given.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Service {
        Class<?> implementation() default Void.class;
        String moduleName() default "";
    }

    public interface ServiceFallback {
        <T> T provide(Class<T> key, Object... args);
    }

}
