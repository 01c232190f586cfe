/*
 * Single boolean switch declared as a module of the ugc container.
 */
package com.alvabex.ugc.flags;

import com.bytedance.module.container.ModuleContainer;

@ModuleContainer.Module(moduleName = "ugc")
public interface UgcFlag {
    boolean isEnabled();
}
