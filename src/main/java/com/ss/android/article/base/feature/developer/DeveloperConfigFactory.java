/*
 * Provider behind DeveloperConfig.create(): it reports DeveloperOptions as its type and builds a
 * new DeveloperConfig on every createInstance call, ignoring the parameters.
 */
package com.ss.android.article.base.feature.developer;

import com.bytedance.module.container.provider.Provider;
import com.ss.android.developer.DeveloperOptions;

final class DeveloperConfigFactory implements Provider<DeveloperOptions> {

    @Override
    public DeveloperOptions createInstance(Object... params) {
        return new DeveloperConfig();
    }

    @Override
    public Class<DeveloperOptions> getType() {
        return DeveloperOptions.class;
    }

}
