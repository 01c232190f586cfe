/*
 * Forces the layout to be square, with each side equal to the width the parent offers. The
 * measured height from the parent is ignored.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // 强制子View的宽高一致
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // getDefaultSize returns the spec's size for EXACTLY or AT_MOST, but 0 for UNSPECIFIED, so
        // an unbounded width yields a 0x0 layout.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                MeasureSpec.EXACTLY);
        // Passing the width spec as the height too makes RelativeLayout measure its children and
        // itself at width by width. For example, EXACTLY 300 wide and AT_MOST 500 tall gives
        // 300x300, replacing the earlier measured size.
        super.onMeasure(childWidthMeasureSpec, childWidthMeasureSpec);
    }
}
