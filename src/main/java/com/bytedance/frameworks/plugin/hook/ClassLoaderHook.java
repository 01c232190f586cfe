/*
 * Installing this hook only calls DelegateClassLoader.inject, where the work happens.
 */
package com.bytedance.frameworks.plugin.hook;

import com.bytedance.frameworks.plugin.core.DelegateClassLoader;

public class ClassLoaderHook extends Hook {

    @Override
    public void onHook() {
        DelegateClassLoader.inject();
    }
}
