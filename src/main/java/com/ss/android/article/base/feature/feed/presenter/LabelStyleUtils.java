/*
 * Styles feed label and source-icon backgrounds by mapping an integer type to a themed color
 * resource. applyLabelBorder draws an outlined label in the color from getLabelColor, and
 * applySourceIconColor fills a source TextView's background.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

/**
 * 此文件专门实现标签样式，将style封装进来
 */

public class LabelStyleUtils {

    /**
     * 设置标签的边框样式
     * 边框颜色基于标签类型
     */
    public static void applyLabelBorder(Context context, int labelType, GradientDrawable backgroundDrawable) {
        // Both arguments are required; if either is null it is reported and the drawable is left
        // untouched.
        if (context == null || backgroundDrawable == null) {
            Logger.alertErrorInfo("backgroundDrawable or context is null!!!");
            return;
        }

        int borderColor = getLabelColor(context, labelType);
        // The stroke is 0.5dp in pixels for this context, truncated to an int.
        int strokeWidth = (int) com.bytedance.common.utility.UIUtils.dip2Px(context, 0.5F);
        // The fill is transparent, so only the outline shows the label color; e.g. at density 3.0
        // the stroke is 1.5, which becomes 1 pixel.
        backgroundDrawable.setColor(Color.TRANSPARENT);
        backgroundDrawable.setStroke(strokeWidth, borderColor);
    }

    /**
     * Returns 0 for a null context. Types 1, 10, 11 and 12 share one color, 3 and 6 share another,
     * and any unlisted type, e.g. 0 or 9, falls to the default color.
     */
    public static int getLabelColor(Context context, int labelType) {
        if (context == null) {
            Logger.alertErrorInfo("context is null!!!");
            return 0;
        }

        int colorResId;

        switch (labelType) {
            case 1:
                colorResId = R.color.label_bg_zhuanti;
                break;
            case 2:
                colorResId = R.color.label_bg_yaowen;
                break;
            case 3:
                colorResId = R.color.label_bg_gif;
                break;
            case 4:
                colorResId = R.color.label_bg_manhua;
                break;
            case 5:
                colorResId = R.color.label_bg_duanzi;
                break;
            case 6:
                colorResId = R.color.label_bg_gif;
                break;
            case 7:
                colorResId = R.color.label_bg_difang;
                break;
            case 8:
                colorResId = R.color.label_bg_meitu;
                break;
            case 10:
                colorResId = R.color.label_bg_zhuanti;
                break;
            case 11:
                colorResId = R.color.label_bg_zhuanti;
                break;
            case 12:
                colorResId = R.color.label_bg_zhuanti;
                break;
            default:
                colorResId = R.color.label_bg_tuiguang;
                break;
        }
        return ThemeResources.getColor(context, colorResId, false);
    }
    /**
     * apply a SourceIconColor by pageType
     */
    public static void applySourceIconColor(TextView soureTextView, int pageType) {

        // Red is the starting value, so types outside 1 to 6 keep red, as type 1 does.
        int colorResId = R.color.source_icon_color_style_red;

        // The TextView's background must be a GradientDrawable, since it is cast below without a
        // check.
        switch (pageType) {
            case 1:
                colorResId = R.color.source_icon_color_style_red;
                break;
            case 2:
                colorResId = R.color.source_icon_color_style_blue;
                break;
            case 3:
                colorResId = R.color.source_icon_color_style_grey;
                break;
            case 4:
                colorResId = R.color.source_icon_color_style_violet;
                break;
            case 5:
                colorResId = R.color.source_icon_color_style_green;
                break;
            case 6:
                colorResId = R.color.source_icon_color_style_orange;
                break;
        }

        ((GradientDrawable) soureTextView.getBackground())
                .setColor(ThemeResources.getColor(soureTextView.getContext(), colorResId,
                        false));
    }
}
