package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.DefaultLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.ss.android.article.videp.R;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the PullToRefresh library's PullToRefreshBase, as the app's modified copy of that
 * library was called (the served 2.1.1 doesn't take the app's calls). A vertical layout holding a
 * header (a LoadingLayout) above the refreshable view that a subclass creates. Dragging down while
 * the refreshable view is at its start opens the header by half the drag; let go once the whole
 * header shows, it stays open and the refresh listener is called; onRefreshComplete closes it. The
 * header also shows tips (State.REFRESH_TIPS) that the app opens and closes itself.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;
    private static final long OVERSCROLL_SHOW_MS = 250;

    private static final String STATE_SUPER = "ptr_super";
    private static final String STATE_MODE = "ptr_mode";
    private static final String STATE_STATE = "ptr_state";

    private static LoadingLayoutFactory loadingLayoutFactory;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private final T refreshableView;
    private final LoadingLayout headerLayout;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnStartPullEventListener onStartPullEventListener;

    private boolean scrollingWhileRefreshingEnabled;
    private boolean showViewWhileRefreshing = true;
    private boolean disableTemporarily;

    private final int touchSlop;
    private float initialY;
    private float lastX;
    private float lastY;
    private boolean beingDragged;

    private final Runnable overscrollEnd = new Runnable() {
        @Override
        public void run() {
            if (state == State.RESET) {
                headerLayout.setHeight(0);
            }
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null, null, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, null, null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, null, mode, style);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle style) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (mode != null) {
            this.mode = mode;
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = attrs != null ? context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh) : null;
        Orientation orientation = getPullToRefreshScrollDirection();
        // A style given to the constructor wins; else the factory that the app set; else ROTATE.
        if (style == null && loadingLayoutFactory != null) {
            headerLayout = loadingLayoutFactory.createLoadingLayout(context, this.mode, orientation, a);
        } else {
            headerLayout = (style != null ? style : AnimationStyle.ROTATE)
                    .createLoadingLayout(context, this.mode, orientation, a);
        }
        if (a != null) {
            a.recycle();
        }
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * The loading-layout factory every header made from then on comes from.
     */
    public static void setAnimationStyle(LoadingLayoutFactory factory) {
        loadingLayoutFactory = factory;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    /**
     * Pulls only come from the start here; subclasses still tell whether their view is at its end.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public List<LoadingLayout> getHeaderLayoutList() {
        return Collections.singletonList(headerLayout);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return headerLayout;
    }

    public final State getState() {
        return state;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /**
     * Whether the header stays open while refreshing.
     */
    public final void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
    }

    /**
     * Turns pulling off until turned on again, whatever the mode.
     */
    public final void setDisableTemporarily(boolean disable) {
        disableTemporarily = disable;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * Told when a drag starts to open the header.
     */
    public final void setOnStartPullEventListener(OnStartPullEventListener listener) {
        onStartPullEventListener = listener;
    }

    /**
     * Opens the header as refreshing and calls the refresh listener, as a pull that the code
     * starts; the listener sees State.MANUAL_REFRESHING.
     */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            setState(true, State.MANUAL_REFRESHING, null, true);
        }
    }

    /**
     * Brings the refreshable view back to its start and refreshes as if it had been pulled.
     */
    public final void scrollToStartAndRefresh() {
        if (!isRefreshing()) {
            refreshableView.scrollTo(0, 0);
            setState(true, State.REFRESHING, null, true);
        }
    }

    /**
     * Opens the header as refreshing for a refresh already running, without calling the listener.
     */
    public final void showRefreshing() {
        if (!isRefreshing()) {
            setState(false, State.MANUAL_REFRESHING, null, true);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(false, State.RESET, null, true);
        }
    }

    /**
     * Shows a tip in the header (State.REFRESH_TIPS); the caller opens and closes the header.
     */
    public final void showRefreshTips(String tip) {
        setState(false, State.REFRESH_TIPS, tip, false);
    }

    /**
     * Moves the header's open height by delta pixels, at once: minus its height closes it.
     */
    public final void offsetHeaderHeight(int delta) {
        headerLayout.setHeight(Math.max(0, headerLayout.getRealHeight() + delta));
    }

    /**
     * Sets the state and shows it in the header. With moveHeader the header also opens or closes
     * to fit the state; with notifyListener a refreshing state calls the refresh listener.
     */
    public final void setState(boolean notifyListener, State state, String tip, boolean moveHeader) {
        this.state = state;
        switch (state) {
            case RESET:
                headerLayout.reset();
                if (moveHeader) {
                    headerLayout.setHeight(0);
                }
                break;
            case PULL_TO_REFRESH:
                headerLayout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                headerLayout.releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                headerLayout.refreshing();
                if (moveHeader) {
                    headerLayout.setHeight(showViewWhileRefreshing ? headerLayout.getContentSize() : 0);
                }
                if (notifyListener) {
                    callRefreshListener();
                }
                break;
            case REFRESH_TIPS:
                headerLayout.showTip(tip);
                if (moveHeader) {
                    headerLayout.setHeight(headerLayout.getContentSize());
                }
                break;
        }
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    private boolean isPullEnabled() {
        return mode == Mode.PULL_FROM_START && !disableTemporarily;
    }

    /**
     * A fling that runs past the start shows the header briefly by the overscroll (OverscrollHelper).
     */
    final void showOverscroll(int height) {
        if (isPullEnabled() && state == State.RESET && !beingDragged) {
            headerLayout.setHeight(Math.min(height, headerLayout.getContentSize()));
            removeCallbacks(overscrollEnd);
            postDelayed(overscrollEnd, OVERSCROLL_SHOW_MS);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        if (isRefreshing()) {
            // While refreshing, the refreshable view scrolls only when that is enabled.
            return !scrollingWhileRefreshingEnabled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                lastX = event.getX();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled()) {
            return false;
        }
        if (isRefreshing()) {
            return !scrollingWhileRefreshingEnabled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    initialY = lastY = event.getY();
                    lastX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                return checkDragStart(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(true, State.REFRESHING, null, true);
                    } else {
                        setState(false, State.RESET, null, true);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * A drag starts once the finger has gone down by more than the touch slop, more than
     * sideways, with the refreshable view at its start.
     */
    private boolean checkDragStart(MotionEvent event) {
        float dy = event.getY() - lastY;
        float dx = event.getX() - lastX;
        if (!beingDragged && dy > touchSlop && dy > Math.abs(dx) && isReadyForPullStart()) {
            initialY = lastY = event.getY();
            beingDragged = true;
            if (onStartPullEventListener != null) {
                onStartPullEventListener.onStartPullEvent();
            }
        }
        return beingDragged;
    }

    private void pullEvent() {
        int height = Math.round(Math.max(lastY - initialY, 0) / FRICTION);
        int contentSize = headerLayout.getContentSize();
        removeCallbacks(overscrollEnd);
        headerLayout.setHeight(height);
        if (contentSize > 0) {
            headerLayout.onPull(height / (float) contentSize);
        }
        if (height >= contentSize && state != State.RELEASE_TO_REFRESH) {
            setState(false, State.RELEASE_TO_REFRESH, null, false);
        } else if (height < contentSize && state != State.PULL_TO_REFRESH) {
            setState(false, State.PULL_TO_REFRESH, null, false);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        bundle.putInt(STATE_MODE, mode.ordinal());
        bundle.putInt(STATE_STATE, state.ordinal());
        onPtrSaveInstanceState(bundle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable saved) {
        if (!(saved instanceof Bundle)) {
            super.onRestoreInstanceState(saved);
            return;
        }
        Bundle bundle = (Bundle) saved;
        super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
        mode = Mode.values()[bundle.getInt(STATE_MODE, mode.ordinal())];
        State savedState = State.values()[bundle.getInt(STATE_STATE, 0)];
        // A refresh that was running shows again, without calling the listener a second time.
        if (savedState == State.REFRESHING || savedState == State.MANUAL_REFRESHING) {
            setState(false, savedState, null, true);
        }
        onPtrRestoreInstanceState(bundle);
    }

    protected void onPtrSaveInstanceState(Bundle saveInstanceState) {
    }

    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    public enum Mode {
        DISABLED,
        PULL_FROM_START
    }

    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        MANUAL_REFRESHING,
        REFRESH_TIPS
    }

    public enum Orientation {
        VERTICAL
    }

    public enum AnimationStyle {
        ROTATE,
        FLIP;

        public LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation orientation, TypedArray attrs) {
            return new DefaultLoadingLayout(context, mode, orientation, attrs, this == FLIP);
        }
    }

    /**
     * Makes the headers (see setAnimationStyle).
     */
    public interface LoadingLayoutFactory {

        LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation orientation, TypedArray attrs);
    }

    /**
     * Told when a drag starts to open the header.
     */
    public interface OnStartPullEventListener {

        void onStartPullEvent();
    }

    public interface OnRefreshListener<V extends View> {

        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * Pulls only come from the start here, so this isn't called.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
