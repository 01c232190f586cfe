/*
 * The listener type that PageStack treats as a page's own: it keeps getting resume and pause while
 * a page covers the activity, and it can be asked to finish. The adapter supplies empty defaults.
 */
package com.ss.android.article.base.page;

import com.ss.android.common.app.LifecycleListener;

public interface PageLifecycleListener extends LifecycleListener
{
    class PageLifecycleAdapter extends LifecycleListener.Adapter
            implements PageLifecycleListener
    {
        @Override
        public void onResume()
        {
        }

        @Override
        public void onPause()
        {
        }

        @Override
        public void onFinishRequested()
        {
        }

        public PageLifecycleAdapter()
        {
        }
    }


    public abstract void onResume();

    public abstract void onPause();

    /**
     * The host asks the page to finish, as a swipe back does.
     */
    public abstract void onFinishRequested();
}
