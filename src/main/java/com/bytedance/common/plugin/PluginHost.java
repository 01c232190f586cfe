package com.bytedance.common.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * What the host shares with its plugins: the ids of host resources that plugin code may use, by
 * resource name.
 */
public class PluginHost {
    public static final Map<String, Integer> hostResMap = new HashMap<>();
}
