/*
 * Posted by Page.hide() so that the page's dismiss() runs later on the content view's queue.
 */
package com.ss.android.article.base.page;

class DismissRunnable implements Runnable {
    final Page page;

    DismissRunnable(Page page) {
        this.page = page;
    }

    public void run() {
        this.page.dismiss();
    }
}
