package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.videp.R;

/**
 * Stand-in for the PullToRefresh library's header (internal.LoadingLayout), as the app's modified
 * copy of that library was called: the view above the refreshable view that opens as it is
 * pulled. Its content (the layout that getContentLayoutId names: an image, a label and a
 * sub-label) keeps its own height; the header's height is how much of it shows, and the gravity
 * which part. Subclasses draw the states through the hooks (pullToRefreshImpl, onPullImpl,
 * releaseToRefreshImpl, refreshingImpl, resetImpl) and tell whether the loading animation runs.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private static final int MIN_CONTENT_HEIGHT_DP = 60;

    /**
     * The header image.
     */
    protected final ImageView headerImage;

    /**
     * True when the image is an AnimationDrawable that plays itself while refreshing, in place
     * of the refreshingImpl() and resetImpl() hooks.
     */
    protected boolean useIntrinsicAnimation;

    private final View content;
    private final TextView label;
    private final TextView subLabel;

    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs) {
        super(context);
        LayoutInflater.from(context).inflate(getContentLayoutId(orientation), this);
        View inner = findViewById(R.id.fl_inner);
        content = inner != null ? inner : getChildAt(0);
        content.setMinimumHeight((int) (MIN_CONTENT_HEIGHT_DP * getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
        headerImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        label = (TextView) findViewById(R.id.pull_to_refresh_text);
        subLabel = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        label.setText(pullLabel);
    }

    /**
     * The layout id of the header's content.
     */
    protected abstract int getContentLayoutId(PullToRefreshBase.Orientation orientation);

    protected abstract void pullToRefreshImpl();

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void refreshingImpl();

    public abstract boolean isLoadingAnimationRunning();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is measured at its own height whatever the header's, so a shorter header
        // clips it instead of squeezing it.
        content.measure(getChildMeasureSpec(widthMeasureSpec, 0, content.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(content.getMeasuredHeight(), heightMeasureSpec));
    }

    /**
     * The height of the whole content, which the header takes while it refreshes.
     */
    public int getContentSize() {
        if (content.getMeasuredHeight() == 0) {
            int width = getWidth();
            content.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return content.getMeasuredHeight();
    }

    /**
     * How much of the header shows, in pixels.
     */
    public int getRealHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp != null && lp.height >= 0 ? lp.height : getHeight();
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /**
     * Places the header's bottom edge at offset from the top of the refreshable view: a negative
     * offset shows that many pixels of the header, 0 hides it.
     */
    public void setOffset(int offset) {
        setHeight(Math.max(0, -offset));
    }

    /**
     * Where the content sits in a header shorter than it (Gravity.CENTER, BOTTOM, ...).
     */
    public void setGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (lp.gravity != gravity) {
            lp.gravity = gravity;
            content.setLayoutParams(lp);
        }
    }

    /**
     * Day or night colours for the labels.
     */
    public void setTheme(boolean nightMode) {
        int color = nightMode ? 0xff8a8a8a : 0xff505050;
        label.setTextColor(color);
        if (subLabel != null) {
            subLabel.setTextColor(color);
        }
    }

    public void setLoadingDrawable(Drawable drawable) {
        headerImage.setImageDrawable(drawable);
        useIntrinsicAnimation = drawable instanceof AnimationDrawable;
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    public final void onPull(float scaleOfLayout) {
        if (!useIntrinsicAnimation) {
            onPullImpl(scaleOfLayout);
        }
    }

    public final void pullToRefresh() {
        label.setText(pullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        label.setText(releaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        label.setText(refreshingLabel);
        if (useIntrinsicAnimation) {
            ((AnimationDrawable) headerImage.getDrawable()).start();
        } else {
            refreshingImpl();
        }
    }

    /**
     * A tip in place of the labels and the image, such as how many items a refresh brought.
     */
    public final void showTip(CharSequence tip) {
        label.setText(tip);
        headerImage.setVisibility(View.GONE);
    }

    public final void reset() {
        label.setText(pullLabel);
        headerImage.setVisibility(View.VISIBLE);
        if (useIntrinsicAnimation) {
            ((AnimationDrawable) headerImage.getDrawable()).stop();
        } else {
            resetImpl();
        }
    }
}
