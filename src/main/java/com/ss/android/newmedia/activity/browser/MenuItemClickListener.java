/*
 * Routes a choice from the browser's more menu to BrowserActivity, passing the current page URL to
 * open in browser or copy link, or reloading for refresh. With no WebView nothing happens, and the
 * click is still reported as handled.
 */
package com.ss.android.newmedia.activity.browser;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ss.android.article.videp.R;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
    final BrowserActivity activity;
    
    MenuItemClickListener(final BrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        final WebView webView = this.activity.getWebView();
        if (webView != null) {
            final int itemId = menuItem.getItemId();
            final String url = webView.getUrl();
            if (itemId == R.id.openwithbrowser) {
                this.activity.openInBrowser(url);
            }
            else if (itemId == R.id.copylink) {
                this.activity.copyLink(url);
            }
            else if (itemId == R.id.refresh) {
                this.activity.refreshPage();
            }
        }
        return true;
    }
}
