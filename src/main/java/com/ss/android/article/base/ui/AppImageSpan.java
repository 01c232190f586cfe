/*
 * Wraps ImageSpan, handing the span the application context instead of the caller's context.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.text.style.ImageSpan;

public class AppImageSpan extends ImageSpan
{

    public AppImageSpan(Context context, int resId)
    {
        super(context.getApplicationContext(), resId);
    }

}
