/*
 * Title bar layout that forwards taps on its four buttons to one listener as integer button codes.
 * After inflation it finds the cancel, title and two left TextViews by id and registers itself as
 * the click listener for each of them. onClick then maps the clicked view's id to a code. Clicks
 * are ignored until a listener is set.
 */
package com.ss.android.media.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.videp.R;

public class MediaVideoTitleBar extends RelativeLayout implements View.OnClickListener {
    private TextView cancelButton;
    private TextView titleButton;
    private TextView leftButton1;
    private TextView leftButton2;

    private ButtonClickListener titleBarClickListener;

    public MediaVideoTitleBar(Context context) {
        super(context);
    }

    public MediaVideoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaVideoTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All four ids must be present in the inflated layout; otherwise findViewById returns null
        // and the matching setOnClickListener call throws a NullPointerException.
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        titleButton = (TextView) findViewById(R.id.title);
        leftButton1 = (TextView) findViewById(R.id.btn_left_1);
        leftButton2 = (TextView) findViewById(R.id.btn_left_2);
        cancelButton.setOnClickListener(this);
        titleButton.setOnClickListener(this);
        leftButton1.setOnClickListener(this);
        leftButton2.setOnClickListener(this);
    }

    public void setOnTitleBarClickListener(ButtonClickListener listener) {
        titleBarClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == null || titleBarClickListener == null) {
            return;
        }
        // A view with any other id produces no callback.
        if (v.getId() == R.id.cancel_btn) {
            titleBarClickListener.onButtonClick(ButtonClickListener.BUTTON_CANCEL);
        } else if (v.getId() == R.id.title) {
            titleBarClickListener.onButtonClick(ButtonClickListener.BUTTON_TITLE);
        } else if (v.getId() == R.id.btn_left_1) {
            titleBarClickListener.onButtonClick(ButtonClickListener.BUTTON_LEFT_1);
        } else if(v.getId() == R.id.btn_left_2){
            titleBarClickListener.onButtonClick(ButtonClickListener.BUTTON_LEFT_2);
        }
    }

    public interface ButtonClickListener {
        /**
         * The codes are distinct powers of two: cancel is 1, title is 2, the first left button is
         * 4 and the second is 8.
         */
        int BUTTON_CANCEL = 1, BUTTON_TITLE = 2, BUTTON_LEFT_1 = 4, BUTTON_LEFT_2 = 8;

        void onButtonClick(int buttonType);
    }
}
