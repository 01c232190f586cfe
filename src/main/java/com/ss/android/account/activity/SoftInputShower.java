/*
 * Show listener that raises the soft keyboard for a given text field as soon as its dialog
 * appears, looking up the input method service through the fragment's activity.
 */
package com.ss.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SoftInputShower implements DialogInterface.OnShowListener {

    final AccountSettingsFragment fragment;
    final EditText input;

    SoftInputShower(AccountSettingsFragment accountFragment, EditText inputT) {
        this.fragment = accountFragment;
        this.input = inputT;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // show soft input
        final Activity activity = this.fragment.getActivity();
        // The fragment may be detached by the time the dialog shows; getActivity then returns null
        // and no keyboard is requested.
        if (activity != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(this.input, 0);
        }
    }
}
