/*
 * Default ProviderManager fallback: in debug it logs the missing key, then returns a proxy whose
 * every method returns zero, false or null.
 */
package com.bytedance.module.container;

import android.util.Log;

final class DefaultProviderFallback implements ProviderManager.ProviderFallback {
    @Override
    public <T> T provide(Class<T> key, Object... args){
        if (ProviderManager.DEBUG) {
            Log.d("AppProviderManager", "onGetNotFoundProvider:" + key);
        }
        return DefaultValueProxy.newProxy(key);
    }
}
