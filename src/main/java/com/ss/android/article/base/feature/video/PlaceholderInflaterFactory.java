package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ss.android.danmaku.ui.DanmuEditBlock;

import java.lang.ref.WeakReference;

/**
 * Factory for the player layout's inflater: the danmaku edit block is created holding the
 * controller that plays (weakly), so its buttons can pause, resume and query the video. Every
 * other tag is left to the inflater.
 */
class PlaceholderInflaterFactory implements LayoutInflater.Factory {

    private final WeakReference<IVideoController> controllerRef;

    PlaceholderInflaterFactory(IVideoController controller) {
        this.controllerRef = new WeakReference<>(controller);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (DanmuEditBlock.class.getName().equals(name)) {
            DanmuEditBlock editBlock = new DanmuEditBlock(context, attrs);
            editBlock.getConfig().videoController = this.controllerRef;
            return editBlock;
        }
        return null;
    }
}
