/*
 * Passes each Window.Callback call straight to another callback and returns its result. A subclass
 * can therefore override a single method and leave the rest to the wrapped callback. The two calls
 * that exist only from API 23 on are guarded by a version check; on older devices they answer
 * false or null without consulting the wrapped callback.
 */
package com.ss.android.common.ui.view;

import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class WindowCallbackWrapper implements Window.Callback {
    private Window.Callback wrapped;

    public WindowCallbackWrapper(Window.Callback wrapped) {
        // Rejecting null here means no forwarding method needs its own null check.
        if (wrapped == null) {
            throw new IllegalArgumentException("Window callback may not be null");
        }
        this.wrapped = wrapped;
    }

    public Window.Callback getWrapped() {
        return this.wrapped;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true result means the event was consumed, and dispatch stops there.
        return this.wrapped.dispatchKeyEvent(event);
    }

    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return this.wrapped.dispatchKeyShortcutEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return this.wrapped.dispatchTouchEvent(event);
    }

    public boolean dispatchTrackballEvent(MotionEvent event) {
        return this.wrapped.dispatchTrackballEvent(event);
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return this.wrapped.dispatchGenericMotionEvent(event);
    }

    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return this.wrapped.dispatchPopulateAccessibilityEvent(event);
    }

    public View onCreatePanelView(int featureId) {
        return this.wrapped.onCreatePanelView(featureId);
    }

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return this.wrapped.onCreatePanelMenu(featureId, menu);
    }

    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return this.wrapped.onPreparePanel(featureId, view, menu);
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        return this.wrapped.onMenuOpened(featureId, menu);
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return this.wrapped.onMenuItemSelected(featureId, item);
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        this.wrapped.onWindowAttributesChanged(attrs);
    }

    public void onContentChanged() {
        this.wrapped.onContentChanged();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        this.wrapped.onWindowFocusChanged(hasFocus);
    }

    public void onAttachedToWindow() {
        this.wrapped.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        this.wrapped.onDetachedFromWindow();
    }

    public void onPanelClosed(int featureId, Menu menu) {
        this.wrapped.onPanelClosed(featureId, menu);
    }

    public boolean onSearchRequested() {
        return this.wrapped.onSearchRequested();
    }

    public boolean onSearchRequested(SearchEvent searchEvent) {
        // onSearchRequested(SearchEvent) exists only on API 23 and later, and calling it on an
        // older platform would fail with a missing method. Older versions therefore report false,
        // meaning no search was started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.wrapped.onSearchRequested(searchEvent);
        }
        return false;
    }

    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.wrapped.onWindowStartingActionMode(callback);
    }

    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // The same API 23 guard applies to the typed overload. Older versions return null without
        // calling the wrapped callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.wrapped.onWindowStartingActionMode(callback, type);
        }
        return null;
    }

    public void onActionModeStarted(ActionMode mode) {
        this.wrapped.onActionModeStarted(mode);
    }

    public void onActionModeFinished(ActionMode mode) {
        this.wrapped.onActionModeFinished(mode);
    }
}
