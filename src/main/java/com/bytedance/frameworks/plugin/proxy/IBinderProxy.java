package com.bytedance.frameworks.plugin.proxy;

import android.os.IBinder;

import com.bytedance.frameworks.plugin.reflect.FieldUtils;
import com.bytedance.frameworks.plugin.reflect.MethodUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Stands in for a system service's binder in ServiceManager's cache. Its target is the real
 * binder; asking it for the local interface gives the owning proxy's stand-in for the service
 * interface, so everyone who looks the service up afterwards calls through the owner.
 */
public class IBinderProxy extends MethodProxy {

    private final String mServiceName;
    private final MethodProxy mOwner;

    public IBinderProxy(String serviceName, MethodProxy owner) {
        mServiceName = serviceName;
        mOwner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onInstall() {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            IBinder binder = (IBinder) MethodUtils.getAccessibleMethod(serviceManager, "getService", String.class)
                    .invoke(null, mServiceName);
            if (binder == null) {
                return;
            }
            setTarget(binder);
            Object proxy = Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class[]{IBinder.class}, this);
            setProxy(proxy);
            Map<String, IBinder> cache = (Map<String, IBinder>) FieldUtils.readStaticField(serviceManager, "sCache");
            cache.put(mServiceName, (IBinder) proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if ("queryLocalInterface".equals(method.getName())) {
            synchronized (mOwner) {
                if (mOwner.getProxy() == null && mOwner.getTarget() != null) {
                    mOwner.setProxy(ProxyHelper.createProxy(mOwner.getTarget(), mOwner));
                }
            }
            return mOwner.getProxy();
        }
        return super.invoke(proxy, method, args);
    }
}
