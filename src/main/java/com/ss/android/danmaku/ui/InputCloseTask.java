package com.ss.android.danmaku.ui;

import com.ss.android.common.util.SoftKeyboardHelper;

class InputCloseTask implements Runnable {
    final KeyboardShowRunnable owner;

    InputCloseTask(KeyboardShowRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        // The keyboard is shown for the input of the edit block that the height listener serves.
        SoftKeyboardHelper.focusAndShowKeyboard(owner.host.host.inputEditText);
    }
}
