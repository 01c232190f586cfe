/*
 * Forwards each click on a hot-word view to the owning SearchResultFragment's onHotwordClick,
 * passing the clicked view so its tag can be read.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class HotwordClickListener implements View.OnClickListener
{
    final SearchResultFragment fragment;
    
    HotwordClickListener(SearchResultFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        fragment.onHotwordClick(v);
    }
}
