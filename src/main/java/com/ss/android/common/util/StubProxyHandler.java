/*
 * Builds do-nothing implementations of interfaces: every call on the proxy ignores its arguments
 * and returns TypeUtils.defaultValueOf for the method's return type.
 */
package com.ss.android.common.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 
 * 动态代理，所有方法调用均返回其返回类型的缺省值。
 * 
 * 请谨慎使用本类，务必保证类型与结果相匹配，否则可能导致崩溃！
 */
public class StubProxyHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return TypeUtils.defaultValueOf(method.getReturnType());
    }

    public static <T> T newStubInstance(Class<?>... classes) {
        ClassLoader loader = StubProxyHandler.class.getClassLoader();
        // The cast to T is unchecked. Each class must be an interface visible to this loader, or
        // Proxy.newProxyInstance throws IllegalArgumentException.
        return (T) Proxy.newProxyInstance(loader, classes, new StubProxyHandler());
    }
}
