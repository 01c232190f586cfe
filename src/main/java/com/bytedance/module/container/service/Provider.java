package com.bytedance.module.container.service;

/**
 * The container's Provider under the service package name that part of the code uses.
 */
public interface Provider<T> extends com.bytedance.module.container.provider.Provider<T> {
}
