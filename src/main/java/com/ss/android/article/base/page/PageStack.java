/*
 * Tracks the Pages shown over an activity and splits its lifecycle listeners in two.
 * PageLifecycleListener members always get resume and pause. The activity's other listeners are
 * paused when the first page is added and resumed once no remaining page is showing.
 * lifecycleEnabled records whether the activity is uncovered; while it is false, dispatchResume
 * and dispatchPause stop at the pages' listeners and never reach the inherited dispatch. Activity
 * results go only to pages that are showing.
 */
package com.ss.android.article.base.page;

import android.content.Intent;

import com.bytedance.common.utility.collection.ItemList;
import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.app.VideoControls;

import java.util.ArrayList;

public class PageStack extends VideoControls
{
    private ItemList<Page> pages;
    /**
     * True while no page covers the activity.
     */
    private boolean lifecycleEnabled;

    public PageStack() {
        lifecycleEnabled = true;
    }

    /**
     * Null is ignored. Only the add that clears lifecycleEnabled pauses the other listeners, so a
     * second page added while covered dispatches nothing.
     */
    public void addPage(Page page)
    {
        if (page != null)
        {
            if (pages == null)
            {
                pages = new ItemList<>();
            }
            pages.add(page);
            if (lifecycleEnabled)
            {
                lifecycleEnabled = false;
                dispatchCovered();
            }
        }
    }

    /**
     * The activity counts as uncovered once no remaining page is showing, even if hidden pages
     * stay listed, and a missing or empty list also counts. Example: with A and B showing,
     * removing B keeps the cover, and then removing A resumes the other listeners; a removal while
     * already uncovered resumes them again.
     */
    public void removePage(Page page)
    {
        boolean displayed;

        if (page != null) {

            if (pages != null && !pages.isEmpty()) {

                pages.remove(page);
                displayed = false;

                for (Page currentPage : pages) {

                    if (currentPage.isShowing()) {

                        displayed = true;

                        break;
                    }
                }
            } else {

                displayed = false;
            }

            if (displayed) {
                lifecycleEnabled = false;
            } else {
                lifecycleEnabled = true;
                dispatchUncovered();
            }
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (pages != null && !pages.isEmpty())
        {
            for (Page page : pages)
            {
                if (page.isShowing())
                {
                    page.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * The pages' listeners hear resume first; the rest hear it through the inherited dispatch only
     * when no page covers the activity.
     */
    @Override
    public void dispatchResume()
    {
        resumePages();
        if (lifecycleEnabled)
        {
            super.dispatchResume();
        }
    }

    @Override
    public void dispatchPause()
    {
        pausePages();
        if (lifecycleEnabled)
        {
            super.dispatchPause();
        }
    }

    /** A page now covers the activity: its own listeners pause, the pages' listeners go on. */
    private void dispatchCovered()
    {
        // Iterates a copy so that listeners may register or unregister from inside onPause.
        for (LifecycleListener lifecycleListener : new ArrayList<>(listeners))
        {
            if (!(lifecycleListener instanceof PageLifecycleListener))
            {
                lifecycleListener.onPause();
            }
        }
    }

    /** No page covers the activity any more: its own listeners resume. */
    private void dispatchUncovered()
    {
        for (LifecycleListener lifecycleListener : new ArrayList<>(listeners))
        {
            if (!(lifecycleListener instanceof PageLifecycleListener))
            {
                lifecycleListener.onResume();
            }
        }
    }

    private void resumePages()
    {
        if (listeners != null && !listeners.isEmpty())
        {
            for (LifecycleListener lifecycleListener : listeners)
            {
                if (lifecycleListener instanceof PageLifecycleListener)
                {
                    ((PageLifecycleListener)lifecycleListener).onResume();
                }
            }
        }
    }

    private void pausePages()
    {
        if (listeners != null && !listeners.isEmpty())
        {
            for (LifecycleListener lifecycleListener : listeners)
            {
                if (lifecycleListener instanceof PageLifecycleListener)
                {
                    ((PageLifecycleListener)lifecycleListener).onPause();
                }
            }
        }
    }
}
