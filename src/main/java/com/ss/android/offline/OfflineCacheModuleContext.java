/*
 * Registers the offline cache module's single service provider, the one built by
 * OfflineServiceImpl.createProvider, with the module container.
 */
package com.ss.android.offline;

import android.support.annotation.Keep;

import com.bytedance.module.container.ModuleApplication;
import com.bytedance.module.container.provider.Provider;

import java.util.Arrays;
import java.util.List;

@Keep
public class OfflineCacheModuleContext extends ModuleApplication {
    @Override
    public List<Provider<?>> getModuleServices() {
        return Arrays.asList(new Provider[]{OfflineServiceImpl.createProvider()});
    }
}
