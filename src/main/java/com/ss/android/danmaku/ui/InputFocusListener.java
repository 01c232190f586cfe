/*
 * Reacts to focus changes on the edit block's input. It posts the new focus state to the main
 * handler for setEditMode, and on gaining focus logs an input-box click when danmuConfig.onPrepare
 * allows.
 */
package com.ss.android.danmaku.ui;

import android.view.View;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.event.EventLogger;

class InputFocusListener implements View.OnFocusChangeListener {
    final DanmuEditBlock owner;

    InputFocusListener(DanmuEditBlock owner) {
        this.owner = owner;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Posting means setEditMode runs after this focus callback has returned, not during it.
        AppContext.getMainHandler().post(new InputFocusNotifier(this,hasFocus));
        if (hasFocus) {
            if (owner.danmuConfig.onPrepare(owner.getGroupId())) {
                EventLogger.onEvent(owner.getContext(), "danmaku", "inputbox_click", owner.getGroupId(), 0, owner.getMobClickObject());
            }
        }
    }
}
