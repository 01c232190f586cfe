package com.ss.android.article.base.feature.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.ss.android.article.base.ui.MyWebViewV9;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;

/**
 * Scroll host of the article detail page: the web view with the article on top and the comment
 * list below it, each one screen high (the web view less when the page reports a shorter height).
 * The host itself scrolls between 0 (the web view fills the screen) and the web view height (the
 * list fills the screen); each child scrolls its own content and hands the rest of a scroll or
 * fling to the host once it reaches its edge.
 */
public class DetailScrollView extends ViewGroup {

    /** Told about the host's own scrolling; the fragment uses it for its title and comment bars. */
    public interface ScrollCallback {
        void onScrollYChanged(int scrollY);

        void onScrollStop();

        void onBottomVisibilityChanged(boolean visible);
    }

    interface OnScrollStopListener {
        void onScrollStopped();
    }

    MyWebViewV9 webView;
    ExtendRecyclerView listView;
    // 1: the web view shows the article above the list; 0: the list alone.
    int displayMode = 1;
    // The web view keeps the reading position when its content grows while the host is scrolled.
    boolean syncWebViewScroll = true;
    int lastScrollY;
    boolean scrolling;
    final Runnable scrollCheckTask = new ScrollIdleRunnable(this);
    final long scrollCheckDelay = 100L;
    OnScrollStopListener scrollStopListener;

    private ScrollCallback scrollCallback;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastMotionY;
    private boolean dragging;
    private boolean atTop;
    private boolean bottomVisible;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setVerticalScrollBarEnabled(true);
    }

    /** Hands the two children to the host; either may be null. */
    public void setChildren(MyWebViewV9 webView, ExtendRecyclerView listView) {
        removeAllViews();
        this.webView = webView;
        this.listView = listView;
        if (webView != null) {
            addView(webView);
            webView.setViewScrollListener(new WebViewScrollCallback(this));
            webView.setWebViewSizeChangeListener(new WebViewSizeListener(this));
        }
        if (listView != null) {
            addView(listView);
            listView.addScrollListener(new RecyclerScrollCallback(this));
            listView.addOnScrollListener(new RecyclerScrollBridge(this, new ScrollbarAwakener(this)));
        }
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (webView != null) {
            webView.setVisibility(displayMode == 1 ? View.VISIBLE : View.GONE);
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public void setScrollCallback(final ScrollCallback callback) {
        this.scrollCallback = callback;
        this.scrollStopListener = callback == null ? null : new OnScrollStopListener() {
            @Override
            public void onScrollStopped() {
                callback.onScrollStop();
            }
        };
    }

    public void setSyncWebViewScroll(boolean sync) {
        this.syncWebViewScroll = sync;
    }

    public int getWebViewHeight() {
        if (webView == null || webView.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // the height that onLayout gives it
        return webView.getMeasuredHeight();
    }

    /** Whether the list is pinned at the top of the host (the web view scrolled out). */
    public boolean isAtTop() {
        return atTop;
    }

    public void setAtTop(boolean atTop) {
        updateTopState(atTop);
    }

    void updateTopState(boolean atTop) {
        this.atTop = atTop;
    }

    /** Toggles between the article and the comment list, as the comment button does. */
    public void toggle() {
        int max = getWebViewHeight();
        if (getScrollY() < max) {
            smoothScrollTo(max);
            updateTopState(true);
        } else {
            if (listView != null) {
                listView.scrollToPosition(0);
            }
            smoothScrollTo(0);
            postDelayed(new ScrollToTopRunnable(this), 300L);
        }
    }

    public void smoothScrollTo(int y) {
        scroller.abortAnimation();
        int scrollY = getScrollY();
        scroller.startScroll(0, scrollY, 0, clamp(y) - scrollY, 250);
        postInvalidateOnAnimation();
    }

    /**
     * A child that reached its edge hands its remaining scroll to the host: the web view at its
     * bottom scrolls the host down, the list at its top scrolls it back up.
     */
    void onChildScrolled(View child, int scrollY, boolean isStart, int delta, int unused) {
        if (delta == 0 || displayMode != 1) {
            return;
        }
        if (isStart) {
            scroller.abortAnimation();
        }
        scrollTo(0, getScrollY() + delta);
    }

    void startFling(int velocity) {
        if (displayMode != 1 || velocity == 0) {
            return;
        }
        scroller.abortAnimation();
        scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, getWebViewHeight());
        postInvalidateOnAnimation();
    }

    @Override
    protected boolean awakenScrollBars() {
        return super.awakenScrollBars();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, clamp(y));
    }

    private int clamp(int y) {
        return Math.max(0, Math.min(y, getWebViewHeight()));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollYChanged(t);
        }
        boolean visible = t > 0;
        if (visible != bottomVisible) {
            bottomVisible = visible;
            if (scrollCallback != null) {
                scrollCallback.onBottomVisibilityChanged(visible);
            }
        }
        if (t < getWebViewHeight()) {
            updateTopState(false);
        }
        // The stop is reported once the scroll position holds still for one check interval.
        if (!scrolling) {
            scrolling = true;
            lastScrollY = t;
            postDelayed(scrollCheckTask, scrollCheckDelay);
        }
        awakenScrollBars();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // a child given a height (the web view, sized to the page it reports) keeps it, up to one screen
                int given = child.getLayoutParams() != null ? child.getLayoutParams().height : -1;
                child.measure(childWidthSpec, given >= 0
                        ? MeasureSpec.makeMeasureSpec(Math.min(given, height), MeasureSpec.EXACTLY) : childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
        if (getScrollY() > getWebViewHeight()) {
            scrollTo(0, getWebViewHeight());
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        int range = getHeight();
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            range = (int) (webView.getContentHeight() * webView.getScale());
        }
        return range + (listView != null ? listView.computeVerticalScrollRange() : 0);
    }

    @Override
    protected int computeVerticalScrollOffset() {
        int offset = getScrollY();
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            offset += webView.getScrollY();
        }
        return offset + (listView != null ? listView.computeVerticalScrollOffset() : 0);
    }

    /**
     * The host takes a drag while it sits between its two ends, or when the child under the finger
     * can't scroll further in the drag direction.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (displayMode != 1) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastMotionY - ev.getY();
                if (Math.abs(dy) > touchSlop && canHostScroll(dy > 0 ? 1 : -1)) {
                    dragging = true;
                    lastMotionY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean canHostScroll(int direction) {
        int scrollY = getScrollY();
        int max = getWebViewHeight();
        if (scrollY > 0 && scrollY < max) {
            return true;
        }
        if (direction > 0) {
            return scrollY < max && (webView == null || !webView.canScrollVertically(1));
        }
        return scrollY > 0 && (listView == null || !listView.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                scroller.abortAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                scrollTo(0, getScrollY() + (int) (lastMotionY - y));
                lastMotionY = y;
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) -velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    startFling(velocity);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
