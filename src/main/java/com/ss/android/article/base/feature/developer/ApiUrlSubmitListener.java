/*
 * Click handler that passes the current text of an EditText to the input callback of a developer
 * test item.
 */
package com.ss.android.article.base.feature.developer;

import android.view.View;
import android.widget.EditText;

class ApiUrlSubmitListener implements View.OnClickListener {

    final DeveloperFragment.TestItemAdapter section;

    final DeveloperFragment.TestItem holder;

    final EditText input;

    ApiUrlSubmitListener(DeveloperFragment.TestItemAdapter section, DeveloperFragment.TestItem holder, EditText input) {
        this.section = section;
        this.holder = holder;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        // Items without an inputListener ignore the click. The text is read at click time, so
        // edits made after this listener was built are included.
        if (holder.inputListener != null) {
            holder.inputListener.onInput(input.getText().toString());
        }
    }

}
