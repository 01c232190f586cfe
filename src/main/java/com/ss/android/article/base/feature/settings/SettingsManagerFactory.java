/*
 * Lazily builds the single SettingsManager behind getInstance; the arguments are ignored.
 */
package com.ss.android.article.base.feature.settings;

import com.bytedance.article.common.util.LazyValue;

final class SettingsManagerFactory extends LazyValue {

    @Override
    protected Object create(Object... args) {
        return createInstance(args);
    }

    protected SettingsManager createInstance(Object... args) {
        return new SettingsManager();
    }
}
