/*
 * Keeps the send button's selected state and the clear button's visibility in step with the input
 * box after every edit, and logs an edit event when the config allows it.
 */
package com.ss.android.danmaku.ui;

import android.text.Editable;
import com.ss.android.common.event.EventLogger;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.bytedance.common.utility.UIUtils;

class EditTextWatcher implements TextWatcher {
    public EditTextWatcher(DanmuEditBlock host) {
        this.host = host;
    }

    final DanmuEditBlock host;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The selected state picks the enabled send icon in the button's StateListDrawable.
        host.sendButton.setSelected(!TextUtils.isEmpty(host.inputEditText.getText()));
        // Logs only for non-empty text, and only when danmuConfig.onResume for the current group
        // id returns true.
        if (!TextUtils.isEmpty(host.inputEditText.getText()) && host.danmuConfig.onResume(host.getGroupId())) {
            EventLogger.onEvent(host.getContext(), "danmaku", "inputbox_edit", host.getGroupId(), 0L, host.getMobClickObject());
        }
        UIUtils.setViewVisibility(host.clearButton, TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
