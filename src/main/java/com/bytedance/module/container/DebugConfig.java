/*
 * Global debug switch, copied once at class load into the static DEBUG constants of the container
 * classes.
 */
package com.bytedance.module.container;

/**
 * 全局Debug开关,默认关闭
 */
public class DebugConfig {

    public static boolean debug = false;

}
