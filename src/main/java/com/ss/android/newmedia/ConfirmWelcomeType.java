/*
 * Lists which welcome splash mode is active, including none at all.
 */
package com.ss.android.newmedia;

public enum ConfirmWelcomeType {

    NO_WELCOME,

    /**
     * 正在显示全屏闪屏
     */
    FULL_SCREEN_WELCOME,

    /**
     * 在有图加载界面显示闪屏
     */
    DIALOG_WELCOME;
}
