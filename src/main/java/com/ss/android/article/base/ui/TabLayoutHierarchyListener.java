/*
 * Gives each child view added to the tab layout the layout's tab background resource. A negative
 * tabBackgroundRes leaves the child's background unchanged, and removals do nothing.
 */
package com.ss.android.article.base.ui;

import android.view.View;
import android.view.ViewGroup;

class TabLayoutHierarchyListener implements ViewGroup.OnHierarchyChangeListener
{
    final SSTabLayout tabLayout;

    TabLayoutHierarchyListener(SSTabLayout tabLayout)
    {
        this.tabLayout = tabLayout;
    }

    public void onChildViewAdded(View parent, View child)
    {
        if (child == null)
            return;
        if (this.tabLayout.tabBackgroundRes >= 0)
            child.setBackgroundResource(this.tabLayout.tabBackgroundRes);
    }

    public void onChildViewRemoved(View parent, View child)
    {
    }
}
