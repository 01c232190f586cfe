package com.bytedance.frameworks.plugin.hook;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs the process-wide hooks: the delegating class loader and the ActivityThread handler's
 * callback. A hook that can't take hold is skipped and the others still go in.
 */
public final class HookFactory {

    private static final HookFactory sInstance = new HookFactory();

    private final List<Hook> mHooks = new ArrayList<>();

    public static HookFactory getInstance() {
        return sInstance;
    }

    private HookFactory() {
    }

    public void installHook() {
        installHook(new ClassLoaderHook());
        installHook(new ActivityThreadHandlerHook());
    }

    private void installHook(Hook hook) {
        try {
            hook.onHook();
            synchronized (mHooks) {
                mHooks.add(hook);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
