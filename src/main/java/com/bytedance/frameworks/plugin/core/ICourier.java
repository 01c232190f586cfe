/*
 * The contract shared by Courier and CourierProxy: the call method name both sides match on, and
 * the transaction entry point.
 */
package com.bytedance.frameworks.plugin.core;

import android.os.Parcel;

/**
 * 跨进程传递 Parcel 事务的接口
 */
public interface ICourier {
    String METHOD_EXEC_TRANSACTION = "execTransact";
    int FIRST_CALL_TRANSACTION = 0x00000001;

    void execTransact(int code, Parcel data, Parcel reply);
}
