/*
 * A page for deleted content: it inflates its own layout with a title bar, attaches a back-click
 * listener built with this view to that bar, and consumes every touch so taps do not reach views
 * beneath it. A separate back listener can be stored through setOnBackClickListener.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.CommonTitleBar;

public class DeleteView extends RelativeLayout {

    CommonTitleBar titleBar;
    View.OnClickListener backClickListener;

    public DeleteView(Context context) {
        // Passes null attributes so both constructors run initView exactly once.
        this(context, null);
    }

    public DeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        // inflate attaches the layout to this view, so findViewById below searches it.
        inflate(getContext(), R.layout.new_detail_delete, this);
        titleBar = (CommonTitleBar) findViewById(R.id.delete_title_bar);
        titleBar.setBackClickListener(new DeleteViewClickListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs so the view's own press handling happens; returning true either way
        // keeps the event from going to views behind.
        super.onTouchEvent(event);
        //防止穿透
        return true;
    }

    public void setOnBackClickListener(OnClickListener listener) {
        this.backClickListener = listener;
    }
}
