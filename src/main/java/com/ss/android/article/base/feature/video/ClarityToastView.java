/*
 * A small toast telling the user playback is not smooth, placed at the player's lower left and
 * hidden by itself after three seconds. show sets its margins for the player size, its text and
 * color, and schedules the hide through a WeakHandler. updateMargin moves it while it is visible,
 * and handleMsg hides it when message 1 arrives.
 */
package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.videp.R;

public class ClarityToastView extends LinearLayout implements WeakHandler.IHandler {
    
    private TextView toastText;
    private boolean marginAdjustable = true;
    /**
     * Delivers the delayed hide message back to handleMsg on this view.
     */
    private final WeakHandler handlerTimer = new WeakHandler(this);
    
    public ClarityToastView(Context context) {
        super(context);
        initView(context);
    }

    public ClarityToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClarityToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    /**
     * Inflates the toast layout into this view itself and keeps the text view that show fills.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.toast_clarity, this, true);
        toastText = (TextView) findViewById(R.id.toast_text);
    }
    
    public void show(boolean smallMode) {
        setVisibility(View.VISIBLE);
        marginAdjustable = true;
        // Small mode gives an 8dp bottom margin, otherwise 39dp; the left margin is 14dp in both,
        // so at density 2 that is 28px left and 16px or 78px bottom.
        if (smallMode)
            UIUtils.updateLayoutMargin(this, (int)UIUtils.dip2Px(getContext(), 14.0F), 0, 0, (int) UIUtils.dip2Px(getContext(), 8.0F));        
        else
            UIUtils.updateLayoutMargin(this, (int)UIUtils.dip2Px(getContext(), 14.0F), 0, 0, (int) UIUtils.dip2Px(getContext(), 39.0F));
        // Text and color are set again on every show.
        toastText.setText(R.string.video_play_not_fluncy);
        toastText.setTextColor(getContext().getResources().getColor(R.color.toast_clarity_text_normal));

        // Hide the toast after 3 seconds
        handlerTimer.removeMessages(1);
        // Each call replaces any pending hide, so the latest toast stays for its full 3 seconds.
        handlerTimer.sendEmptyMessageDelayed(1, 3000);
    }
    
    /**
     * 更新toast位置
     */
    public void updateMargin(boolean smallMode) {
        // Only a visible toast is moved; a hidden one is placed again by the next show.
        if (marginAdjustable && getVisibility() == View.VISIBLE) {
            if (smallMode)
                UIUtils.updateLayoutMargin(this, (int)UIUtils.dip2Px(getContext(), 14.0F), 0, 0, (int) UIUtils.dip2Px(getContext(), 8.0F));        
            else
                UIUtils.updateLayoutMargin(this, (int)UIUtils.dip2Px(getContext(), 14.0F), 0, 0, (int) UIUtils.dip2Px(getContext(), 39.0F));
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // A message that arrives without a context is ignored.
        if (getContext() == null) return;
        
        switch (msg.what) {
            // Message 1 is the delayed hide posted by show.
            case 1:
                setVisibility(View.GONE);
                break;
        }
    }
}
