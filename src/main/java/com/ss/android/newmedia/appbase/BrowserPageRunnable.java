/*
 * Runnable that calls onLoadComplete on its BrowserFragment each time it runs.
 */
package com.ss.android.newmedia.appbase;

class BrowserPageRunnable implements Runnable {

    final BrowserFragment outer;

    BrowserPageRunnable(BrowserFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.onLoadComplete();
    }
}
