/*
 * A Runnable carrying one captured focus state, which it applies to the edit block through
 * setEditMode when it runs.
 */
package com.ss.android.danmaku.ui;

class InputFocusNotifier implements Runnable {
    final InputFocusListener host;
    final boolean focused;

    InputFocusNotifier(InputFocusListener owner,boolean focused){
        host = owner;
        this.focused = focused;
    }
    public void run() {
        host.owner.setEditMode(focused);
    }
}
