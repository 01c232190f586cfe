/*
 * A tip bubble with an arrow that inflates its layout into itself and is set up through chained
 * setters that each return this. It is hidden either directly through hide or later through
 * hideAfterDelay, which posts a DelayedHideRunnable. That runnable passes autoDismiss as the
 * fade-out flag. On fade-out, hide first sets the view to GONE and then posts a HideTipRunnable
 * that detaches it from its parent. Once the view is hidden or detached, isShowingTip returns
 * false, so further hide calls do nothing.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.CastUtils;

/**
 * An arrow tip view, showing a tip with a small arrow.
 */
public class ArrowTipsView extends RelativeLayout {

    private Context context;

    /**
     * DelayedHideRunnable reads this when it runs, not when hideAfterDelay is called, so changing
     * it before the delay ends still takes effect.
     */
    boolean autoDismiss;

    public ArrowTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected View contentLayout;

    /**
     * The constructor calls this, so a subclass's override of getLayoutId runs before that
     * subclass's own fields are initialised.
     */
    private void initView(Context context){
        this.context = context;
        inflate(this.context, getLayoutId(), this);
        // Only the TOP branch of setArrowPosition reads this, to place the content below the
        // arrow.
        contentLayout = findViewById(R.id.content_layout);
    }

    protected int getLayoutId(){
        return R.layout.view_arrow_tips;
    }

    public ArrowTipsView setTipText(CharSequence s){
        TextView tv = (TextView) findViewById(R.id.art_tips);
        tv.setText(s);
        return this;
    }

    /**
     * Only the first gravity that matches is applied, checked in the order LEFT, TOP, RIGHT,
     * BOTTOM. For example, Gravity.TOP | Gravity.LEFT takes the LEFT branch and uses margin as a
     * top offset. LEFT and RIGHT use margin vertically, while TOP and BOTTOM use it horizontally.
     * If the arrow's params are not RelativeLayout params, nothing changes.
     */
    public ArrowTipsView setArrowPosition(int gravity, int margin){
        ImageView arrow = (ImageView) findViewById(R.id.art_arrow);
        ViewGroup.LayoutParams param = arrow.getLayoutParams();
        if (RelativeLayout.LayoutParams.class.isInstance(param)){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) param;
            if ((gravity & Gravity.LEFT) == Gravity.LEFT){
                lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lp.topMargin = margin;
            }else if((gravity & Gravity.TOP) == Gravity.TOP){
                lp.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                lp.leftMargin = margin;
                RelativeLayout.LayoutParams contentParams = CastUtils.castOrNull(contentLayout.getLayoutParams(), RelativeLayout.LayoutParams.class);
                if (contentParams != null)
                    contentParams.addRule(RelativeLayout.BELOW, R.id.art_arrow);
            }else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT){
                lp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp.topMargin = margin;
            }else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM){
                lp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp.leftMargin = margin;
            }
            arrow.setLayoutParams(lp);
        }

        return this;
    }

    public ArrowTipsView setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * The delayed hide uses the value autoDismiss has when it fires.
     */
    public ArrowTipsView hideAfterDelay(long delay){
        postDelayed(new DelayedHideRunnable(this), delay);
        return this;
    }

    /**
     * Does nothing unless the view is visible and has a parent. Without fadeOut, the view stays
     * attached, just GONE.
     */
    public void hide(boolean fadeOut){
        if (isShowingTip()){
            UIUtils.setViewVisibility(this, View.GONE);
            if (fadeOut)
                AppContext.getMainHandler().post(new HideTipRunnable(this));
        }
    }

    /**
     * Both conditions are required, so a view that is GONE or already detached counts as not
     * showing.
     */
    protected boolean isShowingTip(){
        return UIUtils.isViewVisible(this) && this.getParent()!=null;
    }

}
