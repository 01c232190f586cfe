/*
 * Arrow tip bubble that shows the first-time danmaku hint, reusing ArrowTipsView's layout. The
 * constructor restyles the inherited text and hides the divider and close button; adjustArrow or
 * setupForPreset then repositions the arrow. hide fades the view out and calls the base hide only
 * when DismissAnimatorListener reports that the fade has ended. closing makes repeat calls in the
 * meantime do nothing. fromList, eventId and presetMode only shape the guide_close event that hide
 * logs.
 */
package com.ss.android.danmaku.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.ui.ArrowTipsView;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.common.util.RefUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;

public class DanmakuTipView extends ArrowTipsView {

	/**
	 * Picks the logged position value: list when true, detail otherwise.
	 */
	private boolean fromList;
	private long eventId;
	private boolean presetMode;
	/**
	 * Set when the fade starts and not cleared in this class, so once hiding begins, later hide
	 * calls return at once.
	 */
	private boolean closing;

	public DanmakuTipView(Context context) {
		this(context, null);
	}

	public DanmakuTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DanmakuTipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setPadding(ViewUtils.dpToPx(8), ViewUtils.dpToPx(4), ViewUtils.dpToPx(8), 0);

		TextView tipText = (TextView) findViewById(R.id.art_tips);
		ViewUtils.setMarginsDp(tipText, 16, 8, 16, 8);
		tipText.setTextSize(13);
		tipText.setText(R.string.danmaku_first_tips);
		UIUtils.setViewVisibility(findViewById(R.id.art_divider), View.GONE);
		UIUtils.setViewVisibility(findViewById(R.id.art_close), View.GONE);

		// Being clickable, the bubble consumes taps instead of letting them reach views beneath
		// it.
		setClickable(true);
	}

	/**
	 * Pins the arrow to the parent's top with a 15dp right margin, and leaves it alone if its
	 * layout params are not RelativeLayout ones. In the large-card feed style, the top padding
	 * also grows by 25dp.
	 */
	public void adjustArrow() {
		ImageView arrow = (ImageView) findViewById(R.id.art_arrow);
		RelativeLayout.LayoutParams lp =
				RefUtils.castOrNull(arrow.getLayoutParams(), RelativeLayout.LayoutParams.class);
		if (lp != null) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lp.rightMargin = ViewUtils.dpToPx(15);
			arrow.setLayoutParams(lp);
		}

		if (CellStyle.isLargeCardStyle()) {
			// The -3 arguments leave the left, right and bottom sides as they stand; only the top
			// gets a new value.
			ViewUtils.setPaddingIfChanged(this, -3, getPaddingTop() + ViewUtils.dpToPx(25), -3, -3);
		}
	}

	/**
	 * Alternative to the first-time hint: shows the given text right-aligned, along with its arrow
	 * and content. It also sets presetMode, so closing is not logged.
	 */
	public void setupForPreset(CharSequence text) {
		presetMode = true;
		setTipText(text);
		setGravity(Gravity.RIGHT);

		ImageView arrow = (ImageView) findViewById(R.id.art_arrow);
		RelativeLayout.LayoutParams lp =
				RefUtils.castOrNull(arrow.getLayoutParams(), RelativeLayout.LayoutParams.class);
		if (lp != null) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.rightMargin = ViewUtils.dpToPx(15);
			arrow.setLayoutParams(lp);
		}

		RelativeLayout.LayoutParams contentLp =
				RefUtils.castOrNull(contentLayout.getLayoutParams(), RelativeLayout.LayoutParams.class);
		if (contentLp != null) {
			contentLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			contentLayout.setLayoutParams(contentLp);
		}

	}

	public DanmakuTipView setFromList(boolean fromList) {
		this.fromList = fromList;
		return this;
	}

	public DanmakuTipView setEventId(long eventId) {
		this.eventId = eventId;
		return this;
	}

	@Override
	public void hide(boolean anim) {
		// A call while no tip is showing, or a second call during the fade, does nothing.
		if (closing || !isShowingTip()) {
			return;
		}

		if (isShowingTip() && !presetMode) {
			EventLogger.onEvent(getContext(), "danmaku", "guide_close", eventId, 0L,
					JsonUtils.newJsonObject("position", fromList ? "list" : "detail"));
		}

		closing = true;
		// The base hide is deferred to finishHide, which DismissAnimatorListener calls with the
		// same anim flag.
		ViewAnimHelper.fadeOut(this, new DismissAnimatorListener(this, anim)).start();
	}

	// runs the base hide once the fade-out has finished
	void finishHide(boolean anim) {
		super.hide(anim);
	}

}
