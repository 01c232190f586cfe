/*
 * Reacts to views added to the ViewGroup it is registered on: each TextView child gets an
 * error-outline icon on its left, tinted with a red color resource and sized for the screen
 * density. Other children and removals are left alone. Resources come from the context of the
 * XGTextInputLayout passed in.
 */
package com.ss.android.common.ui.view;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableTintUtils;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.util.ViewUtils;

class ErrorIconHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    final XGTextInputLayout layout;

    ErrorIconHierarchyListener(XGTextInputLayout layout) {
        this.layout = layout;
    }

    // Decorates the error text view with a tinted error icon
    public void onChildViewAdded(View parent, View child) {
        // Every TextView child is decorated, not just one particular view; other view types pass
        // through untouched.
        if ((child instanceof TextView)) {
            Drawable errorIcon = DrawableUtils.getDrawable(this.layout.getContext(), R.drawable.material_ic_error_outline_black);
            // If the drawable resource cannot be loaded, the child is left exactly as it was.
            if (errorIcon != null) {
                int size = ViewUtils.dpToPx(12.0f);
                // setCompoundDrawables draws with the drawable's own bounds, so the 12dp square
                // must be set first or the icon would have empty bounds.
                errorIcon.setBounds(0, 0, size, size);
                int errorColor = DrawableUtils.getColor(this.layout.getContext(), R.color.material_red2);
                DrawableTintUtils.setTint(errorIcon, errorColor);
                ((TextView) child).setCompoundDrawables(errorIcon, null, null, null);
                ((TextView) child).setGravity(Gravity.CENTER);
                ((TextView) child).setIncludeFontPadding(false);
                ((TextView) child).setCompoundDrawablePadding(ViewUtils.dpToPx(2f));
            }
        }
    }

    public void onChildViewRemoved(View parent, View child) {
    }
}
