/*
 * Posted by BrowserActivity.onBackPressed; when it runs, it makes the activity's close-all button
 * visible.
 */
package com.ss.android.newmedia.activity.browser;

import android.view.View;

class ShowCloseButtonTask implements Runnable
{
    final BrowserActivity activity;
    
    ShowCloseButtonTask(final BrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.closeAllButton.setVisibility(View.VISIBLE);
    }
}
