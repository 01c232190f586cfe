/*
 * A loading indicator: a FrameLayout holding one inflated child whose progress bar is shown or
 * hidden. initView inflates and adds that child and reads the gravity attribute. onFinishInflate
 * runs only when this view itself is inflated from XML; it finds the progress bar, tints its
 * indeterminate drawable and marks the view ready. show does nothing before that point, or while
 * this view is not VISIBLE. The bar is hidden on detach and whenever the visibility is set to
 * anything other than VISIBLE.
 */
package com.ss.android.article.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ViewUtils;

public class LoadingFlashView extends FrameLayout {

    private View flashView;
    private ProgressBar progressBar;
    /**
     * Value 2 centers the child in onLayout; any other value uses the FrameLayout layout. It stays
     * 0 when no attributes are given.
     */
    private int gravity;
    /**
     * Set only at the end of onFinishInflate; until then show returns early.
     */
    private boolean ready;

    public LoadingFlashView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public LoadingFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LoadingFlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        flashView = LayoutInflater.from(context).inflate(R.layout.material_loading_flash_view, this, false);
        if(attrs != null) {
            TypedArray ta  = context.obtainStyledAttributes(attrs, R.styleable.LoadingFlashView, defStyle, 0);
            // The default value 1 keeps the plain FrameLayout layout.
            gravity = ta .getInt(R.styleable.LoadingFlashView_flash_image_gravity, 1);
            ta .recycle();
        }
        addView(flashView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(gravity == 2) {
            // Example: with l=0, r=300 and a child 100 pixels wide, left is 100 and right is 200;
            // the top and bottom are worked out the same way.
            int leftStart = l + ((r - l) - flashView.getMeasuredWidth()) / 2;
            int topStart = t + ((b - t) - flashView.getMeasuredHeight()) / 2;
            int rightEnd = leftStart + flashView.getMeasuredWidth();
            int bottomEnd = topStart + flashView.getMeasuredHeight();
            flashView.layout(leftStart, topStart, rightEnd, bottomEnd);
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        // Any exception thrown while building or tinting the drawable is swallowed, and ready is
        // still set afterwards.
        try {
            Drawable progressDrawable = ViewUtils.createProgressDrawable(getContext(), progressBar);
            if(progressDrawable != null) {
                // The tint is applied only to a non-null drawable. The result of
                // createProgressDrawable is passed to the progress bar even when it is null.
                DrawableCompat.setTint(progressDrawable, ContextCompat.getColor(getContext(), R.color.material_black_87));
            }
            progressBar.setIndeterminateDrawable(progressDrawable);
        } catch (Exception ignored) {
        }
        ready = true;
    }

    public void setAnimating(boolean animating) {
    }

    /**
     * Whether the loading view sits on a round background; without it the view has no background.
     */
    public void setUseRoundBackground(boolean useRoundBackground) {
        // Passing true leaves the current background unchanged.
        if (!useRoundBackground) {
            setBackground(null);
        }
    }

    public void show() {
        // Both checks return before touching the bar: the progress bar field is null until
        // onFinishInflate, and a view that is not VISIBLE keeps its bar hidden.
        if(getVisibility() != VISIBLE || !ready) {
            return;
        }
        UIUtils.setViewVisibility(progressBar, VISIBLE);
    }

    public void hide() {
        UIUtils.setViewVisibility(progressBar, GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the bar on detach, so it shows again only after an explicit show.
        hide();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both hide the bar, but setting VISIBLE does not bring it back; show
        // has to be called again.
        if(visibility != VISIBLE) {
            hide();
        }
    }
}
