package com.ss.android.account.params;

/**
 * Plain holder for an index, a label and a selected flag, with no checks.
 */
public class LoginParams {
    public int index;
    public String label;

    public boolean selected;
}
