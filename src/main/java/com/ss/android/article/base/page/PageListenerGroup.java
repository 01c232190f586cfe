/*
 * A per-page listener list that, besides the lifecycle dispatches it inherits, tells
 * PageAttachListener members when the page shows or is dismissed. Other listeners are skipped in
 * both passes, and a null page or an empty list does nothing.
 */
package com.ss.android.article.base.page;

import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.app.VideoControls;

import java.util.Iterator;

public class PageListenerGroup extends VideoControls
{
    public void notifyAttached(Page page)
    {
        if (page != null && listeners != null && !listeners.isEmpty())
        {
            for (Iterator<LifecycleListener> ite = listeners.iterator(); ite.hasNext();)
            {
                LifecycleListener lifecycleListener = ite.next();
                if (PageAttachListener.class.isInstance(lifecycleListener))
                {
                    ((PageAttachListener)lifecycleListener).onPageAttached(page);
                }
            }

        }
    }

    public void notifyDetached(Page page)
    {
        if (page != null && listeners != null && !listeners.isEmpty())
        {
            for (Iterator<LifecycleListener> ite = listeners.iterator(); ite.hasNext();)
            {
                LifecycleListener lifecycleListener = ite.next();
                if (PageAttachListener.class.isInstance(lifecycleListener))
                {
                    ((PageAttachListener)lifecycleListener).onPageDetached(page);
                }
            }

            // Detaching ends the set: the list is emptied after notifying, so a page shown again
            // reaches only the listeners added since.
            listeners.clear();
        }
    }

    @Override
    protected boolean isEnabled()
    {
        return false;
    }

    public PageListenerGroup()
    {
    }
}
