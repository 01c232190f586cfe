/*
 * Arrow-and-text guide bubble placed above a bottom tab. showAbove adds it to the activity's root
 * FrameLayout, positioned from the tab's centre x and its distance from the bottom, then posts a
 * delayed message to its own handler. GuideTipsCallback then calls hideTip, which hides the view
 * and detaches it.
 */
package com.ss.android.article.base.feature.feed.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.ScalableCanvasView;

public class GuideTipsView extends RelativeLayout {

    private TextView tipText;
    private ImageView arrow;

    CallbackHandler.MessageCallback callback = new GuideTipsCallback(this);
    private CallbackHandler handler = new CallbackHandler(callback);

    private FeedRefreshConfig refreshConfig;

    public GuideTipsView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this RelativeLayout, so the arrow's params are
        // RelativeLayout params, as showAbove casts them.
        LayoutInflater.from(context).inflate(R.layout.tab_refresh_tips_view, this);
        arrow = (ImageView) findViewById(R.id.art_arrow);
        tipText = (TextView) findViewById(R.id.art_tips);
        refreshConfig = FeedRefreshConfig.getInstance();
    }

    public void showAbove(FrameLayout mainRoot, int tabX, int bottomY) {
        // Both flags are needed; otherwise the view is never added and no hide is posted.
        if (refreshConfig.isFloatRefreshEnabled() && refreshConfig.isNewUserTabGuide()) {
            tipText.setText(R.string.tab_refresh_tips);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) arrow.getLayoutParams();
            // tabX is the tab's centre in root coordinates, and the arrow's left margin is 17dp
            // less. For example, tabX 540px with 17dp = 51px at 3x density gives 489px.
            layoutParams.leftMargin = tabX - (int) UIUtils.dip2Px(getContext(), 17);
            arrow.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;

            // Bottom gravity plus bottomY, which is the tab's top measured from the root's bottom,
            // plus 5dp, puts the bubble just above the tab.
            params.bottomMargin = (int)UIUtils.dip2Px(getContext(), 5) + bottomY;
            params.leftMargin = (int) UIUtils.dip2Px(getContext(), 12);
            // 插在第一个ScalableCanvasView之前，找不到时添加到最后
            int currentIdx = -1;
            // Finds the first ScalableCanvasView child, so the guide is drawn beneath it; if there
            // is none, index -1 makes addView append it on top.
            for (int i = 0; i < mainRoot.getChildCount(); i++) {
                if (mainRoot.getChildAt(i) instanceof ScalableCanvasView) {
                    currentIdx = i;
                    break;
                }
            }
            mainRoot.addView(this, currentIdx, params);
            // The hide countdown starts only after the view has been attached.
            handler.sendEmptyMessageDelayed(0, refreshConfig.getTabGuideDisappearMs());
        }
    }

    public void hideTip() {
        // isShown is false once the view is hidden or detached, so a second hide does nothing.
        if (isShown()) {
            UIUtils.setViewVisibility(this, View.GONE);
            UIUtils.detachFromParent(this);
        }
    }
}
