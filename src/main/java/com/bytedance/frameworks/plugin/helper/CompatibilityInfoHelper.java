package com.bytedance.frameworks.plugin.helper;

import com.bytedance.frameworks.plugin.reflect.FieldUtils;

/**
 * The framework's default CompatibilityInfo, which the plugin's components are launched with.
 */
public class CompatibilityInfoHelper {

    public static Object getDefaultCompatibilityInfo() {
        try {
            return FieldUtils.readStaticField(Class.forName("android.content.res.CompatibilityInfo"),
                    "DEFAULT_COMPATIBILITY_INFO");
        } catch (Exception e) {
            return null;
        }
    }
}
