/*
 * Draws a horizontally scrolling row of category tabs bound to a ViewPager, with an indicator bar
 * that slides between tabs as pages scroll. setViewPager installs the page listener and builds one
 * tab per adapter page through refreshTabs, which requires the adapter to also implement
 * TabItemProvider. Page scroll callbacks store currentPosition and positionOffset, recompute the
 * selected title bounds into clipRect and scroll the strip; draw then uses those shared fields to
 * repaint the nearby titles and place the indicator. Style and night mode recolour the indicator
 * and every tab, and a one-time bounce animation runs when the strip first reaches full screen
 * width.
 */
package com.ss.android.article.base.feature.category.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.model.FeedCell;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.TabIconDrawable;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResources;

public class CategoryTabStrip extends HorizontalScrollView implements
        com.ss.android.article.base.feature.category.activity.TabStrip {

    /**
     * Supplies the feed item behind each page. refreshTabs casts the ViewPager adapter to this
     * type, so an adapter that does not implement it fails there.
     */
    public interface TabItemProvider {

        public FeedCell getTabItem(int position);
    }

    /**
     * Stored as each tab view's tag, so styling and drawing can reach the title, the new-content
     * dot and the item without looking up views.
     */
    static class TabTag {

        TextView titleView;

        ImageView dotView;

        FeedCell item;
    }

    public enum Style {
        Light,
        Dark,
        Material
    }


    private final PageChangeListener pageChangeListener;

    private Style style = Style.Light;

    private Paint indicatorPaint;

    /**
     * Set when a tab click starts a page change. While it is set, scroll callbacks for pages other
     * than the current item do not move the strip; it is cleared when paging goes idle.
     */
    boolean clickScrolling;

    private LinearLayout.LayoutParams firstTabParams;

    private LinearLayout.LayoutParams tabParams;

    TabClickCallback tabClickListener;

    /**
     * Index of the page the ViewPager reports scrolling from; it is saved and restored with the
     * instance state.
     */
    int currentPosition = 0;

    /**
     * Fraction from 0 to 1 of the way to the next page, used to blend the indicator and clip
     * bounds between two tabs.
     */
    float positionOffset = 0f;

    int tabCount;

    /**
     * Bounds of the selected title in strip coordinates. scrollToTabOffset refreshes them, and
     * draw uses them to clip the repainted titles.
     */
    private Rect clipRect = new Rect();

    private Rect iconBounds = new Rect();

    /**
     * Starts in dp until the constructor converts it to pixels; it is the gap kept between the
     * selected title and the visible edges when auto-scrolling.
     */
    private int scrollPadding = 10;

    private int tabMargin = 0;

    private LayoutInflater inflater;

    /**
     * Scroll position last applied by scrollToTabOffset; a new scroll is issued only when the
     * target differs from it.
     */
    private int scrollOffset = 0;

    private CategoryManager categoryManager;

    /**
     * One drawable each for the previous, current and next tab, indexed 0 to 2 relative to
     * currentPosition in draw.
     */
    private TabIconDrawable[] tabIcons = new TabIconDrawable[3];

    /**
     * Guards the entrance animation so it starts at most once per view.
     */
    private boolean entranceAnimated;

    private boolean dragging;

    private int touchDownX;

    private int lastTouchX;

    private boolean nightMode;

    LinearLayout tabContainer;

    ViewPager viewPager;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        pageChangeListener = new PageChangeListener();
        categoryManager = CategoryManager.getInstance(context);

        inflater = LayoutInflater.from(context);

        // Needed because draw is overridden to paint the indicator and titles on top of the
        // children.
        setWillNotDraw(false);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts the dp defaults to pixels; for example, at density 3 the 10 dp padding becomes
        // 30 px, while the zero margin stays 0.
        scrollPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollPadding,
                dm);
        tabMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabMargin, dm);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        // The first tab gets its own params without the left margin, so only the gaps between tabs
        // are spaced.
        firstTabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tabParams.leftMargin = tabMargin;

        for (int i = 0; i < tabIcons.length; i++) {
            tabIcons[i] = new TabIconDrawable(getContext());
        }

        // Runs last because applyStyle pads tabContainer and walks the tabs, so those must already
        // exist; with no tabs yet, only the indicator colour and padding are set.
        setStyle(Style.Light);
    }

    @Override
    public void setStyle(Style style) {
        this.style = style;
        applyStyle();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        applyStyle();
    }

    @Override
    public void refreshTab(int index) {
        ViewGroup container = tabContainer;
        // Out-of-range indices are ignored, so a caller may pass a stale position after the tab
        // list shrinks.
        if (index < 0 || index >= container.getChildCount()) {
            return;
        }
        View tabView = container.getChildAt(index);
        bindTabStyle(tabView);
    }

    @Override
    public void setOnTabClickListener(TabClickCallback listener) {
        tabClickListener = listener;
    }

    @Override
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Checked before any other use because refreshTabs reads the adapter's count and titles.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // setOnPageChangeListener replaces whatever single listener the pager held before.
        viewPager.setOnPageChangeListener(pageChangeListener);
        refreshTabs();
    }

    @Override
    public void refreshTabs() {
        // Tabs are rebuilt from scratch, so the tab count and each click position match the
        // adapter's current pages.
        tabContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Each item must be non-null, since addTab reads its fields to decide on the dot.
            FeedCell item = ((TabItemProvider) adapter).getTabItem(i);
            addTab(i, title, item);
        }
        refreshAllTabs();

        // A new layout listener is added on every call; it removes itself after the first layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Redraw the titles around the current tab in the highlight colour, clipped to the selected title bounds.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Only the current tab's neighbours can fall under the clip rectangle, and tabIcons
            // holds just three drawables.
            if (i < (currentPosition - 1) || i > (currentPosition + 1)) {
                continue;
            }
            View tabView = tabContainer.getChildAt(i);
            TextView titleView = getTabTitleView(tabView);
            if (titleView == null) {
                continue;
            }
            // Maps currentPosition-1, currentPosition and currentPosition+1 to icon slots 0, 1 and
            // 2.
            final int index = i - currentPosition + 1;
            final TabIconDrawable icon = tabIcons[index];
            int iconSaveId = canvas.save();
            // clipRect holds the blended selected-title bounds, so only the part of each title
            // beneath it is repainted, and the highlight slides across titles during a swipe.
            canvas.clipRect(clipRect);
            applyIconStyle(icon, titleView);
            // Centres the drawable over the title, adding the strip's padding because child
            // positions leave it out.
            int iconLeft = tabView.getLeft() + titleView.getLeft() + (titleView.getWidth()
                    - icon.getIntrinsicWidth()) / 2 + getPaddingLeft();
            int iconTop = tabView.getTop() + titleView.getTop() + (titleView.getHeight()
                    - icon.getIntrinsicHeight()) / 2 + getPaddingTop();
            iconBounds.set(iconLeft, iconTop, iconLeft + icon.getIntrinsicWidth(),
                    iconTop + icon.getIntrinsicHeight());
            icon.setBounds(iconBounds);
            icon.draw(canvas);
            canvas.restoreToCount(iconSaveId);
        }

        int padding = getScrollX();
        int saveId = canvas.save();
        canvas.translate(padding, 0);
        canvas.restoreToCount(saveId);

        if (tabContainer == null) {
            return;
        }
        // Nothing to draw when there are no tabs or when currentPosition points past the last
        // child.
        if (tabContainer.getChildCount() <= 0 || tabContainer.getChildAt(currentPosition) == null) {
            return;
        }

        View currentTab = tabContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends toward the next tab during a swipe. For example, an offset of 0.25 with the
        // current tab at 100..200 and the next at 200..320 gives a bar from 125 to 230.
        if (positionOffset > 0f && currentPosition < (tabCount - 1)) {
            View nextTab = tabContainer.getChildAt(currentPosition + 1);
            float nextLeft = nextTab.getLeft();
            float nextRight = nextTab.getRight();
            lineLeft = (positionOffset * nextLeft + (1f - positionOffset) * lineLeft);
            lineRight = positionOffset * nextRight + (1f - positionOffset) * lineRight;
        }

        // Material draws a short bar over the middle 24% of the span, between 8 dp and 6 dp above
        // the bottom; for example, the 125..230 span becomes about 164.9..190.1.
        if (style == Style.Material) {
            final float width = lineRight - lineLeft;
            final float inset = width * 0.38f;
            canvas.drawRect(lineLeft + inset, getHeight() - UIUtils.dip2Px(getContext(), 8f),
                    lineRight - inset, getHeight() - UIUtils.dip2Px(getContext(), 6f),
                    indicatorPaint);
        } else {
            // Other styles draw a 2 dp bar along the bottom edge, inset by the tab's padding plus
            // 15 dp on the left and 3 dp on the right.
            canvas.drawRect(lineLeft + currentTab.getPaddingLeft() + UIUtils
                            .dip2Px(getContext(), 15f),
                    getHeight() - UIUtils.dip2Px(getContext(), 2f),
                    lineRight - currentTab.getPaddingRight() - UIUtils
                            .dip2Px(getContext(), 3f), getHeight(),
                    indicatorPaint);
        }
    }

    /**
     * Returns null for a missing view or one whose tag is not a TabTag; callers treat that as
     * nothing to draw or measure.
     */
    private TextView getTabTitleView(View tabView) {
        if (tabView == null) {
            return null;
        }
        TabTag tag = tabView.getTag() instanceof TabTag ? (TabTag) tabView.getTag() : null;
        if (tag == null) {
            return null;
        }
        return tag.titleView;
    }

    private void applyIconStyle(TabIconDrawable icon, TextView titleView) {
        final Resources resources = getResources();
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel size from getTextSize, so
        // the drawn text lines up with the title.
        icon.setTextSizeWithUnit(0, titleView.getTextSize());
        icon.setTypeface(titleView.getTypeface());
        icon.setText(titleView.getText());
        // Light sets no text colour here, so its drawables keep their own colour.
        if (style == Style.Light) {

        } else if (style == Style.Dark) {
            icon.setTextColor(resources.getColor(ThemeResources.resolveResource(R.color.ssxinzi8, nightMode)));
        } else if (style == Style.Material) {
            icon.setTextColor(resources.getColor(ThemeResources.resolveResource(R.color.material_white, nightMode)));
        }
    }

    private void applyStyle() {
        // Trailing padding is 100 dp unless the app setting disables it; the scroll range and
        // auto-scroll both subtract it from the visible width.
        int rightPadding = ViewUtils
                .dpToPx(AppData.getInstance().isTabRightPaddingDisabled() ? 0.0f : 100.0f);
        switch (style) {
            case Light:
                indicatorPaint
                        .setColor(getResources().getColor(R.color.category_tab_indicator));
                ViewUtils.setPaddingIfChanged(tabContainer, -3, -3, rightPadding, -3);
                break;
            case Dark:
                indicatorPaint.setColor(getResources().getColor(
                        ThemeResources.resolveResource(R.color.ssxinzi8, nightMode)));
                ViewUtils.setPaddingIfChanged(tabContainer, -3, -3, rightPadding, -3);
                break;
            case Material:
                indicatorPaint.setColor(getResources().getColor(R.color.material_white));
                ViewUtils.setPaddingIfChanged(tabContainer, ViewUtils.dpToPx(8.0f), -3, rightPadding, -3);
                break;
        }
        // Restyles every tab and repaints, so the new indicator colour shows at once.
        refreshAllTabs();
        invalidate();
    }

    private void bindTabStyle(View tab) {
        TabTag tag = (TabTag) tab.getTag();
        if (tag == null || tag.item == null) {
            return;
        }

        // The dot shows when the item has its key flag set or when the category manager lists its
        // id as clicked or newly subscribed.
        tag.dotView.setVisibility((tag.item.hasKey || categoryManager.clickedCategories
                .containsKey(tag.item.id) || categoryManager.subNewCategories
                .containsKey(tag.item.id)) ? View.VISIBLE : View.INVISIBLE);

        final Resources resources = getResources();
        if (style == Style.Light) {
            tag.titleView
                    .setTextColor(resources.getColor(ThemeResources.resolveResource(R.color.ssxinzi2, nightMode)));
            // The dot image is set only while the dot is shown; a hidden dot keeps whatever image
            // it had.
            if (tag.dotView.getVisibility() == View.VISIBLE) {
                tag.dotView.setImageResource(
                        ThemeResources.resolveResource(R.drawable.ic_new_category_tip, nightMode));
            }
        } else if (style == Style.Dark) {
            // Alpha 178 of 255 renders the title at about 70% opacity.
            tag.titleView.setTextColor(UIUtils.setColorAlpha(
                    resources.getColor(ThemeResources.resolveResource(R.color.ssxinzi8, nightMode)),
                    178));
            if (tag.dotView.getVisibility() == View.VISIBLE) {
                tag.dotView.setImageResource(
                        ThemeResources.resolveResource(R.drawable.ic_new_category_tip_dark, nightMode));
            }
        } else if (style == Style.Material) {
            tag.titleView.setTextColor(
                    getResources().getColor(ThemeResources.resolveResource(R.color.material_white_70, nightMode)));
            if (tag.dotView.getVisibility() == View.VISIBLE) {
                tag.dotView.setImageResource(
                        ThemeResources.resolveResource(R.drawable.ic_new_category_tip_dark, nightMode));
            }
        }

        RippleUtils.setClickableBackground(tab);
    }

    private void refreshAllTabs() {
        // Walks tabCount rather than the child count, so it relies on refreshTabs having created
        // one child for each counted page.
        for (int i = 0; i < tabCount; i++) {
            View tab = tabContainer.getChildAt(i);
            bindTabStyle(tab);
        }
    }

    /**
     * Writes the selected title's bounds, blended toward the next title by positionOffset, into
     * outRect in strip coordinates. If either title is missing, outRect keeps its previous value.
     */
    private void getSelectedTabBounds(Rect outRect) {
        View tabView = tabContainer.getChildAt(currentPosition);
        TextView selectedTitle = getTabTitleView(tabView);
        if (selectedTitle == null) {
            return;
        }
        float lineLeft = tabView.getLeft() + selectedTitle.getLeft();
        float lineRight = lineLeft + selectedTitle.getWidth();
        if (positionOffset > 0f && currentPosition < (tabCount - 1)) {
            View nextTab = tabContainer.getChildAt(currentPosition + 1);
            TextView nextTitle = getTabTitleView(nextTab);
            if (nextTitle == null) {
                return;
            }
            float nextLeft = nextTab.getLeft() + nextTitle.getLeft();
            float nextRight = nextLeft + nextTitle.getWidth();
            lineLeft = positionOffset * nextLeft + (1f - positionOffset) * lineLeft;
            lineRight = positionOffset * nextRight + (1f - positionOffset) * lineRight;
        }

        // Adds the strip's padding, as draw does, so the rectangle matches the canvas used there.
        int left = (int) lineLeft + getPaddingLeft();
        int top = getPaddingTop() + tabView.getTop() + selectedTitle.getTop();
        int right = (int) lineRight + getPaddingLeft();
        int bottom = getPaddingTop() + tabView.getTop() + selectedTitle.getTop() + selectedTitle
                .getHeight();
        outRect.set(left, top, right, bottom);
    }

    /**
     * Scroll distance to the end of the tabs, counting the container's right padding as not
     * visible. For example, a 2000 px container in a 1080 px strip with 300 px padding gives 2000
     * - 780 = 1220; the result is never below 0.
     */
    int getScrollRange() {
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - (getWidth()
                - getPaddingLeft() - getPaddingRight() - tabContainer.getPaddingRight())) : 0;
    }

    private void addTab(final int position, CharSequence title, FeedCell item) {
        final View tabView = inflater.inflate(R.layout.category_tab, this, false);
        final TabTag tag = new TabTag();
        tag.titleView = (TextView) tabView.findViewById(R.id.category_text);
        tag.dotView = (ImageView) tabView.findViewById(R.id.category_dot);
        tag.item = item;
        tabView.setTag(tag);

        final TextView titleView = tag.titleView;
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();

        tag.dotView.setVisibility((tag.item.hasKey || categoryManager.clickedCategories
                .containsKey(tag.item.id) || categoryManager.subNewCategories
                .containsKey(tag.item.id)) ? View.VISIBLE : View.INVISIBLE);

        tabView.setFocusable(true);
        // Each listener captures a fixed position, which stays correct because refreshTabs
        // rebuilds all tabs together.
        tabView.setOnClickListener(new TabClickListener(this, position));
        if (position == 0) {
            tabContainer.addView(tabView, position, firstTabParams);
        } else {
            tabContainer.addView(tabView, position, tabParams);
        }
        // Material tabs also get 4 dp of bottom padding.
        if (style == Style.Material) {
            ViewUtils.setPaddingIfChanged(tabView, -3, -3, -3,
                    ViewUtils.dpToPx(4.0f));
        }
    }

    void scrollToTabOffset(int position, int positionOffsetPixels) {
        if (tabCount == 0) {
            return;
        }
        // During a click-driven page change, pages passed along the way do not move the strip;
        // only the target page does.
        if (clickScrolling && position != viewPager.getCurrentItem()) {
            return;
        }

        getSelectedTabBounds(clipRect);

        // Keeps the previous offset unless the selected title leaves the visible band inside
        // scrollPadding. For example, with width 1080, right padding 300, scrollPadding 30 and
        // scrollX 0, a title ending at 800 passes 750, so the target becomes 800 - 780 + 30 = 50.
        int currentX = scrollOffset;
        if (clipRect.left < getScrollX() + scrollPadding) {
            currentX = clipRect.left - scrollPadding;
        } else if (clipRect.right > getScrollX() + (getWidth() - tabContainer.getPaddingRight())
                - scrollPadding) {
            currentX = clipRect.right - (getWidth() - tabContainer.getPaddingRight()) +
                    scrollPadding;
        }

        // Scrolls only when the target has changed, and records it for the next comparison.
        if (currentX != scrollOffset) {
            scrollTo(currentX, 0);
            scrollOffset = currentX;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below; only currentPosition is
        // carried over.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    /**
     * Parcelable state that carries the selected position across recreation; the Parcel
     * constructor reads fields in the order writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {

        int currentPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Times the measure pass and logs the milliseconds only when Logger reports debug mode.
        long start = System.currentTimeMillis();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        long span = System.currentTimeMillis() - start;
        if (Logger.debug()) {
            Logger.d("CategoryTabStrip", "onMeasure: " + span);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Tracks touch X for a drag. A touchDownX of 0 means no down was recorded, so a move
        // without one records its own X; the event always passes on to the scroll view.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = (int) ev.getX();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (touchDownX == 0) {
                    touchDownX = (int) ev.getX();
                }
                dragging = true;
            }
            break;
            case MotionEvent.ACTION_UP: {
                lastTouchX = (int) ev.getX();
                lastTouchX = 0;

                touchDownX = 0;
                dragging = false;
            }
            break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
        long start = System.currentTimeMillis();
        super.onLayout(changed, l, t, r, b);
        long span = System.currentTimeMillis() - start;
        if (Logger.debug()) {
            Logger.d("CategoryTabStrip", "onLayout: " + span);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs the entrance bounce once, the first time the strip's width equals the screen width
        // in pixels, and uses that width as the starting offset.
        if (!entranceAnimated) {
            if (w == getResources().getDisplayMetrics().widthPixels) {
                entranceAnimated = true;
                startEntranceAnimation(w);
            }
        }
    }

    void startEntranceAnimation(final int position) {
        // Animates from 1 to 0 over 800 ms with deceleration; TabBounceUpdateListener turns each
        // value into a translation, and TabBounceEndListener resets it to 0.
        ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
        va.setDuration(800);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new TabBounceUpdateListener(this, position));
        va.addListener(new TabBounceEndListener(this));
        va.start();
    }

    /**
     * Connects ViewPager scrolling to the strip's shared position fields and auto-scroll.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stored before the guards, so draw always sees the latest position and offset.
            currentPosition = position;
            CategoryTabStrip.this.positionOffset = positionOffset;

            if (tabContainer == null) {
                return;
            }
            // Skips scrolling when the pager reports a page that has no tab yet.
            if (tabContainer.getChildCount() <= position) {
                return;
            }
            View view = tabContainer.getChildAt(position);
            int offset = (int) (view.getWidth() * positionOffset);
            scrollToTabOffset(position, offset);
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When paging settles, the click flag is cleared. The strip then snaps to the start
            // for the first page, to the far end for the last, and otherwise keeps the selected
            // tab in view.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                clickScrolling = false;
                if (viewPager.getCurrentItem() == 0) {
                    scrollTo(0, 0);
                } else if (viewPager.getCurrentItem() == tabCount - 1) {
                    scrollTo(getScrollRange(), 0);
                } else {
                    scrollToTabOffset(viewPager.getCurrentItem(), 0);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    /**
     * Receives tab clicks from TabClickListener; which method fires depends on whether the clicked
     * tab is the pager's current item.
     */
    public interface TabClickCallback {

        public void onTabSelected(int position);

        public void onTabReselected(int position);
    }
}
