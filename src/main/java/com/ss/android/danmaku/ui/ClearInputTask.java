/*
 * Clears the owner's input only while it still equals presetText and the block is attached; a
 * visible block with nonzero height animates the change, otherwise the text is set directly.
 */
package com.ss.android.danmaku.ui;

import android.text.TextUtils;
import android.view.View;

class ClearInputTask implements Runnable {
    final DanmuEditBlock owner;

    ClearInputTask(DanmuEditBlock owner) {
        this.owner = owner;
    }

    public void run() {
        if (TextUtils.equals(owner.inputEditText.getText(), owner.presetText) && owner.getParent() != null) {
            if (owner.getVisibility() == View.VISIBLE && owner.getHeight() > 0) {
                owner.animateInputText("");
            } else {
                owner.setInputText("");
            }
        }
    }
}
