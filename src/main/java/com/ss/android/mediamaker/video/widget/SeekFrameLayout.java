package com.ss.android.mediamaker.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A strip of frames (the first child, the background view) with a thumb (the second child) that
 * is dragged along it; each move reports the thumb's place as a fraction of the strip, 0 at the
 * left end and 1 at the right.
 */
public class SeekFrameLayout extends FrameLayout {

    public interface OnSeekChangeListener {
        void onSeekChange(MotionEvent e, float scale);
    }

    private OnSeekChangeListener listener;

    public SeekFrameLayout(Context context) {
        super(context);
    }

    public SeekFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public View getBackgroundView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public View getThumbView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getThumbView() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View thumb = getThumbView();
        if (thumb == null) {
            return super.onTouchEvent(event);
        }
        int range = getWidth() - thumb.getWidth();
        // the thumb is centred under the finger, within the strip
        float left = Math.max(0, Math.min(range, event.getX() - thumb.getWidth() / 2f));
        thumb.setTranslationX(left - thumb.getLeft());
        float scale = range > 0 ? left / range : 0f;
        if (listener != null) {
            listener.onSeekChange(event, scale);
        }
        return true;
    }
}
