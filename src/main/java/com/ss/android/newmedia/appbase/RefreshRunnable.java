/*
 * Calls BrowserFragment.clearHistory when run, on the fragment captured at construction.
 */
package com.ss.android.newmedia.appbase;

class RefreshRunnable implements Runnable {
    final BrowserFragment fragment;

    RefreshRunnable(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.clearHistory();
    }
}
