package com.bytedance.common.plugin.mop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a proxy method whose call is passed on to the @MopImpl method of the same name. Without a
 * packageName the plugin is named by the call's last argument, which isn't passed on.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MopAgent {
    String packageName() default "";

    TargetType targetType() default TargetType.Plugin;
}
