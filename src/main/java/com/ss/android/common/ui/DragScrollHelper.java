/*
 * Turns vertical drags on a view into offset changes reported to a NestedScrollCallback, and
 * settles the offset with an OverScroller fling toward the callback's min or max. onTouchEvent
 * first locks a direction once the finger passes the touch slop, then asks canScrollChild whether
 * to take the gesture. Once the gesture is taken, each move passes the raw-Y delta to
 * onDragScroll. An optional TouchInterceptor is sent CANCEL on takeover, and it can be handed a
 * synthetic DOWN to continue the drag when the callback stops consuming. The host view must
 * forward its computeScroll calls so that the fling reaches onScrollPosition.
 */
package com.ss.android.common.ui;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

public final class DragScrollHelper
{
    private NestedScrollCallback callback;
    /**
     * Bit flags: 0x1 lets the interceptor take over when the offset sits at the callback's max,
     * and 0x2 when it sits at the min; 0 never hands over.
     */
    private int dragDirections;
    private float downY;
    /**
     * Down time of the gesture this helper has taken over, or -1 when it owns none; isSameGesture
     * compares events against it.
     */
    private long downTime;
    /**
     * Local Y at which the interceptor was last sent a synthetic DOWN; Integer.MIN_VALUE means no
     * handover is pending.
     */
    private int lastInterceptY;
    /**
     * Raw Y of the previous move, or Integer.MIN_VALUE before the first move of a gesture.
     */
    private int lastRawY;
    /**
     * -1 means undecided, 1 means the finger is moving up (raw Y falling), 2 means it is moving
     * down, and 0 means a direction was decided once but released by toggleDirectionLock.
     */
    private int lockedDirection;
    final OverScroller scroller;
    private int touchSlop;
    private final TouchInterceptor interceptor;
    VelocityTracker velocityTracker;
    private final View view;
    
    /**
     * A null scroller is replaced by one with a decelerate-quint interpolator; the attach listener
     * frees the velocity tracker and stops scrolling when the view is detached.
     */
    public DragScrollHelper(final Context context, final View view, OverScroller scroller, final TouchInterceptor interceptor) {
        this.lastRawY = Integer.MIN_VALUE;
        this.lockedDirection = -1;
        this.downTime = -1L;
        this.lastInterceptY = Integer.MIN_VALUE;
        this.view = view;
        if (scroller == null) {
            scroller = new OverScroller(context, AnimationUtils.loadInterpolator(context, android.R.interpolator.decelerate_quint));
        }
        this.scroller = scroller;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.interceptor = interceptor;
        view.addOnAttachStateChangeListener((View.OnAttachStateChangeListener)new ViewAttachListener(this));
    }
    
    /**
     * The downTime > 0 test keeps the -1 sentinel from ever matching.
     */
    private boolean isSameGesture(final MotionEvent motionEvent) {
        return this.downTime > 0L && this.downTime == motionEvent.getDownTime();
    }
    
    /**
     * Meant to be called from the host view's computeScroll; each step reports the scroller's
     * current Y to the callback and asks for another frame only while the scroll is unfinished.
     */
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            final boolean stillScrolling = !this.scroller.isFinished();
            if (this.callback != null) {
                this.callback.onScrollPosition(this.scroller.getCurrY());
            }
            if (stillScrolling) {
                ViewCompat.postInvalidateOnAnimation(this.view);
            }
        }
    }
    
    /**
     * Velocity is in pixels per second, and a negative value means upward, which targets the max
     * offset. Returns false when there is no callback or when the offset is already at the target.
     */
    public boolean fling(float velocity) {
        boolean started = false;
        if (this.callback != null) {
            this.scroller.abortAnimation();
            final int minOffset = this.callback.getMinOffset();
            final int maxOffset = this.callback.getMaxOffset();
            final int currentOffset = this.callback.getCurrentOffset();
            boolean towardMax;
            if (velocity == 0.0f) {
                if (this.lockedDirection != 1 && this.lockedDirection != 2) {
                    // With no velocity and no locked direction, the offset settles toward the
                    // nearer end: for min 0 and max 300, an offset below 150 goes to max.
                    towardMax = currentOffset < (minOffset + maxOffset) / 2;
                }
                else {
                    towardMax = this.lockedDirection == 1;
                }
            }
            else if (velocity < 0.0f) {
                towardMax = true;
            }
            else {
                towardMax = false;
            }
            int distance;
            if (towardMax) {
                distance = maxOffset - currentOffset;
            }
            else {
                distance = minOffset - currentOffset;
            }
            if (distance != 0) {
                int duration = 0;
                if (velocity != 0.0f) {
                    // Example: distance 200 and velocity -2000 give 1000 * 0.1 = 100, and times 4
                    // that is 400 ms. The clamp keeps the duration between 300 and 600 ms, so a
                    // zero velocity uses 300 ms.
                    duration = Math.round(1000.0f * Math.abs(distance / velocity)) * 4;
                }
                this.scroller.startScroll(0, currentOffset, 0, distance, Math.min(Math.max(duration, 300), 600));
                ViewCompat.postInvalidateOnAnimation(this.view);
                started = true;
            }
        }
        return started;
    }
    
    public boolean isScrolling() {
        return !this.scroller.isFinished();
    }
    
    /**
     * Returns true only while this helper owns the gesture, when it takes a gesture over, or when
     * an UP ends a handover to the interceptor; otherwise it returns false.
     */
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean handled = true;
        if (this.callback == null) {
            handled = false;
        }
        else {
            final int actionMasked = MotionEventCompat.getActionMasked(motionEvent);
            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }
            switch (actionMasked) {
                case 0: {
                    this.downY = motionEvent.getRawY();
                    this.velocityTracker.clear();
                    // falls through: a new gesture also resets the drag state
                }
                default: {
                    // On any non-move action other than DOWN during an owned gesture, the tracked
                    // velocity in pixels per second settles the offset through fling; DOWN never
                    // flings because it starts a new gesture.
                    if (actionMasked != 0 && this.isSameGesture(motionEvent)) {
                        this.velocityTracker.computeCurrentVelocity(1000);
                        this.fling(this.velocityTracker.getYVelocity());
                        this.velocityTracker.clear();
                    }
                    this.lastRawY = Integer.MIN_VALUE;
                    this.lockedDirection = -1;
                    this.downTime = -1L;
                    // If the finger stayed within the slop of the handover point, the interceptor,
                    // which got a synthetic DOWN, is sent a CANCEL instead of the real UP, and the
                    // original action is restored afterwards.
                    if (actionMasked != 1 || this.lastInterceptY == Integer.MIN_VALUE || this.interceptor == null) {
                        this.lastInterceptY = Integer.MIN_VALUE;
                        break;
                    }
                    motionEvent.setAction(3);
                    this.interceptor.onInterceptTouch(motionEvent);
                    motionEvent.setAction(actionMasked);
                    this.lastInterceptY = Integer.MIN_VALUE;
                    return handled;
                }
                case 2: {
                    // Once the finger moves more than the slop away from the handover point, the
                    // pending handover is dropped, so the final UP is not replaced by a CANCEL.
                    if (this.lastInterceptY != Integer.MIN_VALUE && Math.abs(motionEvent.getY() - this.lastInterceptY) > this.touchSlop) {
                        this.lastInterceptY = Integer.MIN_VALUE;
                    }
                    final float rawY = motionEvent.getRawY();
                    if (this.isSameGesture(motionEvent)) {
                        // The first move after a takeover only records raw Y; deltas start with
                        // the next move.
                        if (this.lastRawY != Integer.MIN_VALUE) {
                            final float y = motionEvent.getY();
                            final float x = motionEvent.getX();
                            // Track velocity in screen coordinates
                            motionEvent.setLocation(x, rawY);
                            this.velocityTracker.addMovement(motionEvent);
                            motionEvent.setLocation(x, y);
                            // The delta is in whole raw pixels, so 420 after 400 gives 20. A false
                            // return means the callback did not consume the delta, which ends
                            // ownership and releases the lock so that later moves pick a direction
                            // again.
                            if (!this.callback.onDragScroll((int)rawY - this.lastRawY)) {
                                this.toggleDirectionLock();
                                this.downTime = -1L;
                                // A handover happens only at an allowed edge: at max with bit 0x1,
                                // or at min with bit 0x2.
                                if (this.interceptor != null && this.dragDirections != 0) {
                                    boolean atEdge = false;
                                    if ((this.dragDirections & 0x1) == 0x1) {
                                        atEdge = (this.callback.getMaxOffset() == this.callback.getCurrentOffset());
                                    }
                                    boolean shouldIntercept;
                                    if ((shouldIntercept = atEdge) == false) {
                                        shouldIntercept = atEdge;
                                        if ((this.dragDirections & 0x2) == 0x2) {
                                            shouldIntercept = atEdge;
                                            if (this.callback.getMinOffset() == this.callback.getCurrentOffset()) {
                                                shouldIntercept = true;
                                            }
                                        }
                                    }
                                    if (shouldIntercept) {
                                        // A synthetic DOWN lets the interceptor start its own
                                        // gesture from this point; the action is then put back so
                                        // the caller sees the event unchanged.
                                        motionEvent.setAction(0);
                                        this.interceptor.onInterceptTouch(motionEvent);
                                        motionEvent.setAction(actionMasked);
                                        this.lastInterceptY = (int)y;
                                    }
                                }
                            }
                        }
                        this.lastRawY = (int)rawY;
                        return handled;
                    }
                    else {
                        int lockedDirection;
                        // Before a lock, the direction is judged from the down point: with slop 8
                        // and downY 100, a raw Y of 90 gives -10 and so direction 1 (up), while a
                        // raw Y of 95 stays undecided.
                        if (this.lockedDirection == -1) {
                            final float deltaFromDown = rawY - this.downY;
                            if (Math.abs(deltaFromDown) >= this.touchSlop) {
                                if (deltaFromDown > 0.0f) {
                                    lockedDirection = 2;
                                }
                                else {
                                    lockedDirection = 1;
                                }
                            }
                            else {
                                lockedDirection = this.lockedDirection;
                            }
                        }
                        else if (this.lastRawY == Integer.MIN_VALUE || rawY == this.lastRawY) {
                            lockedDirection = this.lockedDirection;
                        }
                        else {
                            final float deltaFromLast = rawY - this.lastRawY;
                            if (deltaFromLast > 0.0f) {
                                lockedDirection = 2;
                            }
                            else {
                                lockedDirection = 1;
                            }
                        }
                        this.lastRawY = (int)rawY;
                        // Only a new, positive direction is offered to canScrollChild; an accepted
                        // one takes ownership, cancels the interceptor's gesture and stops any
                        // fling in progress.
                        if (lockedDirection > 0 && lockedDirection != this.lockedDirection) {
                            this.lockedDirection = lockedDirection;
                            if (this.callback.canScrollChild(this.view, lockedDirection)) {
                                this.downTime = motionEvent.getDownTime();
                                if (this.interceptor != null) {
                                    motionEvent.setAction(3);
                                    this.interceptor.onInterceptTouch(motionEvent);
                                    motionEvent.setAction(actionMasked);
                                }
                                this.scroller.abortAnimation();
                                return handled;
                            }
                            break;
                        }
                        else {
                            break;
                        }
                    }
                }
            }
            // Reached for DOWN, for an ordinary UP or CANCEL, and for moves this helper does not
            // take.
            handled = false;
        }
        return handled;
    }
    
    public void setCallback(final NestedScrollCallback callback) {
        this.callback = callback;
    }
    
    public void setDragDirections(final int dragDirections) {
        this.dragDirections = dragDirections;
    }
    
    /**
     * Leaves -1 as -1 but turns any decided direction into 0. The next move then decides from the
     * delta since the previous move instead of from the down point, and a fling with zero velocity
     * falls back to the nearer end.
     */
    public void toggleDirectionLock() {
        this.lockedDirection = ((this.lockedDirection != -1) ? 0 : -1);
    }
    
    /**
     * The defaults report zero offsets and refuse every scroll, so a subclass must override them
     * before any gesture can be taken.
     */
    public abstract static class NestedScrollCallback
    {
        public boolean canScrollChild(final View view, final int direction) {
            return false;
        }
        
        public int getCurrentOffset() {
            return 0;
        }
        
        public int getMaxOffset() {
            return 0;
        }
        
        public int getMinOffset() {
            return 0;
        }
        
        public boolean onDragScroll(final int delta) {
            return false;
        }
        
        public void onScrollPosition(final int position) {
        }
    }
    
    /**
     * Receives the events this helper redirects, with the action set to DOWN or CANCEL for the
     * duration of the call.
     */
    public interface TouchInterceptor
    {
        boolean onInterceptTouch(final MotionEvent event);
    }
}
