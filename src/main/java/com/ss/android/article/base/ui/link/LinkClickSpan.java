package com.ss.android.article.base.ui.link;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link that hands its URL to a listener instead of opening it, drawn in its colour and, while
 * pressed (see LinkMovement), in its highlight colour.
 */
public class LinkClickSpan extends ClickableSpan {

    public interface LinkClickListener {

        void onLinkClick(String url);
    }

    private final String url;

    private final LinkClickListener listener;

    private final int color;

    private final int highlightColor;

    boolean pressed;

    public LinkClickSpan(String url, LinkClickListener listener, int color, int highlightColor) {
        this.url = url;
        this.listener = listener;
        this.color = color;
        this.highlightColor = highlightColor;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? highlightColor : color);
        ds.setUnderlineText(false);
    }
}
