package com.bytedance.module.container;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the module that registers an interface's implementation with the container.
 */
public final class ModuleContainer {

    private ModuleContainer() {
    }

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Module {
        String moduleName() default "";
    }
}
