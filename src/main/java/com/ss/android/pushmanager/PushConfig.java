package com.ss.android.pushmanager;

import com.ss.android.pushmanager.app.ShutPushType;

/**
 * The push part of the app's build switches, given once by the app's settings (AppSettings):
 * which processes run the app's parts (main, push, work), whether the app data keeps push
 * state, and what turning notifications off does.
 */
public class PushConfig {
    protected static boolean mainFlag;
    protected static boolean pushFlag;
    protected static ShutPushType shutPushType = ShutPushType.BACK_CONTROL;
    protected static boolean workFlag;
    protected static boolean appDataFlag;
    protected static boolean sixthFlag;
    protected static boolean seventhFlag;
    protected static boolean eighthFlag;

    public PushConfig(boolean main, boolean push, ShutPushType shutType, boolean work, boolean appData,
                      boolean sixth, boolean seventh, boolean eighth) {
        mainFlag = main;
        pushFlag = push;
        shutPushType = shutType != null ? shutType : ShutPushType.BACK_CONTROL;
        workFlag = work;
        appDataFlag = appData;
        sixthFlag = sixth;
        seventhFlag = seventh;
        eighthFlag = eighth;
    }
}
