/*
 * Static helpers for RecyclerView: reading a layout resource's root attributes, getting child
 * holders without exceptions, scrolling an item into view or to a position, reading fling velocity
 * by reflection, and animating a scroll with a ValueAnimator. The helpers that take a RecyclerView
 * accept null and then do nothing or return null or 0.
 */
package com.ss.android.common.ui.view.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.Xml;
import android.view.View;
import android.view.animation.Interpolator;

import com.bytedance.common.utility.reflect.ReflectionWrapper;
import com.ss.android.article.videp.R;

import org.xmlpull.v1.XmlPullParser;

public class RecyclerViewUtils {

    /**
     * Advances the parser to the root element's start tag, since the AttributeSet reads attributes
     * at the parser's current tag. On success it returns both the set and the still-open parser,
     * which the caller must later pass to closeParser. On any failure the parser is closed and
     * both values are null.
     */
    public static Pair<AttributeSet, XmlResourceParser> createLayoutPair(Context context) {
        XmlResourceParser xmlResourceParser = null;
        XmlResourceParser parser = context.getResources().getLayout(R.layout.stub_recycler_view_vertical_scrollbar);
        AttributeSet set = Xml.asAttributeSet(parser);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                ;
            }
            xmlResourceParser = parser;
        } catch (Throwable throwable) {
            parser.close();
            set = null;
        }
        return new Pair<>(set, xmlResourceParser);
    }

    public static void closeParser(XmlResourceParser parser) {
        try {
            if (parser != null) {
                parser.close();
            }
        } catch (Throwable ex) {
            // ignore
        }
    }

    /**
     * RecyclerView.getChildViewHolder throws for a view that is not its direct child; here that
     * case and null arguments give null.
     */
    public static RecyclerView.ViewHolder getChildViewHolder(RecyclerView recyclerView, View view) {
        RecyclerView.ViewHolder viewHolder = null;
        try {
            if (recyclerView != null && view != null) {
                viewHolder = recyclerView.getChildViewHolder(view);
            }
        } catch (Throwable e) {
            // ignore
        }
        return viewHolder;
    }

    public static void ensureItemVisible(RecyclerView recyclerView, int index,
                                         boolean smoothScroll, int minVisibleTop) {
        if (recyclerView != null) {
            // Does nothing if the item at this adapter position has no holder, for example when it
            // is not laid out.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                int recyclerViewHeight = recyclerView.getHeight();
                int viewTop = holder.itemView.getTop();
                int viewBottom = holder.itemView.getBottom();
                // If the top is above minVisibleTop it scrolls up by the gap; otherwise, if the
                // bottom is past the view's height, it scrolls down. With minVisibleTop 100 and
                // top 40 the offset is -60, and with bottom 1300 in a 1200-high view it is 100.
                // The top case wins when both hold.
                int offset = 0;
                // Item is not perfectly visible
                if (viewTop < minVisibleTop) {
                    // Scroll up, make the item visible
                    offset = viewTop - minVisibleTop;
                } else if (viewBottom > recyclerViewHeight) {
                    // Scroll down to make it visible.
                    offset = viewBottom - recyclerViewHeight;
                }
                if (offset != 0) {
                    if (smoothScroll) {
                        recyclerView.smoothScrollBy(0, offset);
                    } else {
                        recyclerView.scrollBy(0, offset);
                    }
                }
            }
        }
    }

    public static float getFlingVelocity(RecyclerView recyclerView) {
        float velocity = 0.0f;
        if (recyclerView == null) {
            return velocity;
        }
        try {
            // Reads RecyclerView's private mViewFlinger and its mScroller by reflection, so it
            // depends on the support library's internal field names; any failure or missing field
            // gives 0.
            Object viewFlinger = ReflectionWrapper.wrap(recyclerView).getFieldValue("mViewFlinger", new Class[0]);
            if (viewFlinger == null) {
                return velocity;
            }
            final ScrollerCompat scroller = (ScrollerCompat) ReflectionWrapper.wrap(viewFlinger)
                    .getFieldValue(
                            "mScroller",
                            new Class[]{ScrollerCompat.class}
                    );
            if (scroller == null) {
                return velocity;
            }
            float currVelocity = scroller.getCurrVelocity();
            // The speed is made negative when the current Y is past the final Y, that is, when
            // scrolling toward smaller offsets.
            velocity = (scroller.getCurrY() > scroller.getFinalY() ? -1 : 1) * currVelocity;
        } catch (Throwable ex) {
            // ignore
        }

        return velocity;
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        scrollToPositionWithOffset(recyclerView, position, 0);
    }

    public static void scrollToPositionWithOffset(RecyclerView recyclerView, int position, int offset) {
        if (recyclerView != null) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // LinearLayoutManager and its subclasses place the item offset pixels from the start;
            // other managers only bring the item into view and ignore the offset.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    public static void animateScrollBy(RecyclerView recyclerView, int verticalOffset, long duration, Interpolator interpolator) {
        // Nothing to do
        if (verticalOffset == 0 || interpolator == null || recyclerView == null) {
            return;
        }
        // Animates from 0 to the offset, and the listener turns each animated value into a
        // scrollBy of the difference since the last frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, verticalOffset);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new SmoothScrollUpdateListener(recyclerView));
        valueAnimator.start();
    }
}
