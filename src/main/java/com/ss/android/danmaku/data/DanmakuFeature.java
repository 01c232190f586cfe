/*
 * Implements the danmaku service for the video player. It decides from the article and the stored
 * settings whether danmaku may be offered, and shows a one-time guide tip over a container. It
 * also forwards edit, state and visibility calls to editor views and ignores views of any other
 * type. The settings object read at construction holds the guide-shown, closed and disabled flags
 * that the checks consult. Instances come from DanmakuFeatureFactory through createFactory, since
 * the constructor is package-private.
 */
package com.ss.android.danmaku.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.module.container.ServiceManager;
import com.bytedance.module.container.provider.DelegatingProvider;
import com.bytedance.module.container.provider.Provider;
import com.ss.android.article.base.danmaku.DanmakuLayer;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.article.base.danmaku.DanmakuState;
import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.danmaku.presenter.DanmakuPresenter;
import com.ss.android.danmaku.ui.DanmakuEditor;
import com.ss.android.danmaku.ui.DanmakuTipView;
import com.ss.android.danmaku.ui.DanmuEditBlock;

public class DanmakuFeature
		implements DanmakuService {
	/**
	 * Looked up once per instance; the guide flag and every availability check read through this
	 * reference.
	 */
	private AppSettings settings = ServiceManager.get(AppSettings.class);

	/**
	 * Wraps the factory so the service container builds the instance, which is a stub instead of
	 * this class when danmaku is disabled.
	 */
	public static Provider<DanmakuService> createFactory() {
		return new DelegatingProvider<>(new DanmakuFeatureFactory());
	}

	DanmakuFeature() {
	}

	@Override
	public DanmakuLayer createDanmakuView(IMediaLayout mediaLayout) {
		return new DanmakuPresenter(mediaLayout);
	}

	/**
	 * Adds the first-time guide tip to the container at most once. It returns false when the
	 * container is null, the guide flag is already set, danmaku should not be shown, or a guide
	 * view is already a child. It returns true only after adding the tip, setting the flag and
	 * logging the event.
	 */
	@Override
	public boolean showDanmaku(IVideoController controller, Article article, ViewGroup container, boolean fromList, ViewGroup.LayoutParams layoutParams) {
		// shouldShowDanmaku rejects a null article, so article is non-null from here on.
		if ((container == null) || (this.settings.isDanmakuGuideShown()) || (!shouldShowDanmaku(article))) {
			return false;
		}
		// A guide already in the container blocks a second one, even when the stored flag is
		// clear.
		View existingGuide = container.findViewById(R.id.danmaku_first_guide);
		if (existingGuide != null) {
			return false;
		}
		Context context = container.getContext();
		DanmakuTipView tipView = new DanmakuTipView(context);
		tipView.setId(R.id.danmaku_first_guide);
		tipView.setEventId(article.groupId).setFromList(fromList).setArrowPosition(48, ViewUtils.dpToPx(72.0F)).setAutoDismiss(true).hideAfterDelay(2800L);
		// Without caller params the tip fills the container.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// In the list, old or compact cell styles get 30dp added to the tip's current top padding;
		// the new non-compact style moves the arrow instead.
		if (fromList) {
			tipView.setBackgroundColor(-1292174598);
			if ((!CellStyle.isNewStyle()) || (CellStyle.isCompactStyle())) {
				int FlagAdd = tipView.getPaddingTop() + ViewUtils.dpToPx(30.0F);
				ViewUtils.setPaddingIfChanged(tipView, -3, FlagAdd, -3, -3);
			} else {
				tipView.adjustArrow();
			}
		}
		container.addView(tipView, layoutParams);
		ViewAnimHelper.fadeIn(tipView, 400L).start();
		// Set here, so every later call returns false at the first check, even after the tip has
		// been dismissed.
		this.settings.setDanmakuGuideShown(true);
		AppLog.onEvent("danmaku_guid_show", JsonUtils.newJsonObjectFromPairs("position", fromList ? "list" : "detail", "group_id", String.valueOf(article.groupId)));
		// Gives the player's editor state this article's group id; a missing layout, a non-editor
		// view or a null config skips this step.
		if ((controller != null) && (controller.getMediaLayout() != null)) {
			View view = controller.getMediaLayout().getDanmuEditView();
			if ((view instanceof DanmakuEditor)) {
				DanmakuState config = ((DanmakuEditor) view).getConfig();
				if (config != null) {
					config.setVideoIdAndPosition(article.groupId, 1);
				}
			}
		}
		return true;
	}

	/**
	 * Hides the guide tip in the container when the view with the guide id is a DanmakuTipView; a
	 * null container or a missing guide does nothing.
	 */
	@Override
	public void attachToContainer(ViewGroup container) {
		if (container == null) {
			return;
		}
		View guideView = container.findViewById(R.id.danmaku_first_guide);
		if ((guideView instanceof DanmakuTipView )) {
			((DanmakuTipView) guideView).hide(true);
		}
	}

	/**
	 * True only when danmaku is available for the article and the user has not closed it in the
	 * settings.
	 */
	@Override
	public boolean shouldShowDanmaku(Article article) {
		return (isDanmakuAvailable(article)) && (!this.settings.isDanmakuClosed());
	}

	/**
	 * Requires a non-null article with banDanmaku equal to 0, danmaku not disabled in the
	 * settings, and a non-empty videoId; e.g. an article with banDanmaku 1 or an empty videoId is
	 * unavailable whatever the settings say.
	 */
	@Override
	public boolean isDanmakuAvailable(Article article) {
		return (article != null) && (article.banDanmaku == 0) && (!this.settings.isDanmakuDisabled()) && (!TextUtils.isEmpty(article.videoId));
	}

	/**
	 * Puts the text into the editor; any other view, or null, is ignored.
	 */
	@Override
	public void bindLabel(View view, String content) {
		if ((view instanceof DanmakuEditor)) {
			((DanmakuEditor) view).setEditContent(content);
		}
	}

	@Override
	public void bindState(View view, DanmakuState state) {
		// The feed hands in the whole player, the detail page its edit block: the block takes the state.
		View editor = view != null ? view.findViewById(R.id.danmu_edit_block) : null;
		// A null view, or a block that is not an editor, leaves the state unapplied.
		if ((editor instanceof DanmakuEditor)) {
			((DanmakuEditor) editor).setConfig(state);
		}
	}

	/**
	 * Asks the editor to submit its content; other views are ignored.
	 */
	@Override
	public void bindView(View view) {
		if ((view instanceof DanmakuEditor)) {
			((DanmakuEditor) view).submit();
		}
	}

	@Override
	public void onEditBlockAnimationEnd(View view) {
		// Shown at full height, the block's switch and send controls follow the settings.
		if ((view instanceof DanmuEditBlock)) {
			((DanmuEditBlock) view).updateViewVisibility();
		}
	}

	/**
	 * Carries danmakuOn to the editor as its expanded state through setViewVisible.
	 */
	@Override
	public void updateDanmuState(View view, boolean danmakuOn) {
		// The block passes the state on to the layer and sets its switch from the settings.
		setViewVisible(view, danmakuOn);
	}

	/**
	 * Expands or collapses an editor view; other views are left untouched.
	 */
	@Override
	public void setViewVisible(View view, boolean visible) {
		if ((view instanceof DanmakuEditor)) {
			((DanmakuEditor) view).setExpanded(visible);
		}
	}
}
