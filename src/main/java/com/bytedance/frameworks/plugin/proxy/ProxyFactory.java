/*
 * Keeps one shared, lock-guarded list of installed method proxies. installProxy() builds a fixed
 * set, runs onInstall on each and records it. The list then lets setProxyEnable and
 * tryInstallProxy act on entries chosen by class.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.os.Build;

import java.util.ArrayList;

public final class ProxyFactory {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ProxyFactory sInstance = null;

    public static ProxyFactory getInstance() {
        if (sInstance == null) {
            synchronized (ProxyFactory.class) {
                if (sInstance == null) {
                    sInstance = new ProxyFactory();
                }
            }
        }
        return sInstance;
    }

    private ArrayList<MethodProxy> mProxyList = new ArrayList<>();

    private ProxyFactory() {
    }
    /**
     * isInstance also matches subclasses; a class matching no entry changes nothing.
     */
    public void setProxyEnable(Class proxyClass, boolean enable) {
        synchronized (mProxyList) {
            for (MethodProxy proxy : mProxyList) {
                if (proxyClass.isInstance(proxy)) {
                    proxy.setEnable(enable);
                }

            }
        }

    }
    /**
     * onInstall runs before listing and outside the lock, so a throwing proxy is never recorded.
     */
    private void installProxy(MethodProxy proxy) {
        proxy.onInstall();
        synchronized (mProxyList) {
            mProxyList.add(proxy);
        }
    }
    public void installProxy() {


        installProxy(new IActivityManagerProxy());

        installProxy(new IPackageManagerProxy());

        installProxy(new INotificationManagerProxy());

        installProxy(new IInputMethodManagerProxy());

        installProxy(new IClipboardProxy());
        
        installProxy(new IMountServiceProxy());
	
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            installProxy(new IJobSchedulerProxy());
        }
    }

    /**
     * Only reruns onInstall on listed proxies and never adds one, so before installProxy() it does
     * nothing.
     */
    public void tryInstallProxy(Class proxyClass) {
        synchronized (mProxyList) {
            for (MethodProxy proxy : mProxyList) {
                if (proxyClass.isInstance(proxy)) {
                    proxy.onInstall();
                }

            }
        }
    }

}
