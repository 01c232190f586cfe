package com.bytedance.frameworks.base.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's service registry (com.bytedance.frameworks.base.service, not served):
 * implementations registered under an interface, looked up by it. The other registries the code
 * names (frameworks.core.services, frameworks.service.registry, ServiceLocator) hand on to it.
 */
public class ServiceRegistry {
    private static final Map<Class<?>, List<Object>> sServices = new ConcurrentHashMap<>();

    /** Adds an implementation of the interface. */
    public static <T> void register(Class<T> type, T service) {
        if (type == null || service == null) {
            return;
        }
        List<Object> list = sServices.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            sServices.put(type, list);
        }
        if (!list.contains(service)) {
            list.add(service);
        }
    }

    /** Makes service the only implementation of the interface. */
    public static <T> void setSingletonService(Class<T> type, T service) {
        if (type == null || service == null) {
            return;
        }
        List<Object> list = new CopyOnWriteArrayList<>();
        list.add(service);
        sServices.put(type, list);
    }

    /** The first implementation registered, or null. */
    public static <T> T getService(Class<T> type) {
        List<Object> list = sServices.get(type);
        return list == null || list.isEmpty() ? null : type.cast(list.get(0));
    }

    /** Every implementation registered, oldest first. */
    public static <T> List<T> getServices(Class<T> type) {
        List<T> result = new ArrayList<>();
        List<Object> list = sServices.get(type);
        if (list != null) {
            for (Object service : list) {
                result.add(type.cast(service));
            }
        }
        return result;
    }
}
