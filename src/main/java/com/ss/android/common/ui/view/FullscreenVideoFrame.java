/*
 * Takes over the back key while this frame has focus. A back press is reported to the
 * OnBackKeyListener on key down and consumed there, and the matching key up is consumed as well,
 * so neither reaches the parent views or the activity's own back handling. Other keys keep
 * FrameLayout's behavior.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class FullscreenVideoFrame extends FrameLayout {
    private OnBackKeyListener listener;

    public FullscreenVideoFrame(Context context) {
        super(context);
        setupFocus();
    }

    public FullscreenVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFocus();
    }

    public FullscreenVideoFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupFocus();
    }

    /**
     * Key events go only to the focused view, so the frame must accept focus, also in touch mode,
     * to see the back key.
     */
    private void setupFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setListener(OnBackKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The press is consumed even with no listener, so back does nothing then.
            if (listener != null) {
                listener.onBackKey();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnBackKeyListener {
        void onBackKey();
    }
}
