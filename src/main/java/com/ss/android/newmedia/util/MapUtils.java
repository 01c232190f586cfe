/*
 * Null-safe map checks: a null map counts as empty and contains no key.
 */
package com.ss.android.newmedia.util;

import java.util.Map;

public class MapUtils {

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean containsKey(Map map, Object key) {
        return !isEmpty(map) && map.containsKey(key);
    }

}
