/*
 * Process kinds with ordered values that shouldLoadInProcess compares with <=.
 */
package com.bytedance.common.plugin.framework.model;

/**
 * 进程类型
 */
public enum ProcessType {

    OTHER(1), WORK(2), MAIN(4);
    final int mTypeValue;


    ProcessType(int typeValue) {
        mTypeValue = typeValue;
    }

    public int getTypeValue() {
        return mTypeValue;
    }
}
