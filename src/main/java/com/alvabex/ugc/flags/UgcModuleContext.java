package com.alvabex.ugc.flags;

import com.bytedance.module.container.ModuleApplication;
import com.bytedance.module.container.provider.InstanceProvider;
import com.bytedance.module.container.provider.Provider;

import java.util.Collections;
import java.util.List;

/**
 * Module entry point of the "ugc" module: registers its flag with the container, so that the
 * user content features (video upload) show while the module is part of the app.
 */
public class UgcModuleContext extends ModuleApplication {

    static final class EnabledUgcFlag implements UgcFlag {
        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    @Override
    public List<Provider<?>> getModuleServices() {
        return Collections.<Provider<?>>singletonList(
                new InstanceProvider<UgcFlag>(new EnabledUgcFlag(), UgcFlag.class));
    }
}
