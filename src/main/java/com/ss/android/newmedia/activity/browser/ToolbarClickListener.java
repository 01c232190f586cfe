/*
 * Handles clicks on BrowserActivity's title bar views, dispatching by view id. The more button
 * builds a fresh popup from browser_more on each tap, hides the items the page turned off through
 * setButtonVisible, and shows the popup only when something is left. Any error while doing so is
 * swallowed. Back goes through onBackPressed, so web history comes first, while the close button
 * calls goBack and leaves at once.
 */
package com.ss.android.newmedia.activity.browser;

import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;

import com.ss.android.article.videp.R;

class ToolbarClickListener implements View.OnClickListener
{
    final BrowserActivity activity;
    
    ToolbarClickListener(final BrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.right_text) {
            try {
                final PopupMenu popupMenu = new PopupMenu(this.activity, this.activity.rightTextView);
                popupMenu.inflate(R.menu.browser_more);
                popupMenu.setOnMenuItemClickListener(this.activity.menuItemListener);
                final Menu menu = popupMenu.getMenu();
                this.activity.hideMenuItem(menu, BrowserActivity.OperationButton.refresh.viewId);
                this.activity.hideMenuItem(menu, BrowserActivity.OperationButton.copylink.viewId);
                this.activity.hideMenuItem(menu, BrowserActivity.OperationButton.openwithbrowser.viewId);
                if (menu.hasVisibleItems()) {
                    popupMenu.show();
                }
            }
            catch (Throwable t) {}
        }
        else if (id == R.id.back) {
            this.activity.onBackPressed();
        }
        else if (id == R.id.close_all_webpage) {
            this.activity.goBack();
        }
    }
}
