package com.bytedance.frameworks.plugin.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the proxies that stand in for a system service: each call on the proxy object goes to
 * the target, through the delegate registered under the method's name, if any. The delegates of
 * all proxies share one table, filled by the subclasses' static blocks.
 */
public abstract class MethodProxy implements InvocationHandler {

    protected static final Map<String, MethodDelegate> sDelegateMethods = new ConcurrentHashMap<String, MethodDelegate>();

    protected Object mTarget;
    protected Object mProxy;
    private volatile boolean mEnable = true;

    /**
     * Puts the proxy in place of the service it stands for.
     */
    public abstract void onInstall();

    public void setTarget(Object target) {
        mTarget = target;
    }

    public Object getTarget() {
        return mTarget;
    }

    public void setProxy(Object proxy) {
        mProxy = proxy;
    }

    public Object getProxy() {
        return mProxy;
    }

    /**
     * A disabled proxy passes every call straight to the target.
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MethodDelegate delegate = mEnable ? sDelegateMethods.get(method.getName()) : null;
        if (delegate != null) {
            Object result = delegate.beforeInvoke(proxy, method, args);
            if (result != null) {
                return result;
            }
        }
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(mTarget, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
        if (delegate != null) {
            result = delegate.afterInvoke(proxy, method, args, result);
        }
        return result;
    }
}
