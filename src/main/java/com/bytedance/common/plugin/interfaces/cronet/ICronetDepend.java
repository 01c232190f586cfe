package com.bytedance.common.plugin.interfaces.cronet;

/**
 * What the host hands the cronet plugin through CronetProxy.setAdapter.
 */
public interface ICronetDepend {
}
