package com.ss.android.article.base.utils.web;

/**
 * A page that a tap on a link of a text asks to open.
 */
public class WebPageEvent {

    public final String url;

    public WebPageEvent(String url) {
        this.url = url;
    }
}
