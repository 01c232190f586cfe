/*
 * Registers the danmaku module's services with the module container: the factory from
 * DanmakuFeature, and a provider that supplies view creators for placeholder views.
 */
package com.ss.android.danmaku;

import android.support.annotation.Keep;

import com.bytedance.module.container.ModuleApplication;
import com.bytedance.module.container.service.FactoryProvider;
import com.bytedance.module.container.provider.Provider;
import com.ss.android.danmaku.data.DanmakuFeature;

import java.util.Arrays;
import java.util.List;

@Keep
public class DanmakuModuleContext extends ModuleApplication {

    @Override
    public List<Provider<?>> getModuleServices() {
        return Arrays.asList(DanmakuFeature.createFactory(), new FactoryProvider<>(new DanmakuViewProvider(this)));
    }
}
