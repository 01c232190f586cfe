/*
 * When the description dialog appears, asks the input method service to show the soft keyboard for
 * the text field, so typing can start without tapping the field.
 */
package com.ss.android.account.listener;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowKeyboardListener implements DialogInterface.OnShowListener {
    final ProfileEditor editor;
    final EditText input;

    ShowKeyboardListener(ProfileEditor profileEditor, EditText editText) {
        this.editor = profileEditor;
        this.input = editText;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        ((InputMethodManager) this.editor.activity.getSystemService("input_method")).showSoftInput(this.input, 0);
    }
}
