/*
 * Posted by Page.attach() so that the page's ensureResumed() runs later on the content view's
 * queue.
 */
package com.ss.android.article.base.page;

class ResumeRunnable implements Runnable {
    final Page page;

    ResumeRunnable(Page page) {
        this.page = page;
    }

    public void run() {
        this.page.ensureResumed();
    }
}
