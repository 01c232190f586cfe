/*
 * Lightweight dialog that draws a subclass-built root view through a WindowBase rather than a
 * platform Dialog, and handles back-key and outside-touch dismissal itself. Construction builds
 * the window helper and the root view at once. showAt adds the root view immediately when a window
 * token is known; otherwise it parks a ShowRunnable, which GlobalLayoutWatcher runs after the
 * parent view's first layout. While the dialog is shown from an Activity, the activity's
 * Window.Callback is swapped for a WindowCallbackWrapper so key events reach onKey, and dismissal
 * puts the old callback back. Show, cancel and dismiss listeners are notified from handleMsg,
 * through messages sent via the WeakHandler.
 */
package com.ss.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.theme.ThemeResources;

import java.lang.ref.WeakReference;

/**
 * All Dialog Base
 */
public abstract class BaseDialog implements DialogInterface, View.OnKeyListener, View.OnTouchListener,
        WeakHandler.IHandler {

    /**
     * The activity whose window callback is wrapped while the dialog is shown.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Whether to cancel this dialog when the user touches outside the window's
     * bounds
     */
    private boolean cancelOnTouchOutside;
    /**
     * Set once onCreate has run, so ensureCreated calls onCreate at most once per instance, before
     * the first add.
     */
    private boolean created;
    private WeakReference<Context> contextRef;

    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnShowListener onShowListener;
    private DialogInterface.OnKeyListener onKeyListener;
    protected WindowBase windowBase;
    public ViewGroup rootView;

    /**
     * When true, no window callback is wrapped, and WindowCallbackWrapper passes keys straight
     * through to the activity.
     */
    boolean keyInputDisabled;
    private WindowCallbackWrapper windowCallback;

    /**
     * Show request deferred because the parent view had no window token yet. A later showAt
     * replaces it, so only the last offsets are used.
     */
    Runnable pendingShow;
    boolean enabled = true;
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Parent view watched for its first layout; GlobalLayoutWatcher clears it once that layout
     * fires.
     */
    WeakReference<View> pendingView;
    /**
     * True when built without a parent view. Such dialogs are added with a null token and never
     * wait for a layout.
     */
    private final boolean noView;
    /**
     * Token of the parent view's window, handed to WindowBase.addToWindow. It stays null until the
     * parent is attached, and for good when noView is set.
     */
    IBinder windowToken;
    /**
     * When set, onKey ignores all key events.
     */

    private boolean keyEventsIgnored;
    /**
     * One-shot flag: when set, the next dismissInternal skips windowBase.release and then clears
     * the flag.
     */
    private boolean skipDismiss;

    public BaseDialog() {
        this((View) null);
    }

    /**
     * Creates a BaseDialog that uses an View as its parent.
     */
    public BaseDialog(View contentView) {
        // A view that is not yet attached has no window token, so showing must wait until
        // GlobalLayoutWatcher sees a layout.
        noView = contentView == null;
        windowToken = noView ? null : contentView.getWindowToken();
        if (windowToken == null && !noView) {
            pendingView = new WeakReference<View>(contentView);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher(this));
        }
        if (contentView != null) {
            contextRef = new WeakReference<Context>(contentView.getContext());
        }
        // createWindowBase and createRootView are subclass overrides called from this constructor,
        // so subclass field initializers have not run yet when they execute.
        setupRootView();
    }

    /**
     * Creates a BaseDialog that uses an Activity as its parent.
     */
    public BaseDialog(Activity activity) {
        this(activity.getWindow().getDecorView());
        // This is assigned after setupRootView has finished, so the activity is not yet available
        // to the create methods.
        activityRef = new WeakReference<Activity>(activity);
    }

    private void setupRootView() {
        windowBase = createWindowBase();
        if (windowBase == null) {
            throw new NullPointerException("getWindowBase() can't return null");
        }
        rootView = createRootView();
        if (rootView == null) {
            throw new NullPointerException("getRootView() can't return null");
        }
        // Only positive values are treated as a resource id. The default 0 leaves the root view's
        // own background untouched.
        int background = getBackgroundRes();
        if (background > 0) {
            rootView.setBackgroundResource(ThemeResources.resolveResource(background));
        }
        // Clickable and focusable in touch mode, so the root view can take focus and receive the
        // key and touch events routed to onKey and onTouch.
        rootView.setClickable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(this);
        rootView.setOnTouchListener(this);
    }

    public abstract ViewGroup createRootView();

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public View findViewById(int viewId) {
        return rootView.findViewById(viewId);
    }

    public int getBackgroundRes() {
        return 0;
    }

    public abstract WindowBase createWindowBase();

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * This method will be invoked when the dialog is dismissed.
     */
    public void onDismissed(int reason) {
        // Empty
    }

    public boolean isShowing() {
        // Depends only on WindowBase holding the view, not on visibility, so a hidden dialog still
        // reports true.
        return windowBase.isAdded();
    }

    public void show() {
        UIUtils.setViewVisibility(rootView, View.VISIBLE);
        // A dialog that is merely hidden is made visible again without being added a second time.
        if (!isShowing()) {
            showAt(0, 0);
        }
    }

    public void hide() {
        UIUtils.setViewVisibility(rootView, View.GONE);
    }

    public boolean isHidden() {
        return rootView.getVisibility() != View.VISIBLE;
    }

    public void showAt(int offsetX, int offsetY) {
        // With no parent view the null token is passed through. Otherwise the token must be known
        // before adding.
        if (noView || windowToken != null) {
            prepareShow();
            windowBase.addToWindow(rootView, offsetX, offsetY, windowToken);
            sendShowMessage();
        } else {
            // delay add window to window manager
            pendingShow = new ShowRunnable(this, offsetX, offsetY);
        }
    }

    private void wrapWindowCallback() {
        // Wraps at most once until restoreWindowCallback clears windowCallback. It does nothing
        // when key input is disabled, when there is no activity, or when the activity is
        // finishing.
        if (!keyInputDisabled && activityRef != null && windowCallback == null) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                Window.Callback wrappedCallback = activity.getWindow().getCallback();
                // Activity itself implements Window.Callback, so it stands in when the window has
                // no callback set.
                if (wrappedCallback == null) {
                    wrappedCallback = activity;
                }
                windowCallback = new WindowCallbackWrapper(this, wrappedCallback);
                activity.getWindow().setCallback(windowCallback);
            }
        }
    }

    protected void prepareShow() {
        wrapWindowCallback();
        if (!created) {
            ensureCreated(null);
        }
    }

    protected void sendShowMessage() {
        // show message
        handler.sendEmptyMessage(69);
    }

    protected void ensureCreated(Bundle savedInstanceState) {
        if (!created) {
            onCreate(savedInstanceState);
            created = true;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void cancel() {
        // cancel message
        handler.sendEmptyMessage(68);
        // The cancel message is queued ahead of the dismiss message that dismissNow sends, so the
        // cancel listener is notified first.
        dismissNow();
    }

    @Override
    public void dismiss() {
        dismissNow();
    }

    /**
     * Dismiss the dialog immediately.
     */
    public void dismissNow() {
        // Reason -1 marks a plain dismiss. onKey uses -2 and onTouch uses -3, and onDismissed
        // receives whichever code applies.
        dismissInternal(-1, true);
    }

    public void dismissWithCode(int code) {
        dismissInternal(code, true);
    }

    /**
     * performDismiss runs on every call, even when the dialog is not showing; only the release
     * step can be skipped.
     */
    public void dismissInternal(int reason, boolean allowAnimations) {
        performDismiss(reason);
        if (!skipDismiss) {
            // close the dialog
            windowBase.release();
        } else {
            skipDismiss = false;
        }
    }

    protected void performDismiss(int reason) {
        // The activity's original callback is restored before the dismiss message is sent, so keys
        // go back to the activity once the dialog is gone.
        restoreWindowCallback();
        // dismiss message
        handler.sendEmptyMessage(67);
        onDismissed(reason);
    }

    private void restoreWindowCallback() {
        if (activityRef != null && windowCallback != null) {
            Activity activity = activityRef.get();
            // If the activity is finishing, the wrapper is left installed and windowCallback stays
            // set.
            if (activity != null && !activity.isFinishing()) {
                activity.getWindow().setCallback(windowCallback.getWrapped());
                windowCallback = null;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        if (cancelOnTouchOutside) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Coordinates are relative to the root view, so any negative value, or one at or past
            // the width or height, is outside. For example, with a width of 300, an ACTION_DOWN at
            // x = 320 dismisses with code -3.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && (x < 0 || x >= rootView.getWidth() || y < 0 || y >= rootView.getHeight())) {
                dismissWithCode(-3);
                consumed = true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismissWithCode(-3);
                consumed = true;
            }
        }
        return consumed;
    }

    public void setKeyInputDisabled(boolean disabled) {
        keyInputDisabled = disabled;
        // Removing the listener also stops the root view from calling onKey.
        rootView.setOnKeyListener(disabled ? null : this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (!keyEventsIgnored) {
            // A custom key listener gets first refusal. When it returns true, the back-key
            // handling below is skipped.
            if (onKeyListener != null && onKeyListener.onKey(this, keyCode, event)) {
                consumed = true;
            } else {
                // Only back ACTION_DOWN is handled, and it is consumed even when interceptBack
                // keeps the dialog open. The matching ACTION_UP and all other keys fall through
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!interceptBack()) {
                        dismissWithCode(-2);
                    }
                    consumed = true;
                }
            }
        }
        return consumed;
    }

    public boolean interceptBack() {
        return false;
    }

    @Override
    public void handleMsg(Message msg) {
        // Codes match those sent by sendShowMessage, performDismiss and cancel; any other code is
        // ignored.
        switch (msg.what) {
            case 69: // show
                if (onShowListener != null) {
                    onShowListener.onShow(this);
                }
                break;
            case 67: // dismiss
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(this);
                }
                break;
            case 68: // cancel
                if (onCancelListener != null) {
                    onCancelListener.onCancel(this);
                }
                break;
        }
    }
}
