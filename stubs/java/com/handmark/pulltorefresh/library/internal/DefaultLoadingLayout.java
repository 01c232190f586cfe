package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.videp.R;

/**
 * Stand-in for the PullToRefresh library's own headers, which AnimationStyle.ROTATE and FLIP
 * create: ROTATE turns its image with the pull and spins it while refreshing; FLIP shows an
 * arrow that turns over once the header may be released, and spins while refreshing.
 */
public class DefaultLoadingLayout extends LoadingLayout {

    private final boolean flip;
    private final RotateAnimation spin;

    public DefaultLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
                                TypedArray attrs, boolean flip) {
        super(context, mode, orientation, attrs);
        this.flip = flip;
        spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setInterpolator(new LinearInterpolator());
        spin.setDuration(1200);
        spin.setRepeatCount(Animation.INFINITE);
        setLoadingDrawable(context.getResources().getDrawable(
                flip ? android.R.drawable.arrow_down_float : android.R.drawable.ic_popup_sync));
    }

    /**
     * The app's header layout holds the image and labels by the ids this header looks up.
     */
    @Override
    protected int getContentLayoutId(PullToRefreshBase.Orientation orientation) {
        return R.layout.pull_to_refresh_header_ss;
    }

    @Override
    protected void pullToRefreshImpl() {
        if (flip) {
            headerImage.setRotation(0);
        }
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        if (!flip) {
            headerImage.setRotation(scaleOfLayout * 90);
        }
    }

    @Override
    protected void refreshingImpl() {
        headerImage.setRotation(0);
        headerImage.startAnimation(spin);
    }

    @Override
    public boolean isLoadingAnimationRunning() {
        return headerImage.getAnimation() == spin && spin.hasStarted() && !spin.hasEnded();
    }

    @Override
    protected void releaseToRefreshImpl() {
        if (flip) {
            headerImage.setRotation(180);
        }
    }

    @Override
    protected void resetImpl() {
        headerImage.clearAnimation();
        headerImage.setRotation(0);
    }
}
