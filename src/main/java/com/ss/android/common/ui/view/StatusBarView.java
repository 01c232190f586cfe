/*
 * Plain View with no behavior of its own beyond a context constructor.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.view.View;

/** 空View */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

}
