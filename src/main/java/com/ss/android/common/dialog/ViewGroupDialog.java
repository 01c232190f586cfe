/*
 * WindowBase variant that shows the dialog by adding its content view as a child of a given
 * ViewGroup, rather than through the window manager.
 */
package com.ss.android.common.dialog;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;

/**
 * A dialog that is added to a ViewGroup
 */
public abstract class ViewGroupDialog extends WindowBase<ViewGroup.LayoutParams> {
    private ViewGroup container;

    public ViewGroupDialog(Context context, ViewGroup container) {
        super(context);
        setContainer(container);
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    protected boolean addViewToWindow(View rootView, int x, int y, IBinder token) {
        boolean result = false;
        // rootView is first detached from any parent, and contentView is what goes into the
        // container with the stored params. The method returns false when there is no content
        // view.
        if (contentView != null) {
            UIUtils.detachFromParent(rootView);
            container.addView(contentView, params);
            result = true;
        }
        return result;
    }
    
    @Override
    protected boolean removeViewFromWindow() {
        boolean result = false;
        // Removal only detaches contentView from whatever parent holds it, and reports false when
        // there is none.
        if (contentView != null) {
            UIUtils.detachFromParent(contentView);
            result = true;
        }
        return result;
    }
}
