/*
 * Static helpers for views: tagging and placeholder images, count formatting in 万 and 亿 units,
 * deferred line truncation through a pre-draw listener, press dimming, margins and padding from
 * resources or dp, a scroll-top check, adding a floating button or a no-network view, finding the
 * host Activity and reading a layout height. The methods are independent of each other, and each
 * one that takes a view tolerates null by doing nothing or returning null, true or 0.
 */
package com.ss.android.article.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.theme.ThemeResources;

public final class ViewUtils {

    public static void setImageInfoTag(ImageView view, ImageInfo info) {
        if (view == null)
            return;
        view.setTag(R.id.tag_image_info, info);
    }

    /**
     * Below 10000 the plain number is returned. From 10000 to 99999 it shows one decimal of 万
     * (12345 gives "1.2万"), but anything under 11000 shows "1万". Up to 99999999 it shows whole 万
     * by integer division (250000 gives "25万"). From 100000000 the same pattern repeats with 亿
     * (150000000 gives "1.5亿"). Negative counts fall into the first branch.
     */
    public static final String formatCount(int repin_count) {
        String text;
        if (repin_count < 10000) {
            text = String.valueOf(repin_count);
        } else if (repin_count < 100000) {
            if(repin_count < 11000){
                text = "1万";
            }else{
                // String.format rounds and follows the default locale, so 99999 gives "10.0万", and
                // some locales print a comma as the decimal mark.
                double resultRe = (1.0* repin_count / 10000);
                text = String.format("%.1f", resultRe) +"万";
            }
        } else if (repin_count < 100000000) {
            text = repin_count / 10000 + "万";
        } else if (repin_count < 1000000000) {
            if(repin_count < 110000000){
                text = "1亿";
            }else{
                double resultRe = (1.0*repin_count / 100000000);
                text = String.format("%.1f", resultRe) +"亿";
            }
        } else {
            // Integer division; with int input this branch only sees 1000000000 up to
            // Integer.MAX_VALUE, which gives 10亿 to 21亿.
            text = repin_count / 100000000 + "亿";
        }

        return text;
    }

    /**
     * For an AsyncImageView the placeholder is set on its hierarchy and its URL is set to null;
     * any other ImageView gets the placeholder drawable directly, in both cases resolved through
     * ThemeResources.
     */
    public static void setPlaceholderImage(ImageView commentImageView) {
        if (commentImageView == null) {
            return;
        }
        if (commentImageView instanceof AsyncImageView) {
            if (((AsyncImageView) commentImageView).getHierarchy() != null) {
                ((AsyncImageView) commentImageView).getHierarchy().setPlaceholderImage(
                        ThemeResources.resolveResource(R.drawable.simple_image_holder_listpage, false));
            }
            ((AsyncImageView) commentImageView).setUrl(null);
        } else {
            commentImageView.setImageResource(ThemeResources.resolveResource(R.drawable.simple_image_holder_listpage, false));
        }
    }

    /**
     * Only registers a LineLimitListener; the truncation happens at the next pre-draw, once the
     * view has a layout. A negative limit is ignored.
     */
    public static void setMaxLines(final TextView textView, int maxLines) {
        if (textView == null || maxLines < 0) {
            return;
        }
        final LineLimitListener listener = new LineLimitListener(textView,maxLines);
        final ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnPreDrawListener(listener);
        // The listener is also kept under a tag, and LineLimitListener clears that tag when it
        // fires.
        textView.setTag(R.id.tag_pre_on_draw_listener,listener);
    }

    public static void setPressAlphaEffect(View view) {
        if(view != null) {
            view.setOnTouchListener(new PressAlphaListener());
        }
    }

    /**
     * Arguments are dimension resource ids, with 0 meaning a zero margin. Only RelativeLayout and
     * LinearLayout params get the margins; other params are set back unchanged.
     */
    public static void setMarginsRes(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        final Context context = view.getContext();
        int leftPx = left == 0 ? 0 : context.getResources().getDimensionPixelOffset(left);
        int topPx = top == 0 ? 0 : context.getResources().getDimensionPixelOffset(top);
        int rightPx = right == 0 ? 0 : context.getResources().getDimensionPixelOffset(right);
        int bottomPx = bottom == 0 ? 0 : context.getResources().getDimensionPixelOffset(bottom);

        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMargins(leftPx, topPx, rightPx, bottomPx);
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(leftPx, topPx, rightPx, bottomPx);
        }
        view.setLayoutParams(params);
    }

    /**
     * Values are in dp and are converted to pixels with the view's context before being applied as
     * padding.
     */
    public static void setPaddingDp(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        final Context context = view.getContext();
        int leftPx = UIUtils.dpToPx(context, left);
        int topPx = UIUtils.dpToPx(context, top);
        int rightPx = UIUtils.dpToPx(context, right);
        int bottomPx = UIUtils.dpToPx(context, bottom);
        view.setPadding(leftPx, topPx, rightPx, bottomPx);
    }

    /**
     * 列表是否滚到顶部
     */
    public static boolean isAtTop(ExtendRecyclerView listView) {
        // A null or empty list counts as being at the top; otherwise it is at the top only when
        // its first visible position is 0 and it cannot scroll further up (direction -1).
        boolean result = true;
        if (listView != null && listView.getChildCount() > 0) {
            int firstItemPosition = listView.getFirstVisiblePosition();
            if (firstItemPosition > 0) {
                return false;
            } else {
                result = !ViewCompat.canScrollVertically(listView, -1);
            }
        }
        return result;
    }

    /**
     * Adds a floating button at the bottom right of a RelativeLayout or FrameLayout; any other
     * view gets null and nothing is added. On Lollipop and later the button gets a 6dp elevation
     * and margins (right from a dimension resource, bottom 24dp); earlier versions get a red
     * background tint instead and no margins.
     */
    public static FloatingActionButton addFloatingButton(View v) {
        if (v == null || v.getContext() == null) {
            return null;
        }
        final Context context = v.getContext();
        FloatingActionButton btn = new FloatingActionButton(context);
        ViewGroup.MarginLayoutParams layoutParams = null;

        if (v instanceof RelativeLayout) {
            // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so the alignment rules
            // added next are switched on.
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (v instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            return null;
        }

        if (DeviceUtils.isAtLeastLollipop()) {
            ViewCompat.setElevation(btn, com.ss.android.common.util.ViewUtils.dpToPx(6.0f));
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            layoutParams.bottomMargin = com.ss.android.common.util.ViewUtils.dpToPx(24.0f);
        } else {
            btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.material_red)));
        }
        btn.setImageDrawable(DrawableUtils.getDrawable(context, ThemeResources.resolveResource(R.drawable.material_ic_videocam_white)));
        ((ViewGroup) v).addView(btn, layoutParams);
        return btn;
    }

    /**
     * Builds a no-network view whose retry button calls the given listener, then brings it to the
     * front and makes it visible.
     */
    public static NoDataView showNoData(View view, View.OnClickListener listener) {
        if (view == null)
            return null;

        Context context = view.getContext();
        final NoDataView noDataView = NoDataViewFactory.createNoDataView(context, view, NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_NETWORK),
                NoDataViewFactory.TextOption.of(context.getString(R.string.not_network_tip)), NoDataViewFactory.ButtonOption.of(
                        new NoDataViewFactory.ActionOption(context.getString(R.string.click_to_retry),
                                listener)));
        noDataView.bringToFront();
        noDataView.setVisibility(View.VISIBLE);
        return noDataView;
    }

    /**
     * Tries the view's own context first, then the context of the window's content view, then that
     * of the root view; it returns null if none of them resolves to an Activity.
     */
    public static Activity findActivity(View v) {
        if (v == null) {
            return null;
        }
        Activity activity = DeviceUtils.getActivity(v.getContext());
        if (activity == null) {
            View rootView = v.getRootView();
            if (rootView != null) {
                View contentView = rootView.findViewById(android.R.id.content);
                if (contentView != null) {
                    activity = DeviceUtils.getActivity(contentView.getContext());
                }

                if (activity == null) {
                    activity = DeviceUtils.getActivity(rootView.getContext());
                }
            }
        }
        return activity;
    }

    public static int getLayoutHeight(View v) {
        if (v != null) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Layout params may hold negative constants such as MATCH_PARENT (-1) or WRAP_CONTENT
            // (-2); these are clamped to 0, and missing params also give 0.
            int height = params != null ? params.height : 0;
            height = Math.max(height, 0);
            return height;
        }
        return 0;
    }

}
