package com.ss.android.article.base.utils.richtext;

/**
 * Takes the taps on the links of a text that RichTextUtils parsed.
 */
public interface RichTextHandler {

    void onLinkClick(String url);
}
