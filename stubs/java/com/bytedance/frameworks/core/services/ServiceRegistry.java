package com.bytedance.frameworks.core.services;

/**
 * Stand-in for the maker's registry under com.bytedance.frameworks.core.services (not served):
 * registers with com.bytedance.frameworks.base.service.ServiceRegistry.
 */
public class ServiceRegistry {

    public static <T> void register(Class<T> type, T service) {
        com.bytedance.frameworks.base.service.ServiceRegistry.register(type, service);
    }
}
