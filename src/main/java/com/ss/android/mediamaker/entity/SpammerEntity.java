package com.ss.android.mediamaker.entity;

/**
 * The server's verdict on a video title: status 1 flags it (with a tip to show), 2 accepts it.
 */
public class SpammerEntity {
    private int error_code;
    private int status;
    private String status_tips;

    public int getErrorCode() {
        return error_code;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusTips() {
        return status_tips;
    }
}
