package com.ss.android.developer;

import java.util.Set;

/**
 * The developer settings the app reads (registered with ServiceManager).
 */
public interface DeveloperOptions {

    /**
     * The keys the developer settings screen may change.
     */
    Set<String> getAllowedKeys();

    boolean isDanmakuScreenLimitEnabled();
}
