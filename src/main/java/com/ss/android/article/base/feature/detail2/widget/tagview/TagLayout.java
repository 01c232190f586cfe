package com.ss.android.article.base.feature.detail2.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of tags under a video's title (and in the upload editor): tags are added one by one and
 * flow onto as many rows as they need.
 */
public class TagLayout extends TagFlowLayout {

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Appends a tag; a null tag is ignored. The listener, when given, receives the tag's clicks.
     */
    public void addTagView(View tagView, View.OnClickListener listener, boolean clickable) {
        if (tagView == null) {
            return;
        }
        tagView.setClickable(clickable);
        if (listener != null) {
            tagView.setOnClickListener(listener);
        }
        addView(tagView);
    }
}
