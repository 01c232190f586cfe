/*
 * Deferred task that shows the soft keyboard for the view held by its ShowKeyboardFocusListener,
 * but only while the fragment still has an activity and a valid view.
 */
package com.ss.android.account.activity.mobile;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final ShowKeyboardFocusListener focusListener;

    ShowKeyboardRunnable(ShowKeyboardFocusListener focusListener) {
        this.focusListener = focusListener;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // By run time the fragment may be detached or its view destroyed, so both are checked
        // before the system service is used.
        if (focusListener.fragment.getActivity() != null
                && focusListener.fragment.isViewValid()) {
            InputMethodManager imm = (InputMethodManager)
                    focusListener.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as not explicitly made by the user.
            imm.showSoftInput(focusListener.view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
