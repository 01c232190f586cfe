package com.bytedance.common.plugin.mop;

/**
 * Which side a proxied call goes to: the plugin behind a host proxy, or the host.
 */
public enum TargetType {
    Plugin,
    Host
}
