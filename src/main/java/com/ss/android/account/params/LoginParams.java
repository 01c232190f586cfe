package com.ss.android.account.params;

/**
 * Plain holder for an index, a label and a selected flag, with no checks.
 */
public class LoginParams {
    public int index;
    public String label;

    public boolean selected;

    /**
     * The outcome of a sign-out, posted on the message bus: whether it went through, else the
     * server's error code and message.
     */
    public boolean success;
    public int errorCode;
    public String errorMessage;
}
