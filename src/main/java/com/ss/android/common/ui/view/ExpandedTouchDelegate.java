/*
 * Touch delegate that forwards touches in a bounds rectangle to a target view and rewrites each
 * forwarded event's position according to a direction mode. A DOWN inside the bounds sets pressed.
 * Later MOVE, UP and CANCEL events are forwarded only while pressed, and UP and CANCEL clear it.
 * Pressed MOVE or UP events beyond the bounds grown by the touch slop are moved to a point outside
 * the target.
 */
package com.ss.android.common.ui.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 扩大的TouchDelegate，按方向将事件坐标映射到目标View
 */
public class ExpandedTouchDelegate extends TouchDelegate {
    private boolean pressed;
    private Rect touchRect;
    private Rect slopRect;
    private int touchSlop;
    private View delegateView;
    private int direction; // 1: keep x, 2: keep y, others: center

    public ExpandedTouchDelegate(Rect bounds, View delegateView) {
        // Direction 3 falls to the default branch, which centers every event on the target.
        this(bounds, delegateView, 3);
    }

    public ExpandedTouchDelegate(Rect bounds, View delegateView, int direction) {
        super(bounds, delegateView);
        this.touchRect = bounds;
        this.direction = direction;
        touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        slopRect = new Rect(bounds);
        // Bounds grown outward by the touch slop on every side; pressed MOVE and UP events outside
        // this rectangle are moved off the target.
        slopRect.inset(-touchSlop, -touchSlop);
        this.delegateView = delegateView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean r = false;
        boolean targetPressed = false;
        boolean outsideSlop = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchRect.contains(x, y)) {
                    pressed = true;
                    targetPressed = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                targetPressed = pressed;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pressed = false;
                }
                if (targetPressed && !slopRect.contains(x, y)) {
                    // 超出slop范围时把事件位置移到目标View之外
                    outsideSlop = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is forwarded once and clears pressed, as UP does.
                targetPressed = pressed;
                pressed = false;
                break;
        }
        if (targetPressed) {
            MotionEvent motionEvent = event;
            View targetView = delegateView;
            float targetX;
            float targetY;
            switch (direction) {
                case 1:
                    // Mode 1 keeps the horizontal position relative to the target's left edge and
                    // centers vertically. Mode 2 keeps the raw y and centers horizontally.
                    targetX = motionEvent.getX() - targetView.getLeft();
                    targetY = targetView.getHeight() / 2;
                    break;
                case 2:
                    targetX = targetView.getWidth() / 2;
                    targetY = motionEvent.getY();
                    break;
                default:
                    targetX = targetView.getWidth() / 2;
                    targetY = targetView.getHeight() / 2;
                    break;
            }
            if (outsideSlop) {
                // A point at twice the slop above and to the left of the target's origin lies
                // outside it; e.g. a slop of 8 gives (-16, -16).
                targetX = -(touchSlop * 2);
                targetY = -(touchSlop * 2);
            }
            // The incoming event itself is modified before dispatch.
            motionEvent.setLocation(targetX, targetY);
            r = targetView.dispatchTouchEvent(motionEvent);
        }
        return r;
    }
}
