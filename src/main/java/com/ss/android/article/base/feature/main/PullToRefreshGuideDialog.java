/*
 * Overlay dialog that animates a pull-to-refresh hint. createRootView inflates the layout, and a
 * pre-draw listener calls setupRootView once the hand layout has a position. From there, listeners
 * and delayed runnables run wrapWindowCallback to pop in the hand text, then restoreWindowCallback
 * to slide the hand and animateArrow to slide in the arrow. GuideStepRunnable then either replays
 * through showGuide or dismisses. handOffset and initialTop, set in setupRootView, feed both slide
 * animations.
 */
package com.ss.android.article.base.feature.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.BaseDialog;
import com.ss.android.common.dialog.WindowBase;
import com.ss.android.newmedia.NewMediaBaseApplication;

import java.lang.ref.WeakReference;

public class PullToRefreshGuideDialog extends BaseDialog {
	/**
	 * Weak reference, so the dialog does not hold the activity strongly; onTouch checks whether it
	 * has been cleared.
	 */
	private WeakReference<Activity> activityRef;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Activity activity = activityRef.get();
		if (null == activity || null == activity.getWindow() || activity.isFinishing()) {
			return super.onTouch(v, event);
		}
		// Touches on the dialog are replayed on the activity's decor view so the content below
		// keeps working. Without a live activity, the base handling applies.
		return activity.getWindow().getDecorView().dispatchTouchEvent(event);
	}

	protected ImageView arrowView;
	protected TextView handText;
	protected View handLayout;

	/**
	 * True until the first run ends; GuideStepRunnable uses it to replay once and then dismiss.
	 */
	protected boolean firstTime = true;

	public PullToRefreshGuideDialog(Activity activity) {
		super(activity);
		activityRef = new WeakReference<Activity>(activity);
		setKeyInputDisabled(true);
	}

	@Override
	public ViewGroup createRootView() {
		if (null == rootView) {
			// Inflated once and reused across replays, using the application context.
			rootView = (ViewGroup) LayoutInflater.from(BaseApplication.getAppContext())
					.inflate(R.layout.dialog_pulltorefresh_guide, null, false);
			arrowView = (ImageView) rootView.findViewById(R.id.arrow);
			handLayout = rootView.findViewById(R.id.hand_layout);
			handText = (TextView) handLayout.findViewById(R.id.hand_text);

			rootView.getViewTreeObserver().addOnPreDrawListener(
					new GuidePreDrawListener(this));
		}
		return rootView;
	}

	@Override
	public WindowBase createWindowBase() {
		if (windowBase == null) {
			windowBase = new GuideDialogWindow(this, NewMediaBaseApplication.getAppContext());
		}
		return windowBase;
	}

	private int handOffset;
	private int initialTop;

	void setupRootView() {
		initialTop = handLayout.getTop();
		// 47 dp converted to pixels, e.g. 141 px at density 3.
		handOffset = (int) UIUtils.dipToPx(BaseApplication.getAppContext(), 47);
		// The top margin becomes handOffset minus the laid-out top, e.g. 141 - 300 = -159 px when
		// initialTop is 300.
		UIUtils.setMargins(handLayout, -3, handOffset - initialTop, -3, -3);
		wrapWindowCallback();
	}

	void wrapWindowCallback() {
		UIUtils.setVisibility(handText, View.VISIBLE);

		// The text shrinks about its center from 1.5x to normal size while fading in, both over
		// 600 ms. Its listener schedules the next two steps.
		ScaleAnimation scaleAnim = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scaleAnim);
		set.addAnimation(alphaAnim);
		set.setDuration(600);
		set.setAnimationListener(new GuideFirstAnimationListener(this));
		handText.startAnimation(set);
	}

	void restoreWindowCallback() {
		// The top margin goes back to 0. The slide starts at handOffset - initialTop + half the
		// hand height, e.g. 141 - 300 + 50 = -109 px, and eases to 0 over 800 ms.
		UIUtils.setMargins(handLayout, -3, 0, -3, -3);

		Animation animation = new TranslateAnimation(0, 0, handOffset - initialTop + handLayout.getHeight() / 2, 0);
		animation.setDuration(800);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setAnimationListener(new GuideHandAnimationListener(this));
		handLayout.startAnimation(animation);
	}

	void animateArrow() {
		// The arrow slides from handOffset minus its top plus half its height down to 0 over 400
		// ms, while fading in over 300 ms.
		Animation animation = new TranslateAnimation(0, 0, handOffset - arrowView.getTop() + arrowView.getHeight() / 2,
				0);
		animation.setDuration(400);

		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(300);

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation);
		set.addAnimation(alphaAnim);
		set.setInterpolator(new DecelerateInterpolator());

		set.setAnimationListener(new GuideArrowAnimationListener(this));
		arrowView.startAnimation(set);
	}

	void showGuide() {

		// Arrow and text are hidden until their animations show them again, and setupRootView
		// restarts the chain for the replay.
		UIUtils.setVisibility(rootView, View.VISIBLE);
		UIUtils.setVisibility(arrowView, View.INVISIBLE);
		UIUtils.setVisibility(handText, View.INVISIBLE);

		setupRootView();
	}
}
