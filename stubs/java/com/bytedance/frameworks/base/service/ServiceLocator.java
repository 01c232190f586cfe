package com.bytedance.frameworks.base.service;

import java.util.List;

/**
 * Stand-in for the maker's ServiceLocator (com.bytedance.frameworks.base.service, not served):
 * looks services up in ServiceRegistry.
 */
public class ServiceLocator {

    public static <T> T getService(Class<T> type) {
        return ServiceRegistry.getService(type);
    }

    public static <T> List<T> getServices(Class<T> type) {
        return ServiceRegistry.getServices(type);
    }
}
