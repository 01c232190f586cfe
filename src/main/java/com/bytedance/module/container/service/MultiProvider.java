package com.bytedance.module.container.service;

/**
 * The container's MultiProvider under the service package name that part of the code uses.
 */
public interface MultiProvider<T> extends com.bytedance.module.container.provider.MultiProvider<T>, Provider<T> {
}
