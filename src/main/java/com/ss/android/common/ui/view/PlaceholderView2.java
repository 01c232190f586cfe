package com.ss.android.common.ui.view;

import android.content.Context;
import android.view.View;

/** 空View */
public class PlaceholderView2 extends View {

    public PlaceholderView2(Context context) {
        super(context);
    }

}
