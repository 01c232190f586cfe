package com.ss.android.article.base.feature.detail2.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One tag of a TagLayout; its layout parameters are those of the flow layout.
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class TagLayoutParams extends TagFlowLayout.TagLayoutParams {

        public TagLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
