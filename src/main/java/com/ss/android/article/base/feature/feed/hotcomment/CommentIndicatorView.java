/*
 * Shows a comment count beside or over an icon, using the number and icon views inflated from
 * feed_comment_enhance_view. setIndicatorState picks one of three looks, moves the number view
 * with RelativeLayout rules and sets its text size and colour. setIndicatorText then sets the text
 * and, in the badge looks, sizes the number to fit it. Because setIndicatorText reads
 * indicatorState, call setIndicatorState first; until then the state is 0.
 */
package com.ss.android.article.base.feature.feed.hotcomment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;

public class CommentIndicatorView extends RelativeLayout {

    private TextView numberView;
    private ImageView iconView;

    /**
     * Current look: 0 places the number beside the icon, while 1 and 2 draw it as a red or grey
     * badge over the icon; setIndicatorText reads it to decide hiding and sizing.
     */
    private int indicatorState;

    public CommentIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public CommentIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout's children to this view, so
        // findViewById can find them right after.
        LayoutInflater.from(context).inflate(R.layout.feed_comment_enhance_view, this, true);
        numberView = (TextView) findViewById(R.id.number);
        iconView = (ImageView) findViewById(R.id.icon);
    }

    public void setIndicatorState(int indicatorState) {
        // Any value outside 0 to 2, such as -1 or 3, falls back to the plain look instead of
        // keeping the previous one.
        if (indicatorState < 0 || indicatorState > 2) {
            indicatorState = 0;
        }

        this.indicatorState = indicatorState;

        switch (indicatorState) {
            case 1:
                layoutAboveIcon();
                // setTextSize(float) takes sp, so the text is 9sp here, 11sp in state 2 and 13sp
                // in the plain look.
                numberView.setTextSize(9f);
                numberView.setBackgroundResource(R.drawable.feed_comment_indicator_red);
                numberView.setTextColor(getContext().getResources().getColor(R.color.material_white));
                break;
            case 2:
                layoutAboveIcon();
                numberView.setTextSize(11f);
                numberView.setBackgroundResource(R.drawable.feed_comment_indicator_grey);
                numberView.setTextColor(getContext().getResources().getColor(R.color.material_black_54));
                break;
            default:
                layoutStandalone();
                numberView.setTextColor(getContext().getResources().getColor(R.color.material_black_54));
                numberView.setTextSize(13f);
                break;
        }
    }

    /**
     * Aligns the number to the icon's left and top edges, then shifts it 12 dip right and, through
     * the negative top margin, 5 dip up, so it overlaps the icon as a badge.
     */
    private void layoutAboveIcon() {
        ViewGroup.LayoutParams lp = numberView.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_LEFT, iconView.getId());
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
            ((RelativeLayout.LayoutParams) lp).leftMargin = (int) UIUtils.dip2Px(getContext(), 12);
            ((RelativeLayout.LayoutParams) lp).topMargin = -(int) UIUtils.dip2Px(getContext(), 5);
        }
        // The rules are only added when the params are RelativeLayout params, but setLayoutParams
        // always runs so the view is laid out again.
        numberView.setLayoutParams(lp);
    }

    /**
     * Lets the number wrap its text, puts it 6 dip right of the icon and centres both views
     * vertically.
     */
    private void layoutStandalone() {
        ViewGroup.LayoutParams params = numberView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) params).leftMargin = (int) UIUtils.dip2Px(getContext(), 6);
        }
        numberView.setLayoutParams(params);

        params = iconView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        iconView.setLayoutParams(params);
    }

    public void setIndicatorText(String number) {
        // Null or empty text returns at once, leaving visibility, size and text as they were.
        if (StringUtils.isEmpty(number)) {
            return;
        } else if (indicatorState != 0 && "0".equals(number)) {
            UIUtils.setViewVisibility(numberView, View.INVISIBLE);
        } else {
            UIUtils.setViewVisibility(numberView, View.VISIBLE);
        }

        int space = (int) UIUtils.dip2Px(getContext(), 14f);
        // Only badge looks are resized: one character, e.g. "7", gives a 14 by 14 dip square with
        // no padding; longer text such as "12" keeps the 14 dip height, wraps its width and gets 4
        // dip padding on each side.
        if (indicatorState != 0) {
            if (number.length() == 1) {
                UIUtils.updateLayout(numberView, space, space);
                numberView.setPadding(0, 0, 0, 0);
            } else {
                UIUtils.updateLayout(numberView, LayoutParams.WRAP_CONTENT, space);
                int sideSpace = (int) UIUtils.dip2Px(getContext(), 4f);
                numberView.setPadding(sideSpace, 0, sideSpace, 0);
            }
        }

        numberView.setText(number);
    }

    public TextView getIndicatorView() {
        return numberView;
    }
}
