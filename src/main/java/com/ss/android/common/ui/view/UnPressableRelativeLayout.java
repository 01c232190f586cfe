/*
 * RelativeLayout whose setPressed does nothing, so the pressed flag is never set through it and
 * the base class never passes a pressed change on to the children.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 忽略pressed状态的RelativeLayout
 */
public class UnPressableRelativeLayout extends RelativeLayout {
    public UnPressableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UnPressableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnPressableRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        // 不响应按下状态
        return;
    }
}
