/*
 * Click listener whose onClick does nothing, so clicks are taken without any action.
 */
package com.ss.android.newmedia.appbase;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final BrowserFragment owner;

    NoOpClickListener(BrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

    }
}
