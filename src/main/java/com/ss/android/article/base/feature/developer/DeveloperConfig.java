/*
 * Supplies developer options to other modules, which get them through the provider returned by
 * create(). Outside debug mode each option falls back to a default: no allowed keys, and the
 * danmaku screen limit turned on.
 */
package com.ss.android.article.base.feature.developer;

import com.bytedance.module.container.provider.Provider;
import com.bytedance.module.container.provider.ProviderWrapper;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.developer.DeveloperOptions;

import java.util.HashSet;
import java.util.Set;

public class DeveloperConfig implements DeveloperOptions {

    public static Provider<DeveloperOptions> create() {
        return new ProviderWrapper<>(new DeveloperConfigFactory());
    }
    
    /**
     * Built on the first request and reused afterwards.
     */
    private Set<String> enabledKeys;

    @Override
    public Set<String> getAllowedKeys() {
        if (enabledKeys == null) {
            enabledKeys = new HashSet<>();
            enabledKeys.add(ArticleUrls.VIDEO_STREAM);
        }
        // Outside debug mode callers receive null, not an empty set, although the set is still
        // built.
        return DeviceUtils.isDebugMode() ? enabledKeys : null;
    }

    @Override
    public boolean isDanmakuScreenLimitEnabled() {
        // In debug mode the stored "danmaku_screen_limit_enabled" value decides, and it defaults
        // to true when unset.
        return DeviceUtils.isDebugMode() ? DebugSettings.getInstance().getBoolean("danmaku_screen_limit_enabled", true) : true;
    }

}
