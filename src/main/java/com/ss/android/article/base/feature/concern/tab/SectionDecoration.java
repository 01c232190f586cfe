/*
 * Item decoration that insets and draws dividers around list items and keeps a copy of the current
 * section row pinned at the top of a RecyclerView. getItemOffsets attaches the adapter and
 * registers a SectionAdapterObserver. onDraw finds the section that owns the first visible item,
 * builds a detached header view for it and narrows the canvas clip to below it. onDrawOver then
 * paints that header, shifted up by headerOffset while the next section reaches it. Section rows
 * are recognised by comparing each item's view type with the type given to the Builder.
 */
package com.ss.android.article.base.feature.concern.tab;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.view.recyclerview.divider.DividerHelper;

/**
 * Draws item dividers and pins the current section header at the top of the list.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Margins of the header's layout params, taken in updateHeader. They are kept from the last
     * header whose params had margins, and are zero before that.
     */
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;
    /**
     * Parent padding at the last header rebuild, reused by onDraw and onDrawOver to place the
     * header.
     */
    private int paddingTop;
    private int paddingLeft;
    private int headerLeft;
    private int headerTop;
    private int headerRight;
    private int headerBottom;
    /**
     * Vertical shift of the pinned header, always zero or negative. It is set in onDraw and
     * applied in onDrawOver.
     */
    private int headerOffset;
    private RecyclerView.Adapter adapter;
    private RecyclerView.AdapterDataObserver adapterObserver;
    private Rect clipBounds;
    private int sectionViewType;
    /**
     * Adapter position of the pinned section. NO_POSITION forces a rebuild on the next draw.
     */
    private int stickyPosition = RecyclerView.NO_POSITION;
    private View headerView;
    private RecyclerView recyclerView;
    private Drawable divider;
    private boolean hasDivider;
    private boolean enabled;
    private boolean hidden;
    private boolean hideDivider;
    /**
     * Smallest adapter position on screen, refreshed in each onDraw.
     */
    private int firstVisiblePosition;
    private int dividerResId;
    private int[] ids;

    private SectionDecoration(Builder builder) {
        enabled = builder.enabled;
        dividerResId = builder.dividerResId;
        ids = builder.ids;
        hasDivider = builder.hasDivider;
        sectionViewType = builder.sectionViewType;
        hideDivider = builder.hideDivider;
    }


    /**
     * attachRecyclerView runs before the enabled check, so the adapter and its observer are set up
     * even when dividers are off. The divider drawable is loaded once, and a resource id of 0
     * means the default drawable. GridLayoutManager is tested before LinearLayoutManager because
     * it is a subclass of it; swapping the order would give grids the plain list offsets.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        attachRecyclerView(parent);
        if (!enabled) {
            return;
        }
        if (divider == null) {
            int resourceId = dividerResId == 0 ? R.drawable.ic_comment_blue_indicator_normal : dividerResId;
            divider = DrawableUtils.getDrawable(parent.getContext(), resourceId);
        }
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            if (isSectionView(parent, view)) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                // Items that start a row get the divider width on both sides, and the rest only on
                // the right. That makes each column gap one divider wide with outer edges as well.
                // Every item gets the divider height below.
                int spanCount = spanCountOf(parent);
                int position = parent.getChildAdapterPosition(view);
                if (isRowStart(parent, position, spanCount)) {
                    outRect.set(divider.getIntrinsicWidth(), 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
                } else {
                    outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
                }
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            if (isSectionView(parent, view)) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                // In a staggered grid, the first span plays the role of the row start.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanIndex = layoutParams.getSpanIndex();
                if (spanIndex == 0) {
                    outRect.set(divider.getIntrinsicWidth(), 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
                } else {
                    outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
                }
            }
        }
    }

    /**
     * The header is refreshed first, so the clip below uses the current header. The header is
     * shown only when the first visible item is at or past stickyPosition. For example, with the
     * first section at 3, scrolling until item 1 is first finds no section, keeps 3 and hides the
     * header.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        updateHeader(parent);
        if (!hidden && headerView != null && firstVisiblePosition >= stickyPosition) {
            clipBounds = canvas.getClipBounds();
            int top = headerView.getTop() + headerView.getHeight();
            // Probes the item at the horizontal middle just below the header's bottom edge, to see
            // whether a section row is touching the header.
            View itemView = parent.findChildViewUnder(canvas.getWidth() >> 1, top);
            if (isSectionView(parent, itemView)) {
                // the next section pushes the pinned header upwards
                headerOffset = itemView.getTop() - (paddingTop + headerView.getHeight() + topMargin);
                clipBounds.top = itemView.getTop();
            } else {
                headerOffset = 0;
                clipBounds.top = paddingTop + headerView.getHeight();
            }
            canvas.clipRect(clipBounds);
        }
        if (enabled) {
            drawSections(canvas, parent);
        }
    }

    /**
     * Draws dividers with DividerHelper inside the parent's padding, following the same
     * layout-manager cases as getItemOffsets. Section rows get a horizontal divider. Other grid
     * items get a bottom and right divider, plus a left one when they start a row. Staggered items
     * get all three sides, and list items get a horizontal one.
     */
    private void drawSections(Canvas canvas, RecyclerView parent) {
        if (adapter == null) return;
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        int right = parent.getWidth() - parent.getPaddingRight();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        canvas.clipRect(left, top, right, bottom);

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int count = parent.getChildCount();
            int spanCount = spanCountOf(parent);
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int position = parent.getChildAdapterPosition(child);
                int viewType = adapter.getItemViewType(position);
                if (isSectionViewType(viewType)) {
                    DividerHelper.drawHorizontal(canvas, divider, child, params);
                } else {
                    if (isRowStart(parent, position, spanCount)) {
                        DividerHelper.drawLeft(canvas, divider, child, params);
                    }
                    DividerHelper.drawBottom(canvas, divider, child, params);
                    DividerHelper.drawRight(canvas, divider, child, params);
                }
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                DividerHelper.drawHorizontal(canvas, divider, child, params);
            }
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (isSectionView(parent, child)) {
                    DividerHelper.drawHorizontal(canvas, divider, child, params);
                } else {
                    DividerHelper.drawLeft(canvas, divider, child, params);
                    DividerHelper.drawBottom(canvas, divider, child, params);
                    DividerHelper.drawRight(canvas, divider, child, params);
                }
            }
        }
    }


    /**
     * Runs after the items are drawn. clipBounds is set here because onDraw ran first under the
     * same condition. The clip is widened by a union from the header's top so the header band
     * above the clip set in onDraw can be painted. save and restore keep the translation from
     * leaking into later drawing.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!hidden && headerView != null && firstVisiblePosition >= stickyPosition) {
            canvas.save();
            clipBounds.top = paddingTop + topMargin;
            canvas.clipRect(clipBounds, Region.Op.UNION);
            canvas.translate(paddingLeft + leftMargin, headerOffset + paddingTop + topMargin);
            headerView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Views without an adapter position are never sections.
     */
    private boolean isSectionView(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return false;
        return isSectionViewType(adapter.getItemViewType(position));
    }

    /**
     * The header is rebuilt only when the owning section changes, so scrolling within one section
     * reuses the view. The copy comes from the adapter's createViewHolder and bindViewHolder
     * rather than from the list, so it needs its own measure and layout. If no section lies at or
     * before the first visible item, the previous header and position are kept.
     */
    private void updateHeader(RecyclerView parent) {
        if (adapter == null) return;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        firstVisiblePosition = findFirstVisiblePosition(layoutManager);
        int position = findSectionPosition(firstVisiblePosition);
        if (position >= 0 && stickyPosition != position) {
            // build, measure and lay out a detached copy of the section view to pin on top
            stickyPosition = position;
            int viewType = adapter.getItemViewType(stickyPosition);
            RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(parent, viewType);
            adapter.bindViewHolder(viewHolder, stickyPosition);
            if (viewHolder instanceof ItemViewHolder && hideDivider) {
                ((ItemViewHolder) viewHolder).setVisible(R.id.follow_section_item_divider_h, false);
            }
            headerView = viewHolder.itemView;
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerView.setLayoutParams(layoutParams);
            }

            // layoutParams.height is a plain size or MATCH_PARENT/WRAP_CONTENT, not a measure
            // spec; it is turned into a mode and size here.
            int heightMode = layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
            // For an 800px parent without padding, WRAP_CONTENT gives AT_MOST 800 and MATCH_PARENT
            // gives EXACTLY 800, both after the cap below. A fixed height of 48 gives EXACTLY 48.
            int heightSize = layoutParams.height >= 0 ? layoutParams.height : Integer.MAX_VALUE;
            paddingLeft = parent.getPaddingLeft();
            int paddingRight = parent.getPaddingRight();
            paddingTop = parent.getPaddingTop();
            int paddingBottom = parent.getPaddingBottom();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                leftMargin = marginLayoutParams.leftMargin;
                topMargin = marginLayoutParams.topMargin;
                rightMargin = marginLayoutParams.rightMargin;
                bottomMargin = marginLayoutParams.bottomMargin;
            }
            // Caps the height to the parent's inner height, which also replaces MAX_VALUE for
            // MATCH_PARENT and WRAP_CONTENT.
            heightSize = Math.min(heightSize, parent.getHeight() - paddingTop - paddingBottom);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - paddingLeft - paddingRight - leftMargin - rightMargin, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
            headerView.measure(widthSpec, heightSpec);
            headerLeft = paddingLeft + leftMargin;
            headerRight = headerLeft + headerView.getMeasuredWidth();
            headerTop = paddingTop + topMargin;
            headerBottom = headerTop + headerView.getMeasuredHeight();
            headerView.layout(headerLeft, headerTop, headerRight, headerBottom);
        }
    }

    /**
     * Walks back to the nearest section row at or before fromPosition. With sections at 0 and 6,
     * position 9 gives 6 and position 5 gives 0. The result is NO_POSITION when there is no such
     * row or fromPosition is negative.
     */
    private int findSectionPosition(int fromPosition) {
        int position = RecyclerView.NO_POSITION;
        for (int i = fromPosition; i >= 0; i--) {
            int viewType = adapter.getItemViewType(i);
            if (isSectionViewType(viewType)) {
                position = i;
                break;
            }
        }
        return position;
    }

    private boolean isSectionViewType(int viewType) {
        return sectionViewType == viewType;
    }

    /**
     * A staggered grid reports one first position per span, and the smallest is taken: spans
     * reporting 7 and 5 give 5. Grid is checked before linear because it subclasses it. Any other
     * layout manager gives 0.
     */
    private int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int position = 0;
        if (layoutManager instanceof GridLayoutManager) {
            position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(positions);
            position = Integer.MAX_VALUE;
            for (int pos : positions) {
                position = Math.min(pos, position);
            }
        }
        return position;
    }

    /**
     * Compares against the parent's current adapter on every offset pass, so a swapped adapter is
     * picked up at the next layout.
     */
    private void attachRecyclerView(RecyclerView parent) {
        if (recyclerView != parent) {
            recyclerView = parent;
        }
        RecyclerView.Adapter oldAdapter = adapter;
        RecyclerView.Adapter newAdapter = parent.getAdapter();
        // On an adapter change, the cached header is dropped, the observer is removed from the
        // previous adapter and a new one is registered.
        if (oldAdapter != newAdapter) {
            if (oldAdapter != null && adapterObserver != null) {
                oldAdapter.unregisterAdapterDataObserver(adapterObserver);
            }
            headerView = null;
            stickyPosition = RecyclerView.NO_POSITION;
            adapter = newAdapter;
            adapterObserver = new SectionAdapterObserver(this);
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * Called by SectionAdapterObserver. Clearing stickyPosition makes the next updateHeader rebind
     * the header even for the same section.
     */
    void resetHeader() {
        stickyPosition = RecyclerView.NO_POSITION;
        headerView = null;
    }

    /**
     * Collects the decoration's settings. The section view type passed to the constructor is
     * required, and offsets and dividers stay off unless setEnabled(true) is called.
     */
    public static class Builder {
        private int dividerResId;
        private boolean enabled;
        private int sectionViewType;
        private int[] ids;
        private boolean hasDivider;
        private boolean hideDivider;

        public Builder(int sectionViewType) {
            this.sectionViewType = sectionViewType;
        }

        public Builder setDividerResId(int resId) {
            dividerResId = resId;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setHideDivider(boolean hideDivider) {
            this.hideDivider = hideDivider;
            return this;
        }

        public SectionDecoration build() {
            return new SectionDecoration(this);
        }
    }

    /**
     * A grid item starts a row when its distance from the first item after its section is a
     * multiple of the span count. For a section at 10 with 3 spans, items 11 and 14 are row starts
     * but 12 is not. Items with no section before them never start a row.
     */
    private boolean isRowStart(RecyclerView parent, int position, int spanCount) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int section = findSectionPosition(position);
            if (section >= 0 && ((position - (section + 1)) % spanCount == 0)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns -1 for layout managers without spans. Callers use it only in their grid branches.
     */
    private int spanCountOf(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return -1;
    }
}
