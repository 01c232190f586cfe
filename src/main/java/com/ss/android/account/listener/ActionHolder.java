/*
 * Holds a list of action parameter records in one public field.
 */
package com.ss.android.account.listener;

import com.ss.android.account.model.ActionParams;

import java.util.List;

public class ActionHolder {
    public List<ActionParams> actions;
}
