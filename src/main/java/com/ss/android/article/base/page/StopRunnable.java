/*
 * Posted by Page.detach() so that the page's stop() runs later on the view's queue.
 */
package com.ss.android.article.base.page;

class StopRunnable implements Runnable
{
    final Page page;

     StopRunnable(Page page)
    {
        this.page = page;
    }

    public void run()
    {
        page.stop();
    }
}
