/*
 * Shows a one-pixel activity in the top-left corner and finishes it as soon as it is touched, or
 * when it resumes while the screen is on. A static weak reference to the latest instance lets the
 * static methods find and finish that instance, or ask whether it is finishing, without keeping it
 * alive. SswoManager starts it and finishes it according to a setting.
 */
package com.ss.android.message.sswo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.common.utility.Logger;
import com.ss.android.pushmanager.app.PushAppManager;

import java.lang.ref.WeakReference;

public class SswoActivity extends Activity {
    /**
     * This reference is set in onCreate and cleared in onDestroy, but only when it still points to
     * the instance being destroyed.
     */
    private static WeakReference<SswoActivity> activityRef;

    /**
     * The context argument is not used; the tracked instance is the one finished.
     */
    public static void finishActivity(Context context) {
        try {
            if (activityRef != null) {
                SswoActivity activity = activityRef.get();
                if ((activity != null) && (!activity.isFinishing()))
                    activity.finish();
            }
            return;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * With no tracked instance, or one already collected, this reports true.
     */
    public static boolean isActivityFinished() {
        try {
            if (activityRef != null) {
                SswoActivity activity = activityRef.get();
                if (activity != null)
                    return activity.isFinishing();
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    // shrinks the window to a single pixel in the top-left corner
    private void setupWindow() {
        try {
            Window window = getWindow();
            // x and y are measured from the top-left corner.
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The remainder keeps the offset below 100 pixels. For example, 250 gives 50, while a
            // negative offset such as -7 stays -7.
            layoutParams.x = ((PushAppManager.getInstance().getSettings().getWindowOffset()) % 100);
            layoutParams.y = 0;
            layoutParams.height = 1;
            layoutParams.width = 1;
            window.setAttributes(layoutParams);
            return;
        } catch (Throwable t) {
            Logger.e("SswoActivity", t.getMessage(), t);
        }
    }

    public static void start(Context context) {
        if (context != null)
            try {
                Intent intent = new Intent(context, SswoActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } catch (Throwable t) {
                t.printStackTrace();
            }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isFinishing()) {
            finish();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish() so that the closing animation is replaced with no
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Logger.debug()) {
            Logger.d("SswoActivity", "onCreate");
        }
        setupWindow();
        // Each new instance replaces the reference, so only the latest instance is tracked.
        activityRef = new WeakReference(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Logger.debug()) {
            Logger.d("SswoActivity", "onDestroy");
        }
        // An older instance that is destroyed after a newer one was created leaves the newer
        // instance's reference in place.
        if ((activityRef != null) && (activityRef.get() == this)) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the activity resumes while the screen is on, it finishes at once, so it stays only
        // while the screen is off.
        if ((!SswoManager.getInstance(this).isScreenOff()) && (!isFinishing()))
            finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isFinishing()) {
            finish();
        }
        return super.onTouchEvent(event);
    }
}
