/*
 * Wraps an object in a dynamic proxy that implements every interface its class and superclasses
 * declare, including superinterfaces, and sends all calls to the given handler.
 */
package com.bytedance.frameworks.plugin.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ProxyHelper {

    public static Object createProxy(Object objectOrigin, InvocationHandler handler) {
        List<Class<?>> interfaces = getAllInterfaces(objectOrigin.getClass());
        Class[] proxyClasses;
        // An object with no interfaces gets a proxy implementing none.
        if (interfaces == null || interfaces.size() <= 0) {
            proxyClasses = new Class[0];
        } else {
            proxyClasses = interfaces.toArray(new Class[interfaces.size()]);
        }
        // The proxy is defined in the original class's loader, so all gathered interfaces must be
        // visible from it.
        Object objectProxy = Proxy.newProxyInstance(objectOrigin
                .getClass().getClassLoader(), proxyClasses,
                handler);
        return objectProxy;

    }

    private static List<Class<?>> getAllInterfaces(Class<?> clazz) {
        if (null == clazz)
            return null;
        // LinkedHashSet drops an interface seen twice, for example one declared by both a class
        // and its superclass, while keeping discovery order.
        LinkedHashSet<Class<?>> interfaceSet = new LinkedHashSet<Class<?>>();
        getAllInterfaces(clazz, interfaceSet);
        return new ArrayList<Class<?>>(interfaceSet);
    }
    private static void getAllInterfaces(Class<?> clazz, HashSet<Class<?>> interfaceSet) {
        while (clazz != null) {
            for (Class<?> interfaze : clazz.getInterfaces()) {
                // Recursing only on first sighting walks a shared superinterface once.
                if (interfaceSet.add(interfaze)) {
                    getAllInterfaces(interfaze, interfaceSet);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

}
