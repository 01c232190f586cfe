/*
 * Builds a title bar in code: a back button on the left, a single-line title beside it, a row of
 * text buttons pinned right and, on phones, a one-pixel bottom divider. The constructor reads the
 * XML attributes into fields before it creates any child view, because each add method sizes and
 * fills its view from those fields. Clicks on the back button, the clickable title and the default
 * right text reach onClick, which maps them to onStart, onReset and onFinish on the registered
 * ViewCallback. The set...ClickListener methods replace that routing for one view.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResources;

public class CommonTitleBar extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;                         // 标题TextView
    private TextView backView;                          // 返回TextView
    private LinearLayout rightLayout;
    private TextView rightTextView;                     // 右侧文字TextView
    /**
     * Receives the calls that onClick maps; null until setListener.
     */
    private ViewCallback listener;
    private Context context;
    private boolean showBack;                           // 是否显示返回按钮
    private boolean titleClickable;                     // 标题栏可点击
    private int backDrawable;                           // 返回按钮的图标
    private int rightTextDrawable;                      // 右侧的按钮图标
    private int rightTextRes;                           // 右侧文字
    private int titleRes;                               // 标题文字
    private int backgroundColor;                        // 标题栏背景
    private int titleMaxLength;                         // 标题字数限制
    /**
     * Dimension resource id, not pixels; -1 or any value of zero or less leaves the title width
     * unlimited.
     */
    private int titleMaxWidth;
    /**
     * Elevation in dp, converted to pixels once in readAttributes.
     */
    private int elevation;
    private int rightTextFlip;                          // 右边按钮镜像
    /**
     * Defaults to true on phones; addBottomDivider also refuses on tablets, so a tablet gets no
     * divider.
     */
    private boolean showBottomDivider;
    /**
     * Color resource id, resolved with ContextCompat.getColor.
     */
    private int bottomDividerColor;

    /**
     * Fixed ids let the title lay itself out RIGHT_OF the back button and let findViewById reach
     * the divider later.
     */
    private static final int backId = R.id.back;
    private static final int titleId = R.id.title;
    private static final int rightTextId = R.id.right_text;
    private static final int dividerId = R.id.titleDividerBottom;

    /**
     * Computed once when the class loads, from the application context, so AppContext must be
     * ready before this class is first used.
     */
    public final static int horizontalMargin = AppContext.getAppContext().getResources()
            .getDimensionPixelSize(R.dimen.activity_horizontal_margin);
    public final static int iconPadding = (int) UIUtils.dip2Px(AppContext.getAppContext(), 12);
    /**
     * Gap to the right of the default right button, chosen so that its padding plus this gap
     * equals the horizontal margin; e.g. margin 32px and icon padding 24px give 8px, and a margin
     * below the padding gives 0.
     */
    public final static int rightTextSpacing = Math.max(horizontalMargin - iconPadding, 0);

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs);
        setupViews();
    }

    private void setupViews() {
        setBackgroundColor(ThemeResources.getColor(context, backgroundColor, false));
        addBackButton();
        addTitleView();
        addRightText();
        addBottomDivider();

        // The back view is always added and only hidden with GONE, so setBackButtonVisibility can
        // show it again.
        UIUtils.setViewVisibility(backView, showBack ? View.VISIBLE : View.GONE);
    }

    private void addBottomDivider() {
        if (showBottomDivider && !DeviceUtils.isTablet()) {
            // Full screen width and one pixel high, aligned to the bottom edge.
            LayoutParams params = new LayoutParams(UIUtils.getScreenWidth(context), 1);
            params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            View divider = new View(context);
            divider.setBackgroundColor(ContextCompat.getColor(context, bottomDividerColor));
            divider.setLayoutParams(params);
            divider.setId(dividerId);
            addView(divider);
        }
    }

    /**
     * Takes a color resource id, not a color value; does nothing when no divider was added.
     */
    public void setBottomDividerColor(int color) {
        View divider = findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ContextCompat.getColor(context, color));
        }
    }

    public void setDividerVisibility(boolean visible) {
        UIUtils.setViewVisibility(findViewById(dividerId), visible ? View.VISIBLE: View.GONE);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        // Each value falls back to its default when the attribute is absent; -1 marks an unset
        // resource, and later checks treat it as absent by testing for values above zero.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBr);
        if (null != array) {
            showBack = array.getBoolean(R.styleable.CommonTitleBr_ct_show_back, true);
            titleClickable = array.getBoolean(R.styleable.CommonTitleBr_ct_title_clickable, false);
            backDrawable = array.getResourceId(R.styleable.CommonTitleBr_ct_back_drawable, R.drawable.material_ic_arrow_back_white);
            titleRes = array.getResourceId(R.styleable.CommonTitleBr_ct_title, -1);
            rightTextRes = array.getResourceId(R.styleable.CommonTitleBr_ct_right_text, -1);
            rightTextDrawable = array.getResourceId(R.styleable.CommonTitleBr_ct_right_text_drawable, -1);
            backgroundColor = array.getResourceId(R.styleable.CommonTitleBr_ct_background_color, R.color.color_accent);
            // The length limit is a count of characters; the maximum width a dimension id.
            titleMaxLength = array.getInt(R.styleable.CommonTitleBr_ct_title_max_length, -1);
            titleMaxWidth = array.getResourceId(R.styleable.CommonTitleBr_ct_title_max_width, -1);
            elevation = array.getInt(R.styleable.CommonTitleBr_ct_background_elevation, 4);
            rightTextFlip = array.getInt(R.styleable.CommonTitleBr_ct_right_text_drawable_flip, 0);
            showBottomDivider = array.getBoolean(R.styleable.CommonTitleBr_ct_show_bottom_divider, !DeviceUtils.isTablet());
            bottomDividerColor = array.getResourceId(R.styleable.CommonTitleBr_ct_bottom_divider_color, R.color.material_title_bar_divider);

            // After recycle the array may not be read again, so every attribute is read above.
            array.recycle();
        }
        ViewCompat.setElevation(this, UIUtils.dip2Px(this.context, elevation));
    }

    private void addBackButton() {
        if (backView == null) {
            backView = new TextView(context);
            backView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context, backDrawable), null, null, null);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            backView.setLayoutParams(params);
            backView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
            backView.setId(backId);
            backView.setTextSize(15f);
            backView.setTextColor(Color.WHITE);
            // Routes back clicks to onClick and so to listener.onStart; setBackClickListener
            // replaces this.
            backView.setOnClickListener(this);
            backView.setBackgroundResource(RippleUtils.getThemeColor(context, false));

            addView(backView);
        }
    }

    private void addTitleView(){
        if (titleView == null){
            titleView = new TextView(context);
            titleView.setVisibility(View.VISIBLE);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, backId);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            titleView.setLayoutParams(params);
            titleView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
            titleView.setId(titleId);
            titleView.setTextSize(19f);
            titleView.setTextColor(Color.WHITE);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMaxLines(1);

            // titleMaxWidth is a resource id, so it is turned into pixels first.
            if (titleMaxWidth > 0) {
                titleView.setMaxWidth(getResources().getDimensionPixelOffset(titleMaxWidth));
            }

            // Only ids above zero are used, so the -1 default leaves the title empty.
            if (titleRes > 0) {
                titleView.setText(titleRes);
            }

            if (titleClickable) {
                titleView.setOnClickListener(this);
            }

            // Installed after the initial text, so the cap applies to text set later through
            // setTitle; e.g. a limit of 10 cuts a 15-character title to its first 10.
            if (titleMaxLength > 0) {
                InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(titleMaxLength) };
                titleView.setFilters(filters);
            }

            addView(titleView);
        }
    }

    private void ensureRightLayout() {
        if (rightLayout == null) {
            rightLayout = new LinearLayout(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The row is pinned to the right and centered vertically.
            params.addRule(ALIGN_PARENT_RIGHT, TRUE);
            params.addRule(CENTER_VERTICAL, TRUE);
            params.setMargins(0, 0, 0, 0);
            rightLayout.setLayoutParams(params);
            rightLayout.setPadding(0, 0, 0, 0);
            rightLayout.setOrientation(LinearLayout.HORIZONTAL);

            addView(rightLayout, params);
        }
    }

    private void addRightText() {
        if (rightTextView == null) {
            // The row must exist first, since createRightTextView adds into it.
            ensureRightLayout();
            String text = null;
            if (rightTextRes > 0) {
                text = getResources().getString(rightTextRes);
            }
            // Passing this as listener routes the default right text to onFinish.
            rightTextView = createRightTextView(rightTextId, rightTextDrawable, text, this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Replaces the params from createRightTextView to add rightTextSpacing after the
            // rightmost button.
            params.setMargins(0, 0, rightTextSpacing, 0);
            rightTextView.setLayoutParams(params);
            rightTextView.setPadding(iconPadding, 0, iconPadding, 0);
        }
    }

    /**
     * Creates a right button with the shared look and inserts it at index 0 of the right row, so
     * each new button lands left of the existing ones and the default right text stays rightmost.
     * An id of -1 leaves the view without an id, a drawable of zero or less adds no icon, and
     * empty text is skipped. Relies on rightLayout, which the constructor always creates.
     */
    public TextView createRightTextView(int id, int drawable, CharSequence text, View.OnClickListener onClickListener) {
        TextView rightText = new TextView(context);
        rightText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightText.setTextSize(15f);
        // States are matched in order: a disabled view gets white at alpha 127, about half, and
        // the empty set after it catches every other state, so it must stay last.
        rightText.setTextColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]},
                new int[]{UIUtils.modifyAlpha(Color.WHITE, 127), Color.WHITE}));
        rightText.setGravity(Gravity.CENTER_VERTICAL);
        rightText.setPadding(iconPadding, 0, iconPadding, 0);
        if (drawable > 0) {
            rightText.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context, drawable), null, null, null);
        }
        if (!TextUtils.isEmpty(text)) {
            rightText.setText(text);
        }
        if (id != -1) {
            rightText.setId(id);
        }

        // 0 leaves the button unflipped, 1 mirrors it left-right and 2 turns it upside down; other
        // values act like 0. This covers every button made here, including those from
        // findOrCreateRightTextView.
        switch (rightTextFlip) {
            case 0:
                break;
            case 1:
                rightText.setScaleX(-1);
                break;
            case 2:
                rightText.setScaleY(-1);
                break;
        }

        rightText.setOnClickListener(onClickListener);
        rightText.setBackgroundResource(RippleUtils.getThemeColor(context, false));
        rightLayout.addView(rightText, 0);
        return rightText;
    }

    /**
     * Searches only inside the right row; if the view is missing or not a TextView, a new button
     * is built from the other arguments, which are ignored when a match is found.
     */
    public TextView findOrCreateRightTextView(final int id, final int drawable, final CharSequence text, View.OnClickListener onClickListener) {
        final View view = rightLayout.findViewById(id);
        return (view instanceof TextView) ? (TextView) view : createRightTextView(id, drawable, text, onClickListener);
    }

    /**
     * Has no effect when showBack was false in the attributes; otherwise the new listener replaces
     * this bar's own, so onStart no longer fires for back clicks.
     */
    public void setBackClickListener(OnClickListener listener){
        if(showBack && backView != null){
            backView.setOnClickListener(listener);
        }
    }

    public void setBackButtonVisibility(int visibility) {
        UIUtils.setViewVisibility(backView, visibility);
    }

    /**
     * Works only if ct_title_clickable was true; replaces the onReset routing.
     */
    public void setTitleClickListener(OnClickListener listener){
        if(titleClickable && titleView != null){
            titleView.setOnClickListener(listener);
        }
    }

    public void setTitle(CharSequence title){
        if(null != titleView){
            titleView.setText(title);
        }
    }

    /**
     * A null argument is ignored, so the current callback cannot be cleared here.
     */
    public void setListener(ViewCallback listener) {
        if(listener != null){
            this.listener = listener;
        }
    }

    public int getRightTextVisibility() {
        return rightTextView != null ? rightTextView.getVisibility() : GONE;
    }

    public void setRightTextVisibility(final int visibility) {
        UIUtils.setViewVisibility(rightTextView, visibility);
    }

    public TextView getRightText() {
        return rightTextView;
    }

    public void setRightTextDrawableRes(int drawableRes) {
        if (null != rightTextView) {
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context, drawableRes), null, null, null);
        }
    }

    public void setBackViewEnable(boolean enabled){
        if(showBack && backView != null){
            backView.setEnabled(enabled);
        }
    }

    /**
     * Each argument is a drawable resource id; 0 clears that side.
     */
    public void setBackDrawables(int left, int top, int right, int bottom){
        if(showBack && backView != null) {
            backView.setCompoundDrawablesWithIntrinsicBounds(left == 0 ? null : DrawableUtils.getDrawable(context, left),
                    top == 0 ? null : DrawableUtils.getDrawable(context, top),
                    right == 0 ? null : DrawableUtils.getDrawable(context, right),
                    bottom == 0 ? null : DrawableUtils.getDrawable(context, bottom));
        }
    }

    public void setRightViewEnable(boolean enabled){
        if(rightTextView != null){
            rightTextView.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views, such as extra right buttons given this as listener, match none
        // of the three branches and do nothing.
        if(listener == null){
            return;
        }

        if(v == backView){
            listener.onStart();
        } else if(v == titleView){
            listener.onReset();
        } else if(v == rightTextView) {
            listener.onFinish();
        }
    }
}
