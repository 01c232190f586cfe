/*
 * Default ServiceManager fallback: in debug it logs the missing key, then returns a proxy whose
 * every method returns zero, false or null.
 */
package com.bytedance.module.container;

import android.util.Log;

final class DefaultServiceFallback implements ServiceManager.ServiceFallback {
    @Override
    public <T> T provide(Class<T> key, Object... args){
        if (ServiceManager.DEBUG) {
            Log.d("AppServiceManager", "onGetNotFoundService:" + key);
        }
        return DefaultValueProxy.newProxy(key);
    }
}
