/*
 * A FrameLayout that reports size changes and Back presses to an optional ImeEventListener through
 * posted runnables. Each onSizeChanged with a listener set posts an ImeKeyboardCheckRunnable
 * carrying the old and new heights. A Back press completed while a listener is set posts an
 * ImeHideRunnable. Both are posted to a handler created with this view as its message callback,
 * and handleMsg ignores every message. getWindowHeight gives the default display's height to code
 * in the same package.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.Handler;

/**
 * define a frame layout to listen on ime visibility change
 */
public class ImeFrameLayout extends FrameLayout implements Handler.MessageCallback{

    /**
     * Posting runs the listener checks later, not inside the current size change or key dispatch.
     */
    private Handler handler = new Handler(this);
    /**
     * When null, size changes post nothing and Back keys take the default path.
     */
    ImeEventListener imeListener;

    public ImeFrameLayout(Context context) {
        super(context);
    }


    public ImeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnImeEventListener(ImeEventListener listener) {
        this.imeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (Logger.debug()) {
            Logger.d("ImeFrameLayout", String.format("h-oldh=%d,     (w=%d, h=%d, oldw=%d, oldh=%d)", h - oldh, w, h, oldw, oldh));
        }
        // Example: a height change from 1800 to 1000 posts a check holding oldh 1800 and h 1000.
        // The height change itself is logged only in debug builds of the logger.
        if (imeListener != null) {
            handler.post(new ImeKeyboardCheckRunnable(this, oldh, h));
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (Logger.debug()) {
            Logger.d("ImeFrameLayout", "dispatchKeyEventPreIme(" + event + ")");
        }

        // With a listener set, Back is consumed before the IME sees it: the first down is tracked,
        // and the matching untracked-cancel-free up posts an ImeHideRunnable. Repeats, cancelled
        // ups and a Back with no listener fall through to the default handling.
        if (imeListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                // Only the first down of a press starts tracking. Key repeats fall through to the
                // superclass.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()
                        && state.isTracking(event)) {
                    handler.post(new ImeHideRunnable(this));
                    return true;
                }
            }
        }

        return super.dispatchKeyEventPreIme(event);    
    }

    @Override
    public void handleMsg(Message msg) { }

    /**
     * Returns the height of the default display in pixels, not the height of this view.
     */
    int getWindowHeight() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getHeight();
    }

    /**
     * None of these methods is called directly by this class.
     */
    public static interface ImeEventListener {
        void onImeShown();
        void onImeHidden();
        void onBackPressed();
    }

}
