/*
 * Builds the danmaku views that a placeholder view requests by plugin name and view name. Only the
 * plugin name "danmaku" is handled. Within it, each of three view names from
 * AppStrings.DanmakuStrings maps to a new view built from the given context and attributes.
 */
package com.ss.android.danmaku;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.module.container.widget.PlaceholderView;
import com.alvabex.resources.AppStrings;
import com.ss.android.danmaku.ui.DanmakuGuideView;
import com.ss.android.danmaku.ui.DanmakuTextView;
import com.ss.android.danmaku.ui.DanmuEditBlock;

class DanmakuViewCreator implements PlaceholderView.ViewCreator {

    final DanmakuViewProvider owner;

    DanmakuViewCreator(DanmakuViewProvider owner) {
        this.owner = owner;
    }

    @Override
    public View createView(String pluginPackageName, String viewName, Context context, AttributeSet attrs) {
        // TextUtils.equals lets a null name simply fail to match. Any unmatched plugin or view
        // name ends at the null return.
        if (TextUtils.equals(pluginPackageName, "danmaku")) {
            if (TextUtils.equals(viewName, AppStrings.DanmakuStrings.danmakuView)) {
                return new DanmakuTextView(context, attrs);
            } else if (TextUtils.equals(viewName, AppStrings.DanmakuStrings.danmakuEditBlock)) {
                return new DanmuEditBlock(context, attrs);
            }else if (TextUtils.equals(viewName, AppStrings.DanmakuStrings.danmakuLikeFrameLayout)) {
                return new DanmakuGuideView(context, attrs);
            }
        }
        return null;
    }
}
