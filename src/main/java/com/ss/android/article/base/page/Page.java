/*
 * Page is a screen drawn inside an Activity's window, and while it is attached it takes over the
 * window callback so that keys, touches and focus reach its content view first. Its lifecycle is a
 * chain of flag-guarded steps: creation runs in the constructor, showWithResult attaches and posts
 * resume then show, and hide detaches and posts stop then dismiss, which destroys the page. Later
 * steps pull in earlier ones: resume starts the page, stop pauses it, and destroy pauses and stops
 * it. Repeating a step does nothing. While the page is attached to a LifecycleHost activity, a
 * bridge listener feeds the activity's lifecycle into these steps.
 */
package com.ss.android.article.base.page;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ActivityProvider;
import com.ss.android.common.app.LifecycleHost;
import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.app.SlideLayoutProvider;
import com.ss.android.common.app.VideoViewController;
import com.ss.android.common.ui.view.ScalableCanvasView;
import com.ss.android.common.ui.view.WindowCallbackWrapper;
import com.ss.android.common.util.ViewUtils;

public abstract class Page extends ContextWrapper implements KeyEvent.Callback, ActivityProvider, LifecycleHost, SlideLayoutProvider {
    /**
     * Read once from Logger.debug() when the class loads, and it gates every lifecycle log line.
     */
    private static final boolean debug;
    /**
     * Pairs the back key's down and up events for KeyEvent.dispatch; detach() resets it so that
     * tracking from one showing does not carry into the next.
     */
    private final KeyEvent.DispatcherState keyDispatcherState;
    /**
     * Holds the listeners from addLifecycleListener; dismiss() empties it, so they must be added
     * again for each showing.
     */
    private PageListenerGroup lifecycleDispatcher;
    private PageLifecycleListener lifecycleListener;
    protected Activity activity;
    /**
     * Wraps the callback the window held when this page was built; attach() installs it, and
     * detach() puts that wrapped callback back, whatever the window held in between.
     */
    private WindowCallbackWrapper windowCallback;
    /**
     * The view from createView, or the slide layout around it; touch, focus, posting and view
     * lookup all go through it.
     */
    private View contentView;
    private boolean slideable;
    private ScalableCanvasView slideLayout;
    private ScalableCanvasView.SlideListener slideListener;
    /**
     * True from attach() to detach(), so it changes before the posted show() or dismiss() runs.
     */
    private boolean showing;
    private boolean created;
    private boolean started;
    private boolean resumed;
    private boolean destroyed;
    /**
     * Set only by onSwipeBack; a finish from the back key leaves it false.
     */
    private boolean finished;
    boolean slideFinished;
    /**
     * If this is set and it handles the back press, a completed slide leaves the page open.
     */
    VideoViewController.BackPressHandler backPressHandler;
    private Pair<Intent, ?> result;
    private int offsetX;
    private int offsetY;

    public Page(Activity activity) {
        this(activity, true);
    }

    /**
     * createView and onCreate both run inside this constructor, before any subclass field
     * initializers, so overrides cannot rely on those fields. slideable is held true while
     * createView runs and only afterwards takes the argument.
     */
    public Page(Activity activity, boolean slideable) {
        super(activity);
        this.keyDispatcherState = new KeyEvent.DispatcherState();
        this.lifecycleDispatcher = new PageListenerGroup();
        this.lifecycleListener = new PageLifecycleBridge(this);
        this.slideable = true;
        this.activity = activity;

        // An Activity is itself a Window.Callback, so it stands in when the window has no
        // callback.
        Window.Callback delegatedCallback = activity.getWindow().getCallback();
        if (delegatedCallback == null) {
            delegatedCallback = activity;
        }

        this.windowCallback = new PageWindowCallback(this, delegatedCallback);
        this.contentView = this.createView(LayoutInflater.from(this.getBaseContext()));
        this.slideable = slideable;
        if (this.slideable) {
            this.contentView = this.wrapWithSlideLayout(this.contentView);
        }

        // Creation happens once per instance; reset does not clear created, so onCreate() never
        // runs again after a reset.
        this.ensureCreated();
    }

    protected abstract View createView(LayoutInflater inflater);

    public View getContentView() {
        return this.contentView;
    }

    public boolean dispatchKey(KeyEvent event) {
        return event.dispatch(this, this.keyDispatcherState, this);
    }

    /**
     * The event's coordinates are shifted in place. A Throwable from the view tree is logged, and
     * the touch is then reported as not consumed.
     */
    public boolean dispatchTouch(MotionEvent event) {
        View parent;
        // The offset is computed once per gesture and reused for the
        // following move and up events, so a layout shift mid-gesture keeps the old mapping.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Map decor view coordinates into the content view's space.
            parent = this.activity.getWindow().getDecorView();
            int top = ViewUtils.getTopOffset(parent, this.contentView);
            int left = ViewUtils.getLeftOffset(parent, this.contentView);
            // Example: if ViewUtils puts the content at left 0 and top 100 in an unscrolled decor,
            // offsetY is -100, and a touch at y 150 reaches the content at y 50.
            this.offsetX = parent.getScrollX() - left;
            this.offsetY = parent.getScrollY() - top;
        }

        event.offsetLocation(this.offsetX, this.offsetY);
        boolean consumed = false;

        try {
            consumed = this.contentView.dispatchTouchEvent(event);
        } catch (Throwable e) {
            Logger.throwException(e);
        }

        return consumed;
    }

    protected void dispatchWindowFocus(boolean hasFocus) {
        this.contentView.dispatchWindowFocusChanged(hasFocus);
    }

    public boolean isShowing() {
        return this.showing;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking on down is required for isTracking to be true on
        // the matching up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * A back release finishes the page only if onKeyDown tracked its down and the press was not
     * canceled; true is returned exactly when finish() was called.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean onKeyUp = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyUp = event.isTracking() && !event.isCanceled();
            if (onKeyUp) {
                this.finish();
            }
        }

        return onKeyUp;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleDispatcher.addLifecycleListener(lifecycleListener);
    }

    @Override
    public void removeLifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleDispatcher.removeLifecycleListener(lifecycleListener);
    }

    /**
     * The flag is set after the callbacks, so if onCreate or a listener throws, a later call runs
     * creation again.
     */
    final void ensureCreated() {
        if (!this.created) {
            this.onCreate();
            this.lifecycleDispatcher.dispatchCreate();
            this.created = true;
            if (debug) {
                Logger.d("Page", "Page.onCreate:" + this.toString());
            }
        }

    }

    /**
     * Runs from ShowRunnable after attach(). Reapplying the flag here is what enables the slide
     * layout, which the constructor and reset() leave off. This step has no guard flag.
     */
    public void show() {
        this.setSlideable(this.slideable);
        this.onShow();
        this.lifecycleDispatcher.notifyAttached(this);
        if (debug) {
            Logger.d("Page", "Page.onShow:" + this.toString());
        }

    }

    final void ensureStarted() {
        if (!this.started) {
            this.onStart();
            this.lifecycleDispatcher.dispatchStart();
            this.started = true;
            if (debug) {
                Logger.d("Page", "Page.onStart:" + this.toString());
            }
        }

    }

    /**
     * Starting first means a page resumed by ResumeRunnable is started even if the activity never
     * sent onStart.
     */
    final void ensureResumed() {
        this.ensureStarted();
        if (!this.resumed) {
            this.onResume();
            this.lifecycleDispatcher.dispatchResume();
            this.resumed = true;
            if (debug) {
                Logger.d("Page", "Page.onResume:" + this.toString());
            }
        }

    }

    final void pause() {
        if (this.resumed) {
            this.onPause();
            this.lifecycleDispatcher.dispatchPause();
            this.resumed = false;
            if (debug) {
                Logger.d("Page", "Page.onPause:" + this.toString());
            }
        }

    }

    final void stop() {
        this.pause();
        if (this.started) {
            this.onStop();
            this.lifecycleDispatcher.dispatchStop();
            this.started = false;
            if (debug) {
                Logger.d("Page", "Page.onStop:" + this.toString());
            }
        }

    }

    /**
     * Runs from DismissRunnable after detach(). It destroys the page and tells the attach
     * listeners, and then the listener group empties itself.
     */
    public void dismiss() {
        this.ensureDestroyed();
        this.onDismiss();
        this.lifecycleDispatcher.notifyDetached(this);
        if (debug) {
            Logger.d("Page", "Page.onDismiss:" + this.toString());
        }

    }

    /**
     * Pause and stop do nothing if they have already run. Only reset() clears destroyed, so
     * onDestroy runs once per showing.
     */
    final void ensureDestroyed() {
        this.pause();
        this.stop();
        if (!this.destroyed) {
            this.onDestroy();
            this.lifecycleDispatcher.dispatchDestroy();
            this.destroyed = true;
            if (debug) {
                Logger.d("Page", "Page.onDestroy:" + this.toString());
            }
        }

    }

    /**
     * Empty hooks; each one runs before the matching event reaches the lifecycle listeners.
     */
    protected void onCreate() {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    public void onShow() {
    }

    public void onDismiss() {
    }

    /**
     * Ignored while the page is showing, so the first result stays. attach() queues ResumeRunnable
     * before ShowRunnable is queued here, on the same content view queue.
     */
    public void showWithResult(Pair<Intent, ?> result) {
        if (!this.isShowing()) {
            this.result = result;
            this.attach();
            this.post(new ShowRunnable(this));
        }
    }

    final void attach() {
        this.showing = true;
        this.activity.getWindow().setCallback(this.windowCallback);
        if (LifecycleHost.class.isInstance(this.activity)) {
            ((LifecycleHost) this.activity).addLifecycleListener(this.lifecycleListener);
        }

        this.post(new ResumeRunnable(this));
    }

    /**
     * Ignored when the page is not showing, so repeated finishes queue only one dismiss; detach()
     * queues StopRunnable ahead of DismissRunnable.
     */
    public void hide() {
        if (this.isShowing()) {
            this.detach();
            this.post(new DismissRunnable(this));
        }
    }

    /**
     * Swipe finishes and host-requested finishes come here and set finished; the back key calls
     * finish() directly.
     */
    void onSwipeBack() {
        this.finished = true;
        this.finish();
    }

    final void detach() {
        this.showing = false;
        this.activity.getWindow().setCallback(this.windowCallback.getWrapped());
        this.keyDispatcherState.reset(this);
        if (LifecycleHost.class.isInstance(this.activity)) {
            ((LifecycleHost) this.activity).removeLifecycleListener(this.lifecycleListener);
        }

        this.post(new StopRunnable(this));
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isSlideFinished() {
        return this.slideFinished;
    }


    /**
     * Lets an instance be shown again; created stays true and the slide layout is disabled until
     * show() reapplies the flag.
     */
    public void reset() {
        this.resumed = false;
        this.started = false;
        this.destroyed = false;
        this.showing = false;
        this.finished = false;
        this.slideFinished = false;
        this.result = null;
        if (this.slideLayout != null) {
            this.slideLayout.setSlideable(false);
        }
    }

    public void finish() {
        this.hide();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Pair<Intent, ?> getResult() {
        return this.result;
    }

    public final <T extends View> T findViewById(int id) {
        return this.contentView.findViewById(id);
    }

    public boolean post(Runnable r) {
        return this.contentView.post(r);
    }

    /**
     * Before the slide layout exists, or if the page was built without one, only the flag changes.
     */
    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
        if (this.slideLayout != null) {
            this.slideLayout.setSlideable(slideable);
        }

    }

    public boolean isSlideable() {
        return this.slideable;
    }

    @Override
    public ScalableCanvasView getSlideLayout() {
        return this.slideLayout;
    }

    /**
     * Sliding starts off so that the page cannot be swiped away before show() enables it.
     */
    private View wrapWithSlideLayout(View contentView) {
        if (this.slideable) {
            this.slideLayout = new ScalableCanvasView(this);
            this.slideLayout.setId(R.id.page_slide_layout);
            this.slideLayout.addView(contentView, new ScalableCanvasView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.slideLayout.setSlideable(false);
            this.slideListener = new SlideListener(this);
            this.slideLayout.setSlideListener(this.slideListener);
            contentView = this.slideLayout;
        }

        return contentView;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode()) + "{" + "showing = " + this.showing + ", " + "created = " + this.created + ", " + "resumed = " + this.resumed + ", " + "started = " + this.started + ", " + "destroyed = " + this.destroyed + "}";
    }

    static {
        debug = Logger.debug();
    }

}
