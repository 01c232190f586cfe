/*
 * Leaves fullscreen video on the back key by asking the fragment's chrome client to hide its
 * custom view, when a client is set.
 */
package com.ss.android.newmedia.appbase;

import com.ss.android.common.ui.view.FullscreenVideoFrame;

class FullscreenHideListener implements FullscreenVideoFrame.OnBackKeyListener {

    final BrowserFragment owner;

    FullscreenHideListener(BrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBackKey() {
        if (owner.chromeClient != null) {
            owner.chromeClient.onHideCustomView();
        }
    }
}
