/*
 * Callback that receives a laid-out child view together with its left, top, right and bottom
 * bounds.
 */
package com.ss.android.article.base.ui;

import android.view.View;

public abstract interface ChildLayoutListener
{
    public abstract void onChildLayout(View view, int left, int top, int right, int bottom);
}
