/*
 * Parent of RecorderConstants; holds one private static flag, initially false.
 */
package com.ss.android.media.recorder;

public class RecorderBase {
    private static boolean initialized = false;
}
