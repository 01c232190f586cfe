package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ss.android.common.ui.view.ListRefreshCallback;
import com.ss.android.common.ui.view.recyclerview.ExtendLinearLayoutManager;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;

/**
 * Stand-in for PullToRefreshListRecyclerView of the app's modified PullToRefresh library (not in
 * the served 2.1.1): pull-to-refresh over a vertical list, an ExtendRecyclerView laid out by an
 * ExtendLinearLayoutManager. It may be pulled while the list shows its first row at the top;
 * it reports the list's scrolling (ViewScrollNotifier) and its own size changes
 * (ViewSizeChangeNotifier).
 */
public class PullToRefreshListRecyclerView extends PullToRefreshBase<ExtendRecyclerView>
        implements ViewScrollNotifier, ViewSizeChangeNotifier {

    private ViewScrollNotifier.OnViewScrollListener viewScrollListener;
    private ListRefreshCallback viewSizeChangeListener;

    public PullToRefreshListRecyclerView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (viewScrollListener != null) {
                    ExtendRecyclerView list = getRefreshableView();
                    int first = list.getFirstVisiblePosition();
                    int visible = first < 0 ? 0 : list.getLastVisiblePosition() - first + 1;
                    viewScrollListener.onViewScroll(first, visible, list.getCount(), list.computeVerticalScrollOffset());
                }
            }
        });
    }

    @Override
    protected ExtendRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        ExtendRecyclerView list = new ExtendRecyclerView(context);
        list.setLayoutManager(new ExtendLinearLayoutManager(context));
        return list;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The first row at the top, even a header of no height (which the scroll offset, an
        // estimate from the rows that show, counts as scrolled past).
        ExtendRecyclerView list = getRefreshableView();
        android.view.View first = list.getChildAt(0);
        return first == null || list.getChildAdapterPosition(first) == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    @Override
    public void setOnViewScrollListener(ViewScrollNotifier.OnViewScrollListener listener) {
        viewScrollListener = listener;
    }

    @Override
    public void setViewSizeChangeListener(ListRefreshCallback listener) {
        viewSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (viewSizeChangeListener != null) {
            viewSizeChangeListener.onRefresh();
        }
    }
}
