/*
 * Interprets touches on the video surface. Taps toggle the toolbar, and in fullscreen drags become
 * volume or seek gestures, unless the player callback reports that the player hasn't started.
 * Touch state lives on the owning MediaViewLayout: the drag origin, the gesture start point and
 * the scrolling and direction flags. It is set on DOWN, advanced on each MOVE and cleared on UP.
 * Whether an event is consumed always comes from shouldConsumeTouch.
 */
package com.ss.android.article.base.feature.video;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.app.AppContext;

//TouchListener
class VideoTouchListener implements View.OnTouchListener
{

    @Override
    @SuppressLint(value = "ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event)
    {
        // Every touch event first closes the clarity selector.
        this.owner.hideClarityContainer(true);
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                owner.dragStartX = x;
                owner.dragStartY = y;
                // gestureType and gestureStartValue hold the down point's x and y as ints. UP
                // compares against them to tell a tap from a drag, and MOVE uses gestureStartValue
                // for its edge check.
                owner.gestureType = (int)x;
                owner.gestureStartValue = (int)y;
                owner.toolBarToggleEnabled = true;
                int screenW = UIUtils.getScreenWidth(AppContext.getAppContext());
                int screenH = UIUtils.getScreenHeight(AppContext.getAppContext());
                // The width used to size seek drags becomes the screen height when fullscreen and
                // the height is the larger side. For example, 1080x1920 in fullscreen gives 1920.
                touchStartWidth = screenW;
                if(owner.isFullScreen() && screenH > screenW)
                    touchStartWidth = screenH;
                owner.clarityPending = false;
                owner.updateStatusInfo();
                // DOWN toggles the toolbar only when events aren't consumed; UP calls
                // toggleToolBar every time.
                if(!shouldConsumeTouch()) {
                    this.owner.toggleToolBar(v);
                }
                return shouldConsumeTouch();

            case MotionEvent.ACTION_UP:
                // Moving more than 20 px from the down point on either axis turns the release into
                // a drag and disables the toolbar toggle.
                if(Math.abs(x - owner.gestureType) > 20F || Math.abs(y - owner.gestureStartValue) > 20F)
                    owner.toolBarToggleEnabled = false;
                // Outside fullscreen, or before the player has started, the toggle is re-enabled,
                // because MOVE ran no gesture in that state.
                if(!owner.isFullscreen || owner.playerCallback != null && !owner.playerCallback.isPlayerStarted())
                    owner.toolBarToggleEnabled = true;
                // Clearing all gesture state makes the next DOWN start fresh; any volume dialog
                // and seek gesture are ended as well.
                owner.gestureScrolling = false;
                owner.dragStartX = 0.0F;
                owner.dragStartY = 0.0F;
                owner.gestureType = 0;
                owner.gestureStartValue = 0;
                this.owner.dismissVolumeDialog();
                if(this.owner.hasCallback())
                    this.owner.playerCallback.handleSeekGestureEnd();
                this.owner.toggleToolBar(v);

                return shouldConsumeTouch();

            case MotionEvent.ACTION_MOVE:
                if(!owner.isFullscreen || owner.playerCallback != null && !owner.playerCallback.isPlayerStarted())
                    return shouldConsumeTouch();
                float dragLengthX = x - owner.dragStartX;
                float dragLengthY = y - owner.dragStartY;
                float draggedX = Math.abs(dragLengthX);
                float draggedY = Math.abs(dragLengthY);
                // The direction is fixed only once, on the first move beyond 20 px, and holds
                // until UP. Vertical wins ties: dx 25 and dy 25 set seekBarTracking to true.
                if(!owner.gestureScrolling)
                {
                    if(draggedX > 20F || draggedY > 20F)
                    {
                        owner.seekBarTracking = draggedX <= draggedY;
                        owner.gestureScrolling = true;
                    } else
                    {
                        return shouldConsumeTouch();
                    }
                }
                owner.dismissToolBar();
                this.owner.setTitleVisible(false);
                // gestures starting near the top or bottom edge are ignored
                if(owner.gestureStartValue >= owner.iconSize * 2 && owner.screenHeight - owner.gestureStartValue >= owner.iconSize * 2)
                {
                    if(owner.seekBarTracking)
                    {
                        // A downward drag calls onVolumeScrollEnd and an upward drag calls
                        // onVolumeScroll, both with the absolute distance; a zero delta does
                        // nothing.
                        if(dragLengthY > 0.0F)
                            owner.onVolumeScrollEnd(draggedY);
                        else
                        if(dragLengthY < 0.0F)
                            owner.onVolumeScroll(draggedY);
                    } else
                    {
                        owner.clarityPending = false;
                        // The seek range is 90% of the width less two icon sizes. For example,
                        // width 1920 and icon 50 give (1920-100)*0.9 = 1638.
                        int targetlen = (int)((touchStartWidth - owner.iconSize * 2) * 0.9F);
                        // A touch within one icon size of the left or right edge calls
                        // onFlingStart instead of taking a drag step.
                        if(x <= owner.iconSize || touchStartWidth - x <= owner.iconSize)
                        {
                            this.owner.onFlingStart(targetlen);
                        } else
                        {
                            if(dragLengthX > 0.0F)
                                owner.onDragRelease(draggedX, targetlen);
                            else
                            if(dragLengthX < 0.0F)
                                owner.onDragMove(draggedX, targetlen);
                        }
                    }
                }
                // The origin moves to the current point, so each MOVE passes only the distance
                // since the previous event.
                owner.dragStartX = x;
                owner.dragStartY = y;
                break;

            default:
                return shouldConsumeTouch();
        }
        return shouldConsumeTouch();
    }

    private boolean shouldConsumeTouch()
    {
        // Events are consumed in fullscreen, and whenever the layout isn't in detail mode.
        return owner.isFullscreen || !owner.isDetailMode;
    }


    VideoTouchListener(MediaViewLayout owner) {
        this.owner = owner;

    }
    /**
     * A width snapshot taken on DOWN and used for every MOVE of that touch.
     */
    private int touchStartWidth;
    MediaViewLayout owner;

}
