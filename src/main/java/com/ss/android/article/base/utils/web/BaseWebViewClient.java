package com.ss.android.article.base.utils.web;

import android.app.Activity;
import android.content.Context;

import com.ss.android.article.base.utils.UrlUtils;
import com.ss.android.article.base.utils.richtext.RichTextHandler;
import com.ss.android.newmedia.util.AdUtils;

/**
 * Opens the links of a rich text: each tap becomes a WebPageEvent, which by default opens the page
 * in the app's browser; subclasses add their logging around it.
 */
public class BaseWebViewClient implements RichTextHandler {

    protected final Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onLinkClick(String url) {
        onPageEvent(new WebPageEvent(url));
    }

    protected void onPageEvent(WebPageEvent event) {
        if (context instanceof Activity) {
            UrlUtils.openUrl((Activity) context, event.url, true);
        } else {
            AdUtils.openUrl(context, event.url);
        }
    }
}
