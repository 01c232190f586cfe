/*
 * Click handler for a clear button: it empties the bound edit text, which also fires that field's
 * text watchers.
 */
package com.ss.android.account.activity.mobile;

import android.view.View;
import android.widget.EditText;

final class ClearTextClickListener implements View.OnClickListener {
    final EditText editText;

    ClearTextClickListener(EditText editText) {
        this.editText = editText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        editText.setText("");
    }
}
