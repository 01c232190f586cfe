/*
 * Shows one of two drawables, chosen by a locally held selected flag, and resolves both through
 * ThemeResources again whenever the night flag changes. Raw ids come from the AnimationImageView
 * attributes or from setResIds. refreshDrawables turns them into resolved ids, and updateDrawables
 * picks the current and the alternate one. Clicks go through a ToggleClickListener wrapper.
 * startHideAnimation locks the view so setSelected is ignored while the hide set runs; what
 * happens when that set ends is decided in the listener classes.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

public class CheckableView extends ImageView {

    /**
     * Raw resource ids as given; selectedDrawable and unselectedDrawable hold the ids after theme
     * resolution, and currentDrawable is the one displayed.
     */
    public int selectedResId;
    public int unselectedResId;
    public int selectedDrawable;
    public int unselectedDrawable;

    public int currentDrawable;
    public int alternateDrawable;

    AlphaAnimation fadeOutAnim = new AlphaAnimation(1f, 0f);
    AlphaAnimation fadeInAnim = new AlphaAnimation(0f, 1f);
    /**
     * Grows from 60% to full size around the view's centre, since both pivots are 0.5 relative to
     * the view itself.
     */
    ScaleAnimation scaleUpAnim = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    ScaleAnimation scaleDownAnim = new ScaleAnimation(1, 0.6f, 1, 0.6f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    OvershootInterpolator overshootInterpolator = new OvershootInterpolator(2f);

    /**
     * Built with false so each child keeps its own interpolator: the scales overshoot while the
     * fades keep their default curve.
     */
    AnimationSet hideAnimSet = new AnimationSet(false);
    AnimationSet showAnimSet = new AnimationSet(false);

    boolean selected = false;
    /**
     * Set only by startHideAnimation in this class; while true, setSelected changes neither the
     * flag nor the image.
     */
    boolean locked = false;

    private boolean nightMode = false;

    public CheckableView(Context context) {
        this(context, null);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super(), so the field initializers have already run and the animation objects
        // exist by the time this configures them.
        initAttributes(context, attrs, defStyleAttr);
    }

    public void setResIds(int selectedResId, int unselectedResId, boolean nightMode) {
        this.selectedResId = selectedResId;
        this.unselectedResId = unselectedResId;
        refreshDrawables(nightMode);
    }

    @Override
    public void setSelected(boolean selected) {
        if (!locked){
            this.selected = selected;
            updateDrawables(selected);
            setImageResource(currentDrawable);
        }
    }

    /**
     * super.setSelected is never called, so the View's built-in selected state is untouched and
     * this getter reports only the local flag.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.AnimationImageView, defStyle, 0);

            selectedResId = typedArray.getResourceId(R.styleable.AnimationImageView_selectedResDay, 0);
            unselectedResId = typedArray.getResourceId(R.styleable.AnimationImageView_unselectedResDay, 0);

            // During construction nightMode is still false, so the day variants are resolved
            // first.
            refreshDrawables(nightMode);

            typedArray.recycle();
        }

        fadeOutAnim.setDuration(100);
        fadeInAnim.setDuration(200);

        scaleDownAnim.setDuration(100);
        scaleDownAnim.setInterpolator(overshootInterpolator);

        scaleUpAnim.setDuration(200);
        scaleUpAnim.setInterpolator(overshootInterpolator);

        hideAnimSet.addAnimation(fadeOutAnim);
        hideAnimSet.addAnimation(scaleDownAnim);

        showAnimSet.addAnimation(fadeInAnim);
        showAnimSet.addAnimation(scaleUpAnim);

        // Both listeners receive this view; what happens when a set starts or ends is decided in
        // those classes.
        hideAnimSet.setAnimationListener(new HideAnimListener(this));
        showAnimSet.setAnimationListener(new ToggleAnimationListener(this));

        setImageResource(currentDrawable);
    }

    /**
     * Example: selected true gives current = selectedDrawable and alternate = unselectedDrawable;
     * false swaps the two.
     */
    private void updateDrawables(boolean selected) {
        currentDrawable = selected ? selectedDrawable : unselectedDrawable;
        alternateDrawable = selected ? unselectedDrawable : selectedDrawable;
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // A null listener is ignored, so the previously set wrapped listener stays in place.
        if (l != null) {
            super.setOnClickListener(new ToggleClickListener(this, l));
        }
    }

    public void startHideAnimation() {
        // Locks before starting, so setSelected calls made during the animation are dropped.
        locked = true;
        startAnimation(hideAnimSet);
    }

    public void refreshDrawables(boolean nightMode) {
        this.nightMode = nightMode;
        selectedDrawable = ThemeResources.resolveResource(selectedResId, nightMode);
        unselectedDrawable = ThemeResources.resolveResource(unselectedResId, nightMode);
        updateDrawables(selected);
        // A resolved id of 0, as when no attribute was given, clears the image instead of loading
        // a drawable.
        if (currentDrawable == 0) {
            setImageDrawable(null);
        } else {
            setImageDrawable(getResources().getDrawable(currentDrawable));
        }
    }

}
