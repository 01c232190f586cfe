/*
 * Whether a plugin's resources belong to the plugin itself or to the host app.
 */
package com.bytedance.common.plugin.framework.model;

/**
 * 资源归属类型
 */
public enum ResourceType {

    PLUGIN(1), APP(2);
    final int mTypeValue;


    ResourceType(int typeValue) {
        mTypeValue = typeValue;
    }

    public int getTypeValue() {
        return mTypeValue;
    }
}
