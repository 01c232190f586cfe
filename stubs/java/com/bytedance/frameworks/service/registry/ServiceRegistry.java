package com.bytedance.frameworks.service.registry;

/**
 * Stand-in for the maker's registry under com.bytedance.frameworks.service.registry (not
 * served): registers with com.bytedance.frameworks.base.service.ServiceRegistry.
 */
public class ServiceRegistry {

    public static <T> void registerService(Class<T> type, T service) {
        com.bytedance.frameworks.base.service.ServiceRegistry.register(type, service);
    }
}
