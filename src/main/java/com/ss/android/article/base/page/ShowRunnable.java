/*
 * Posted by Page.showWithResult() so that the page's show() runs later, after attach().
 */
package com.ss.android.article.base.page;

class ShowRunnable implements Runnable {
    final Page page;

    ShowRunnable(Page page) {
        this.page = page;
    }

    public void run() {
        this.page.show();
    }
}
