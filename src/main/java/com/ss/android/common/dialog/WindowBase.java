package com.ss.android.common.dialog;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;

/**
 * Where a {@link BaseDialog} shows its views: a window, or a ViewGroup of the screen. It keeps
 * the view and its layout params and whether they are shown.
 *
 * @param <T> the layout params of the place
 */
public abstract class WindowBase<T extends ViewGroup.LayoutParams> {

    protected final Context context;

    protected View contentView;

    protected T params;

    private boolean added;

    public WindowBase(Context context) {
        this.context = context;
    }

    public abstract T createLayoutParams();

    protected abstract boolean addViewToWindow(View rootView, int x, int y, IBinder token);

    protected abstract boolean removeViewFromWindow();

    /**
     * The layout params of the place, made on first use; a subclass may hand out others, which
     * the view is then shown with.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        if (params == null) {
            params = createLayoutParams();
        }
        return params;
    }

    public boolean isAdded() {
        return added;
    }

    /**
     * Shows the view at the offset; a view that is shown already stays as it is.
     */
    @SuppressWarnings("unchecked")
    public void addToWindow(ViewGroup rootView, int x, int y, IBinder token) {
        if (added || rootView == null) {
            return;
        }
        contentView = rootView;
        params = (T) getLayoutParams();
        added = addViewToWindow(rootView, x, y, token);
    }

    public void release() {
        if (added) {
            removeViewFromWindow();
            added = false;
        }
        contentView = null;
    }
}
