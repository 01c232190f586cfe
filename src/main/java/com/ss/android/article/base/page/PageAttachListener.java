/*
 * A lifecycle listener that also hears when a Page's show() and dismiss() run; the adapter's empty
 * methods let implementers override only what they need.
 */
package com.ss.android.article.base.page;

import com.ss.android.common.app.LifecycleListener;

public interface PageAttachListener extends LifecycleListener
{
    class PageAttachAdapter extends LifecycleListener.Adapter
            implements PageAttachListener
    {

        @Override
        public void onPageAttached(Page page)
        {
        }

        @Override
        public void onPageDetached(Page page)
        {
        }

        public PageAttachAdapter()
        {
        }
    }


    public abstract void onPageAttached(Page page);

    public abstract void onPageDetached(Page page);
}
