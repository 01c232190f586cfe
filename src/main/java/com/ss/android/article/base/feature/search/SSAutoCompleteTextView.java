/*
 * Auto-complete field whose suggestion list can open on an empty query and stays suppressed while
 * loading. It can also be kept open when the window loses focus, and it notifies a listener each
 * time the list is shown. Callers flip setIsLoading around a load and use
 * setDropDownAlwaysVisiable to pin the list.
 */
package com.ss.android.article.base.feature.search;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class SSAutoCompleteTextView extends AutoCompleteTextView
{
    private boolean loading;
    private boolean dropDownAlwaysVisible;
    private OnShowListener showListener;

    public SSAutoCompleteTextView(Context context)
    {
        super(context);
        this.loading = false;
        this.dropDownAlwaysVisible = false;
    }

    public SSAutoCompleteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.loading = false;
        this.dropDownAlwaysVisible = false;
    }

    public SSAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.loading = false;
        this.dropDownAlwaysVisible = false;
    }

    public void setIsLoading(boolean loading)
    {
        this.loading = loading;
    }

    public void setOnShowListener(OnShowListener listener)
    {
        this.showListener = listener;
    }

    @Override
    public boolean enoughToFilter()
    {
        // While loading, no filtering happens, whatever the text.
        if (this.loading)
            return false;
        // Non-empty text uses the platform threshold, while empty text counts as enough, so
        // focusing an empty field can show suggestions.
        if ((getText() != null) && (getText().length() != 0))
            return super.enoughToFilter();
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        // Resetting empty text on focus goes through the text watcher, where enoughToFilter now
        // allows an empty query.
        if ((focused) && ((getText() == null) || (getText().length() == 0)))
            setText("");
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public void setDropDownAlwaysVisiable(boolean alwaysVisible)
    {
        this.dropDownAlwaysVisible = alwaysVisible;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // With the flag on, a focus loss is not passed to the base class, so it cannot dismiss the
        // drop-down; focus gains always pass through.
        if ((!this.dropDownAlwaysVisible) || (hasWindowFocus))
            super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void showDropDown()
    {
        super.showDropDown();
        // The listener runs after the base call has shown the list.
        if (this.showListener != null)
            this.showListener.onShow();
    }

    public static abstract interface OnShowListener
    {
        public abstract void onShow();
    }
}
