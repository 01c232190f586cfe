/*
 * Creates a digg icon view inside a RelativeLayout, LinearLayout or FrameLayout and plays a
 * two-stage animation on it. createIn builds the view, which already holds its themed icon from
 * the constructor, measures it and adds it to the parent at that measured size. The scale-in
 * animation's listener makes the view visible and, when the scale-in finishes, starts the
 * animation set that enlarges and fades the icon. applyTheme can swap the icon for another mode at
 * any time.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

/**
 * This class is use to show digg animation.
 */
public class DiggAnimationView extends ImageView {

    /** The measured width, in pixel, of the last created digg view. */
    private static int diggViewWidth = 0;
    /** The measured height, in pixel, of the last created digg view. */
    private static int diggViewHeight = 0;

    /**
     * Create a DiggAnimationView, add it to the 'parent' and return it.
     * @param parent a viewGroup instance to which the new DiggAnimationView would be added.
     * @return digg view. If parent doesn't meet the requirement (instance of specified classes),
     *          it will not be added to parent and return null.
     */
    public static DiggAnimationView createIn(ViewGroup parent) {
        DiggAnimationView diggView = null;

        if (isSupportedContainer(parent)) {
            diggView = new DiggAnimationView(parent.getContext());
            diggView.setId(R.id.digg_animation_view);
            // GONE inside a LinearLayout so the hidden icon takes no space in the row; INVISIBLE
            // in the other containers.
            diggView.setVisibility(parent instanceof LinearLayout ? View.GONE : View.INVISIBLE);
            // Unspecified specs let the view take the intrinsic size of the icon set in its
            // constructor. These sizes become the layout params, and every call overwrites the
            // shared static fields.
            diggView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            diggViewWidth = diggView.getMeasuredWidth();
            diggViewHeight = diggView.getMeasuredHeight();
            parent.addView(diggView, new ViewGroup.LayoutParams(diggViewWidth, diggViewHeight));
        }
        return diggView;
    }

    private static boolean isSupportedContainer(ViewGroup parent) {
        return parent instanceof RelativeLayout || parent instanceof LinearLayout || parent instanceof FrameLayout;
    }

    int defaultIconRes = R.drawable.add_all_dynamic;
    AppData appSettings;
    /**
     * First stage: grows from nothing to full size around the view's centre. Its listener starts
     * animationSet when it ends.
     */
    ScaleAnimation scaleInAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Second stage: grows from 1x to 1.5x around the centre while fadeOutAnimation takes alpha
     * from 1 to 0.
     */
    ScaleAnimation scaleOutAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);
    /**
     * false means the set does not share one interpolator, so each child keeps its own.
     */
    AnimationSet animationSet = new AnimationSet(false);
    
    DisplayMetrics displayMetrics = new DisplayMetrics();
    private OvershootInterpolator overshootInterpolator = new OvershootInterpolator(2);
    private LinearInterpolator linearInterpolator = new LinearInterpolator();

    public DiggAnimationView(Context context) {
        super(context);
        init(context);
    }

    public void applyTheme(boolean isNightMode) {
        // Maps the default icon resource through ThemeResources for the given mode before loading
        // the drawable.
        int diggIconRes = ThemeResources.resolveResource(defaultIconRes, isNightMode);
        Drawable icon = getResources().getDrawable(diggIconRes);
        setImageDrawable(icon);
    }

    private void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        appSettings = AppData.getInstance();
        // Sets the day icon so the view has a drawable before createIn measures it.
        applyTheme(false);

        // The scale-in overshoots past full size with tension 2 over 300 ms. Enlarge and fade both
        // run 100 ms together, so a whole digg takes about 400 ms.
        scaleInAnimation.setInterpolator(overshootInterpolator);
        scaleInAnimation.setDuration(300);
        scaleOutAnimation.setInterpolator(linearInterpolator);
        scaleOutAnimation.setDuration(100);
        fadeOutAnimation.setDuration(100);
        animationSet.addAnimation(scaleOutAnimation);
        animationSet.addAnimation(fadeOutAnimation);
        scaleInAnimation.setAnimationListener(new DiggAnimationListener(this));
        animationSet.setAnimationListener(new DiggAnimationSetListener(this));
    }

    public void onPositionChanged(View container, float x, float y) {
    }

}
