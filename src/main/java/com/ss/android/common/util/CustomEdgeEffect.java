package com.ss.android.common.util;

import android.content.Context;
import android.widget.EdgeEffect;

/**
 * The over-scroll glow of the app's lists, in the app's accent colour.
 */
public class CustomEdgeEffect extends EdgeEffect {

    public CustomEdgeEffect(Context context) {
        super(context);
        setColor(context.getResources().getColor(com.ss.android.article.videp.R.color.color_accent));
    }
}
