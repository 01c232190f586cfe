/*
 * Keeps an edit text's clear button in step with focus, then forwards the event to the focus
 * listener that was set before it. This lets bindClearButton add its behaviour without dropping
 * the earlier listener.
 */
package com.ss.android.account.activity.mobile;

import android.view.View;
import android.widget.EditText;

final class ClearButtonFocusListener implements View.OnFocusChangeListener {
    final EditText editText;
    final View clearButton;
    final View.OnFocusChangeListener delegate;

    ClearButtonFocusListener(EditText editText, View clearButton, View.OnFocusChangeListener delegate) {
        this.editText = editText;
        this.clearButton = clearButton;
        this.delegate = delegate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFocusChange(View view, boolean focus) {
        // Only events for the bound edit text change the button; events for other views are just
        // passed on.
        if (editText == view) {
            // On gaining focus the button shows only if there is text; losing focus always hides
            // it.
            if (focus) {
                MobileInputs.updateClearVisibility(clearButton, editText.getText(), editText.hasFocus());
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
        if (delegate != null) {
            delegate.onFocusChange(view, focus);
        }
    }
}
