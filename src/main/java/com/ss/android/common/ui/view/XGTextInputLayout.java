/*
 * TextInputLayout that installs an ErrorIconHierarchyListener, built with this layout, on every
 * LinearLayout child added to it, so that views added to or removed from that LinearLayout reach
 * the listener.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * EditText嵌套在LinearLayout中时，为该LinearLayout设置层级变化监听
 */
public class XGTextInputLayout extends TextInputLayout{


	public XGTextInputLayout(Context context) {
		super(context);
	}

	public XGTextInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XGTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Any hierarchy listener already set on the LinearLayout is replaced, since a view holds
		// only one.
		if (child instanceof LinearLayout) {
			((ViewGroup) child).setOnHierarchyChangeListener(new ErrorIconHierarchyListener(this));
		}
	}
}
