package com.ss.android.newmedia.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A push shown on top of the app's window: its content slides in, hides itself after a while
 * and can be swiped sideways away; hiding logs which push sender it came from.
 */
public class NotifyView extends FrameLayout {

    final View contentView;
    final int sender;
    final long showTime;
    final ViewConfiguration viewConfig;
    final ViewDragHelper dragHelper;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable hideRunnable = new HideNotifyRunnable(this);
    final Runnable removeRunnable = new RemoveNotifyRunnable(this);
    private boolean hidden;

    public NotifyView(Context context, View contentView, int sender) {
        super(context);
        this.contentView = contentView;
        this.sender = sender;
        this.showTime = System.currentTimeMillis();
        this.viewConfig = ViewConfiguration.get(context);
        this.dragHelper = ViewDragHelper.create(this, new NotifySwipeCallback(this));
        addView(contentView);
    }

    /**
     * Starts the slide-in once the content is laid out.
     */
    public void show() {
        contentView.post(new ShowNotifyAnimRunnable(this));
    }

    /**
     * Slides the content up and removes the view once the slide is over.
     */
    public void hide() {
        hideWithSender(sender);
        contentView.animate().translationY(-contentView.getHeight()).setDuration(300).start();
        handler.postDelayed(removeRunnable, 300);
    }

    void hideWithSender(int sender) {
        handler.removeCallbacks(hideRunnable);
        if (!hidden) {
            hidden = true;
            NotificationBuilder.logEvent(getContext(), "news_notify_anim_push_hide", sender,
                    System.currentTimeMillis() - showTime);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch holds the auto-hide until the drag is released.
        handler.removeCallbacks(hideRunnable);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
