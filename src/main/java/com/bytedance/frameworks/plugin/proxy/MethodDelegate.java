package com.bytedance.frameworks.plugin.proxy;

import java.lang.reflect.Method;

/**
 * Base hooks for a proxied call; subclasses override only the step they need, and the defaults
 * leave the call unchanged.
 */
public abstract class MethodDelegate {
    /**
     * before invoke method
     * if return not null
     *   Object return will be the method return
     * else
     *   call origin method
     */
    public Object beforeInvoke(Object proxy, Method method, Object[] args) {
        return null;
    }

    /**
     * after invoke origin method
     * @param methodReturn origin method return value
     * @return the method return value
     */
    public Object afterInvoke(Object proxy, Method method, Object[] args, Object methodReturn) {
        // Passes the original result through untouched unless a subclass replaces it.
        return methodReturn;
    }
}
