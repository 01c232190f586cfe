/*
 * Camera id values, 0 for back and 1 for front, used by VideoRecorder.startRecord.
 */
package com.ss.android.media.recorder;

public class RecorderConstants extends RecorderBase {
    public static int BACK_ID = 0;      //后置
    public static int FRONT_ID = 1;     //前置
}
