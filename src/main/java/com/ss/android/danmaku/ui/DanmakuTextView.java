package com.ss.android.danmaku.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.danmaku.view.DanmakuView;

/**
 * The danmaku view as the player's layout names it.
 */
public class DanmakuTextView extends DanmakuView {

    public DanmakuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
