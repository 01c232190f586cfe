/*
 * Lays children out in one horizontal row, using one per-child key to decide which children get
 * width and a separate key for their left-to-right order. reorderChildren runs after inflation and
 * builds two lists sorted ascending from each child's LayoutParams: measureOrder by
 * measurePriority and layoutOrder by layoutOrder. onMeasure walks measureOrder from the highest
 * priority down and measures children until the width runs out, setting a bit on each child's
 * params to record whether it fitted. onLayout then walks layoutOrder, places the fitted children
 * side by side and gives every other visible child an empty frame. Both passes read only the two
 * lists, so children added later take part only after reorderChildren is called again.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.videp.R;

import java.util.ArrayList;
import java.util.List;

public class PriorityLinearLayout extends ViewGroup {

	/** measure所采用的排序方式 */
	private int measureFlag = 0;

	private int defaultGravity = Gravity.LEFT
							  | Gravity.CENTER_VERTICAL;

	/** 根据PriorityLinearLayout记录childView的showPriority允许size */
	private ArrayList<View> measureOrder = new ArrayList<View>();
	/** 根据PriorityLinearLayout记录childView的layoutorder允许size */
	private ArrayList<View> layoutOrder = new ArrayList<View>();

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	public PriorityLinearLayout(Context context) {
		super(context);

	}

	public PriorityLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriorityLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		reorderChildren();
	}

	/**
	 * Rebuilds both lists from scratch as an insertion sort: each child goes in at the index
	 * findInsertIndex returns for that list. Call it again whenever children or their keys change.
	 */
	public void reorderChildren() {
		measureOrder.clear();
		layoutOrder.clear();
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			// Flag 0 sorts by measurePriority and flag 1 by layoutOrder, as comparePriority
			// selects.
			int measureInsertAt = findInsertIndex(child, measureOrder, 0);
			measureOrder.add(measureInsertAt, child);

			int layoutInsertAt = findInsertIndex(child, layoutOrder, 1);
			layoutOrder.add(layoutInsertAt, child);
		}
	}

	/**
	 * Binary search for the slot of child in a list already sorted ascending. A key less than or
	 * equal to the first goes to index 0, and one greater than or equal to the last goes after the
	 * end. Recursion works on subList views whose indices are relative, so the right half adds m
	 * back. Example with keys [1,3,5,7] and key 4: m=1 (key 3) is smaller, and the view [3,5,7]
	 * yields 1, so the result is 1+1=2, giving [1,3,4,5,7].
	 */
	private static int findInsertIndex(View child, List<View> currentArray, int currentFlag) {
		if (currentArray.size() == 0) {
			return 0;
		}

		LayoutParams childLp = (LayoutParams) child.getLayoutParams();

		int comp = comparePriority(childLp, (LayoutParams) currentArray.get(0).getLayoutParams(), currentFlag);
		if (comp <= 0) {
			return 0;
		}

		int end = currentArray.size() - 1;
		comp = comparePriority(childLp, (LayoutParams) currentArray.get(end).getLayoutParams(), currentFlag);
		if (comp >= 0) {
			return end + 1;
		}

		// With exactly two elements and the key strictly between them, the slot is index 1.
		if (1 == end) {
			return end;
		}

		int start = 0;
		int m = (start + end)/2;
		comp = comparePriority(childLp, (LayoutParams) currentArray.get(m).getLayoutParams(), currentFlag);
		if (comp == 0) {
			return m;
		} else if (comp < 0) {
			return findInsertIndex(child, currentArray.subList(start, m), currentFlag);
		} else {
			return m + findInsertIndex(child, currentArray.subList(m, end + 1),
						currentFlag);
		}
	}

	/**
	 * Plain int difference of the chosen key: negative when a sorts before b, zero on a tie. Flag
	 * 0 picks measurePriority, and any other flag picks layoutOrder.
	 */
	private static int comparePriority(LayoutParams a, LayoutParams b, int currentFlag) {
		if (currentFlag == 0) {
			return a.measurePriority - b.measurePriority;
		} else {
			return a.layoutOrder - b.layoutOrder;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only flag 0 runs a measure pass.
		if (measureFlag == 0) {
			// 按显示优先级进行measure
			measineByPriority(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Takes children from the end of measureOrder, highest measurePriority first. Each one is
	 * measured with the width used so far as its used space, so later children get only what
	 * remains. Example: 300 available, 20 padding, children declaring width 100 and no margins:
	 * 20→120→220 for the first two, then the third would need 320 and ends the loop.
	 */
	private void measineByPriority(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = 0, height = 0;
		width += getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingBottom() + getPaddingTop();
		height += verticalPadding;

		int index = measureOrder.size() - 1;
		for (; index >= 0 && (width < widthSize); index--) {
			View child = measureOrder.get(index);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams ll = (LayoutParams) child.getLayoutParams();
			// WRAP_CONTENT and MATCH_PARENT are negative values of ll.width, so for those children
			// this test counts little more than the margins.
			if (width + ll.leftMargin + ll.rightMargin + ll.width > widthSize) {
				break;
			}
			width += ll.leftMargin + ll.rightMargin;
			int wspec = getChildMeasureSpec(widthMeasureSpec, width, ll.width);
			int hspec = getChildMeasureSpec(heightMeasureSpec, verticalPadding + ll.topMargin + ll.bottomMargin, ll.height);
			child.measure(wspec, hspec);
			// Bit 1 of measuredFlags tells onLayout that this child was given space in this pass.
			ll.measuredFlags |= 1;
			width += child.getMeasuredWidth();
			height = Math.max(child.getMeasuredHeight() + verticalPadding + ll.topMargin + ll.bottomMargin, height);
		}

		// Children left after the break get their bit cleared, so onLayout collapses them instead
		// of using a measurement from an earlier pass.
		for (; index >= 0; index--) {
			View child = measureOrder.get(index);
			if (child.getVisibility() != GONE) {
				LayoutParams ll = (LayoutParams) child.getLayoutParams();
				ll.measuredFlags &= ~1;
			}
		}

		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());

		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	/**
	 * Places children left to right in layoutOrder, which may differ from the measuring order.
	 * Vertically, gravityTop wins over gravityBottom, and with neither set the child is centred in
	 * the full height without regard to padding or margins. Example: height 48 and child height 20
	 * give top 14.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int left = getPaddingLeft();

		final int size = layoutOrder.size();
		for (int index = 0; index < size; index++) {
			View child = layoutOrder.get(index);
			LayoutParams ll = (LayoutParams) child.getLayoutParams();

		    if (child.getVisibility() == View.GONE) {
		    	continue;
		    }
		    // A child that did not fit gets a zero frame, so it takes no room and shows nothing.
		    if ((ll.measuredFlags & 1) == 0) {
		    	child.layout(0, 0, 0, 0);
		    } else {
		    	int childLeft = left + ll.leftMargin;
		    	int childTop = 0;
		    	if (ll.gravityTop) {
		    		childTop = getPaddingTop() + ll.topMargin + childTop;
		    	} else if (ll.gravityBottom) {
		    		childTop = height -  getPaddingBottom() - ll.bottomMargin - child.getMeasuredHeight();
		    	} else {
		    		childTop = (height - child.getMeasuredHeight()) / 2;
		    	}
		    	child.layout(childLeft , childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
		    	// Advances past both margins and the child's width.
		    	left += ll.rightMargin + child.getMeasuredWidth() + ll.leftMargin;
		    }
		}
	}

	public LayoutParams createLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	protected LayoutParams createDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}


	@Override
	protected LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Carries the two sort keys and two gravity flags from XML, each defaulting to 0 or false,
	 * plus the bit set during measuring. Params built from a width and height or from other params
	 * leave all of these at their defaults.
	 */
	public static class LayoutParams extends MarginLayoutParams {

		public int layoutOrder;
		/** 显示的优先级，优先级高的排在后面，优先显示，低的排在前面 */
		public int measurePriority;
		/**
		 * Only bit 1 is used; it is set when the last measure pass fitted the child.
		 */
		private int measuredFlags;


		//当gravityTop或则gravityBottom为true时，优先考虑gravity属性
		public boolean gravityTop = false;
		public boolean gravityBottom;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.PriorityLinearLayout);
			measurePriority = a.getInt(R.styleable.PriorityLinearLayout_pll_measure_priority, 0);
			layoutOrder = a.getInt(R.styleable.PriorityLinearLayout_pll_layout_order, 0);
			gravityTop = a.getBoolean(R.styleable.PriorityLinearLayout_pll_gravity_top, false);
			gravityBottom = a.getBoolean(R.styleable.PriorityLinearLayout_pll_gravity_bottom, false);
			a.recycle();
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

        public LayoutParams(int w, int h) {
            super(w, h);
        }
	}
}
