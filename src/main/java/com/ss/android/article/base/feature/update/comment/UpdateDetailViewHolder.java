/*
 * Binds one update detail onto a comment-detail header view and routes clicks on it: author,
 * content text, image grids, linked group, forwarded original and digg count. The constructor
 * stores its collaborators, then finds the views and attaches listener objects, which read
 * currentItem, itemWrapper and callback back from this holder. bindItem fills every section from
 * the wrapper's item, takes thumbnail views from a bounded pool created with capacity 9, and ends
 * with text sizes and a fixed material style. refreshGrids pushes the thumbnail images into their
 * views, either at once or later when the shared wasBound flag was already set.
 */
package com.ss.android.article.base.feature.update.comment;

import android.app.Activity;
import com.ss.android.common.event.EventLogger;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.detail.presenter.TypedClickableSpan.SpanTouchMovementMethod;
import com.ss.android.article.base.feature.update.activity.ThumbGridLayout;
import com.ss.android.article.base.feature.update.activity.UserNameSpan;
import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.base.feature.update.model.GroupInfo;
import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.article.base.feature.update.model.UpdateHolder;
import com.ss.android.article.base.feature.update.model.UpdateUser;
import com.ss.android.article.base.ui.DiggAnimationView;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.base.ui.EllipsisTextView;
import com.ss.android.article.base.ui.WatermarkImageView;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.base.utils.richtext.RichTextHandler;
import com.ss.android.article.base.utils.richtext.RichTextUtils;
import com.ss.android.article.base.utils.richtext.RichTextUtils.ClickSpanMovementMethod;
import com.ss.android.article.common.pool.BoundedObjectPool;
import com.ss.android.article.common.pool.ObjectPool;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.appbase.RelativeTimeFormatter;
import com.ss.android.theme.ThemeResources;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also serves as the UserNameSpan.UserClickListener for user, reply and group clicks inside its
 * text.
 */
public class UpdateDetailViewHolder extends ActionItem implements UserNameSpan.UserClickListener {

	/**
	 * Content sizes in sp, indexed by the app font-size level; entryTextSizes below follows the
	 * same index for the forum entry.
	 */
	private static int[] contentTextSizes = { 16, 14, 18, 20 };
	private static int[] entryTextSizes = { 14, 12, 16, 18 };

	ObjectPool<RelativeLayout> actionBarRoot;
	LayoutInflater inflater;

	public UpdateDetail currentItem;
	public UpdateHolder<UpdateDetail> itemWrapper;

	boolean nightMode;
	int avatarSize;

	boolean showOrigin;
	private long currentUserId;
	private int listStyle;

	private String titleOverride;
	private RichTextHandler richTextHandler;
	private boolean hideDividers;

	/**
	 * Shared with the caller and only read here, at the start of bindItem, to decide whether grid
	 * images are filled at once.
	 */
	AtomicBoolean wasBound;

	int fontSizeLevel;
	boolean collapsed;
	int sourceType;
	String categoryName;
	Activity activity;
	Resources resources;
	final UserNameSpan.UserClickListener self;

	AccountManager accountManager;
	AppData appData;
	RelativeTimeFormatter timeFormatter;
	final UpdateListener callback;
	UpdateItemMgr diggManager;

	boolean ellipsizeFlag = false;
	boolean ellipsizeEnabled;

	DiggAnimationView diggAnimationView;

	/**
	 * Set by bindItem when grid images were not pushed in because wasBound was already true;
	 * refreshGrids still has to run for those views.
	 */
	public boolean delayedBinding = false;

	public UpdateDetailViewHolder(Activity activity, View rootView,
			UpdateListener listener, DiggAnimationView diggAnimationView,
			int sourceType, boolean collapsed, String categoryName,
			AtomicBoolean wasBound, boolean showOrigin, long currentUserId,
			ObjectPool<RelativeLayout> actionBarRoot, boolean ellipsizeEnabled,
			DiggLayout diggButton, boolean hideDividers) {
		callback = listener;
		accountManager = AccountManager.getInstance();
		appData = AppData.getInstance();
		this.activity = activity;
		resources = activity.getResources();
		timeFormatter = new RelativeTimeFormatter(activity);
		fontSizeLevel = appData.getFontSizeMode();
		self = this;
		this.collapsed = collapsed;
		this.sourceType = sourceType;
		this.categoryName = categoryName;
		fontSizeLevel = appData.getFontSizeMode();
		this.wasBound = wasBound;
		this.showOrigin = showOrigin;
		diggManager = UpdateItemMgr.getInstance(activity);

		this.actionBarRoot = actionBarRoot;
		this.ellipsizeEnabled = ellipsizeEnabled;
		this.diggAnimationView = diggAnimationView;
		// diggLayout comes from the caller and must be assigned before initView, because findViews
		// calls setDiggAnimationView on it.
		this.diggLayout = diggButton;
		this.hideDividers = hideDividers;
		this.currentUserId = currentUserId;
		initView(rootView);
	}

	public void setListStyle(int pos) {
		this.listStyle = pos;
	}

	void logEvent(String tag) {
		logEventWithValue(categoryName, tag);
	}

	void logEventWithValue(String categoryName, String tag) {
		EventLogger.onEvent(activity, categoryName, tag);
	}

	public void setTitleOverride(String title) {
		this.titleOverride = title;
	}

	private void initView(View rootView) {
		initDefaults();
		findViews(rootView);
		// Listeners go on last because they attach to the views that findViews just looked up.
		bindListeners();
	}

	private void initDefaults() {
		// Thumb views come from here first and are inflated only when the pool returns null.
		this.thumbPool = new BoundedObjectPool<WatermarkImageView>(9);
		this.inflater = LayoutInflater.from(activity);

		this.avatarSize = activity.getResources().getDimensionPixelSize(
				R.dimen.update_avatar_size);
	}

	ImageView markV;

	TextView reason;

	AsyncImageView avatar;
	ShiningView shiningView;
	View avatarLayout;

	View nameLayout;
	TextView username;
	DiggLayout diggLayout;
	DiggLayout userDigg;
	View authorDivider;
	View authorTag;

	View deviceLayout;
	TextView time;
	TextView report;
	TextView diggUsersCount;
	TextView device;

	View rootView;
	View contentLayout;
	EllipsisTextView contentText;
	TextView viewAllButton;
	ThumbGridLayout contentGrid;

	TextView forumEntry;

	View groupLayout;
	AsyncImageView groupImage;
	ImageView groupImageVideoMask;
	TextView groupTitle;

	View forwardLayout;
	TextView forwardContent;
	ThumbGridLayout forwardGrid;
	View forwardGroupLayout;
	AsyncImageView forwardGroupImage;
	ImageView forwardGroupImageVideoMask;
	TextView forwardGroupTitle;

	View marginStub;

	private void findViews(View itemView) {
		rootView = itemView.findViewById(R.id.root);
		avatar = (AsyncImageView) itemView.findViewById(R.id.avatar);
		shiningView = (ShiningView) itemView.findViewById(R.id.shining_view);
		avatarLayout = itemView.findViewById(R.id.avatar_layout);
		markV = (ImageView) itemView.findViewById(R.id.mark_v);
		reason = (TextView) itemView.findViewById(R.id.reason);
		userDigg = (DiggLayout) itemView.findViewById(R.id.user_digg);
		userDigg.setDiggAnimationView(diggAnimationView);

		nameLayout = itemView.findViewById(R.id.name_layout);
		username = (TextView) itemView.findViewById(R.id.username);
		authorDivider = itemView.findViewById(R.id.author_divider);
		authorTag = itemView.findViewById(R.id.author_tag);

		deviceLayout = itemView.findViewById(R.id.device_layout);
		time = (TextView) itemView.findViewById(R.id.time);
		report = (TextView) itemView.findViewById(R.id.report);
		diggUsersCount = (TextView) itemView.findViewById(R.id.digg_users_count);
		device = (TextView) itemView.findViewById(R.id.device);

		contentLayout = itemView.findViewById(R.id.content_layout);
		contentText = (EllipsisTextView) itemView.findViewById(R.id.content);
		viewAllButton = (TextView) itemView.findViewById(R.id.btn_view_all);
		contentGrid = (ThumbGridLayout) itemView
				.findViewById(R.id.content_grid);

		forumEntry = (TextView) itemView.findViewById(R.id.forum_entry);

		groupLayout = itemView.findViewById(R.id.group_layout);
		groupImage = (AsyncImageView) itemView.findViewById(R.id.group_image);
		groupImageVideoMask = (ImageView) itemView
				.findViewById(R.id.group_image_video_mask);

		groupTitle = (TextView) itemView.findViewById(R.id.group_title);

		forwardLayout = itemView.findViewById(R.id.forward_layout);
		forwardContent = (TextView) itemView
				.findViewById(R.id.forward_content);
		forwardGrid = (ThumbGridLayout) itemView
				.findViewById(R.id.forward_grid);
		forwardGroupLayout = itemView
				.findViewById(R.id.forward_group_layout);
		forwardGroupImage = (AsyncImageView) itemView
				.findViewById(R.id.forward_group_image);
		forwardGroupImageVideoMask = (ImageView) itemView
				.findViewById(R.id.forward_group_image_video_mask);

		forwardGroupTitle = (TextView) itemView
				.findViewById(R.id.forward_group_title);

		diggLayout.setDiggAnimationView(diggAnimationView);
		marginStub = itemView.findViewById(R.id.margin_stub);
	}

	/**
	 * Creates the rich-text handler on first use and reuses it for every later content parse.
	 */
	private void ensureRichTextHandler() {
		if (richTextHandler == null) {
			richTextHandler = new UpdateWebTracker(this, activity);
		}
	}

	/**
	 * Stores del into holder.read and shows the given count. It plays the digg animation on both
	 * digg views only when del is false, then reports the holder through onReplyAction; a null
	 * holder or callback skips everything.
	 */
	void updateDigg(UpdateEvent holder, boolean del, int adjustedDiggCount) {
		if (holder == null || callback == null)
			return;
		holder.read = del;
		userDigg.setText(ViewUtils.formatCount(adjustedDiggCount));
		if (!holder.read) {
			diggLayout.digg();
			userDigg.digg();
		}
		callback.onReplyAction(holder);
	}

	/**
	 * Copies into the already bound item, so bindItem must have set currentItem first; a null
	 * update is ignored.
	 */
	public void dispatchItem(UpdateDetail update) {
		if (update == null) {
			return;
		}
		currentItem.copyDetailFrom(update);
	}

	/**
	 * Fills every section from the wrapper's item; a null wrapper or item leaves the view
	 * untouched. Besides a non-null item, it needs non-null thumbImages lists on the item and on
	 * any non-deleted original.
	 */
	public void bindItem(UpdateHolder<UpdateDetail> cyWrapper) {
		if (cyWrapper == null || cyWrapper.item == null)
			return;
		this.itemWrapper = cyWrapper;
		currentItem = cyWrapper.item;

		// Read before any binding so the decision made at the end reflects the flag's state on
		// entry.
		boolean wasBoundBeforeThisTime = wasBound.get();

		String authType = "";
		if (currentItem.user != null) {
			avatar.setUrl(currentItem.user.avatarUrl);
			authType = currentItem.user.authInfo != null ? currentItem.user.authInfo.authType
					: "";
		}

		ShiningViewUtils.setUserType(shiningView,
				ShiningViewUtils.UserType.getInstFrom(authType));

		// A non-empty reason replaces the whole device row, so time, report and digg-user count
		// are only refreshed when there is no reason.
		if (!StringUtils.isEmpty(cyWrapper.reason)) {
			UIUtils.setViewVisibility(reason, View.VISIBLE);
			reason.setText(cyWrapper.reason);
			UIUtils.setViewVisibility(deviceLayout, View.GONE);
		} else {
			UIUtils.setViewVisibility(deviceLayout, View.VISIBLE);
			UIUtils.setViewVisibility(reason, View.GONE);
			if (!StringUtils.isEmpty(currentItem.deviceModel)) {
				UIUtils.setViewVisibility(device, View.VISIBLE);
				device.setText(currentItem.deviceModel);
			} else {
				UIUtils.setViewVisibility(device, View.GONE);
			}
			// createTime is in seconds and is scaled to milliseconds, e.g. 60 becomes 60000.
			time.setText(timeFormatter
					.formatTimeAgo(cyWrapper.item.createTime * 1000L));
			report.setText(" " + resources.getString(R.string.comment_report));
			diggUsersCount.setText(" " + resources.getString(R.string.comment_dot) + " "
					+ currentItem.diggCount + "人赞过");
		}

		if (currentItem.user != null) {
			username.setText(currentItem.user.screenName);
			username.setTextColor(ContextCompat.getColor(activity,
					R.color.material_black_54));

			// The author divider and tag appear only when the poster's id equals the currentUserId
			// given to the constructor.
			boolean isAuthor = currentItem.user.userId == currentUserId;
			UIUtils.setViewVisibility(authorDivider, isAuthor ? View.VISIBLE : View.GONE);
			UIUtils.setViewVisibility(authorTag, isAuthor ? View.VISIBLE : View.GONE);
		}

		SpannableStringBuilder b = new SpannableStringBuilder();
		if (!StringUtils.isEmpty(currentItem.content)) {
			ensureRichTextHandler();
			CharSequence content = RichTextUtils.parse(activity,
					currentItem.content, richTextHandler);
			// The rich-text parse turns the raw content into spans handled by richTextHandler, and
			// the movement method makes those spans clickable.
			contentText.setText(TextUtils.concat(b, content), TextView.BufferType.SPANNABLE);
			contentText.setMovementMethod(new ClickSpanMovementMethod(activity,
					ellipsizeFlag));
			UIUtils.setViewVisibility(contentText, View.VISIBLE);
		} else {
			UIUtils.setViewVisibility(contentText, View.GONE);
		}

		// Old thumbs are removed before the new ones are added, because each bind rebuilds the
		// grid from scratch.
		contentGrid.removeAllViews();
		int childCount = currentItem.thumbImages.size();
		boolean contentNeedShow = false;
		// A null or unconvertible ImageInfo is skipped, and each shown view is appended after the
		// previous one.
		for (int i = 0; i < childCount; i++) {
			WatermarkImageView iv = obtainThumb(
					activity, contentGrid);
			if (iv != null) {
				ImageInfo imageInfo = currentItem.thumbImages.get(i);
				if (imageInfo != null) {
					Image image = ArticleImageUtils.toImage(imageInfo);
					if (image != null) {
						// GIF images get watermark flag 2 and all others get 0.
						iv.setWatermarkFlag(image.isGif() ? 2 : 0);
						contentGrid.addView(iv);
						bindThumb(iv, image, i, false);
						contentNeedShow = true;
						// With exactly one thumbnail, the grid is sized from that image's own
						// width and height, and the loop stops after it.
						if (childCount == 1) {
							contentGrid.setImageSize(imageInfo.mWidth,
									imageInfo.mHeight);
							break;
						}
					}
				}
			}
		}
		// The grid stays visible only if at least one thumbnail was actually added.
		UIUtils.setViewVisibility(contentGrid, contentNeedShow ? View.VISIBLE : View.GONE);

		// The linked group shows only when a group exists, listStyle is not 5 and hideDividers is
		// false.
		if (currentItem.group != null && listStyle != 5 && !hideDividers) {
			UIUtils.setViewVisibility(groupLayout, View.VISIBLE);
			groupImage.setBackgroundResource(ThemeResources.resolveResource(R.drawable.urlicon_loadingpicture_dynamic, nightMode));
			// A video group or an empty thumb URL clears the image, leaving only the
			// loading-placeholder background.
			if (!(StringUtils.isEmpty(currentItem.group.thumbUrl) || currentItem.group
					.isVideo())) {
				groupImage.setUrl(currentItem.group.thumbUrl);
			} else {
				groupImage.setUrl(null);
			}
			UIUtils.setViewVisibility(groupImageVideoMask, View.INVISIBLE);
			// A non-empty titleOverride takes precedence over the group's own title.
			if (!StringUtils.isEmpty(titleOverride)) {
				groupTitle.setText(titleOverride);
			} else {
				groupTitle.setText(currentItem.group.title);
			}
		} else {
			UIUtils.setViewVisibility(groupLayout, View.GONE);
		}

		if (currentItem.originItem != null) {
			UIUtils.setViewVisibility(forwardLayout, View.VISIBLE);
			UpdateDetail originItem = currentItem.originItem;
			if (!originItem.deleted) {
				String contentPrefix = "";
				UpdateUser user = originItem.user;
				if (user != null) {
					// The prefix is "@" plus the original author's screen name and a full-width
					// colon; it stays empty when the original has no user.
					contentPrefix = "@" + user.screenName + "：";
				}
				forwardContent
						.setMovementMethod(new SpanTouchMovementMethod<>(
								activity, AppData.getInstance(), null));
				SpannableStringBuilder originText = new SpannableStringBuilder(
						contentPrefix);
				if (contentPrefix.length() > 0) {
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(
							ThemeResources.getColor(activity, R.color.ssxinzi5, nightMode));
					// The span ends one character short, so the trailing colon is not colored: for
					// the user "Ann", the prefix "@Ann：" has length 5 and the span covers indices
					// 0 to 4, "@Ann".
					originText.setSpan(colorSpan, 0, contentPrefix.length() - 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				originText.append(originItem.content);

				// The forwarded text is shown only when the original has a user, even if the
				// original has content.
				if (!StringUtils.isEmpty(contentPrefix)) {
					forwardContent.setText(originText);
					UIUtils.setViewVisibility(forwardContent, View.VISIBLE);
				} else {
					UIUtils.setViewVisibility(forwardContent, View.GONE);
				}

				forwardGrid.removeAllViews();
				childCount = originItem.thumbImages.size();
				boolean forwardContentNeedShow = false;
				for (int i = 0; i < childCount; i++) {
					WatermarkImageView forwardIv = obtainThumb(
							activity, forwardGrid);
					if (forwardIv != null) {
						ImageInfo forwardImageInfo = originItem.thumbImages
								.get(i);
						if (forwardImageInfo != null) {
							Image image = ArticleImageUtils
									.toImage(forwardImageInfo);
							if (image != null) {
								forwardIv
										.setWatermarkFlag(image.isGif() ? 2
												: 0);
								// Forwarded thumbs get a gray filter in night mode, which the
								// item's own thumbs do not get.
								forwardIv.setColorFilter(nightMode ? TtUtils.getGrayFilter() : null);
								forwardGrid.addView(forwardIv);
								bindThumb(forwardIv, image, i, true);
								forwardContentNeedShow = true;
								if (childCount == 1) {
									forwardGrid.setImageSize(
											forwardImageInfo.mWidth,
											forwardImageInfo.mHeight);
									break;
								}
							}
						}
					}
				}
				UIUtils.setViewVisibility(forwardGrid, forwardContentNeedShow ? View.VISIBLE : View.GONE);

				GroupInfo forwardGroup = originItem.group;
				if (forwardGroup != null) {
					UIUtils.setViewVisibility(forwardGroupLayout, View.VISIBLE);
					forwardGroupImage.setBackgroundResource(ThemeResources.resolveResource(R.drawable.urlicon_loadingpicture_dynamic, nightMode));
					// With an empty thumb URL, setUrl is not called for the forwarded group image.
					if (!StringUtils.isEmpty(forwardGroup.thumbUrl)) {
						forwardGroupImage.setUrl(forwardGroup.thumbUrl);
					}
					// Unlike the main group, the forwarded group's video mask becomes visible (0)
					// for video groups.
					UIUtils.setViewVisibility(forwardGroupImageVideoMask, forwardGroup.isVideo() ? 0 : View.INVISIBLE);
					forwardGroupTitle.setText(forwardGroup.title);
				} else {
					UIUtils.setViewVisibility(forwardGroupLayout, View.GONE);
				}
			} else {
				// A deleted original shows a fixed notice instead of its content, and its grid and
				// group are hidden.
				forwardContent.setText(R.string.origin_delete);
				UIUtils.setViewVisibility(forwardGroupLayout, View.GONE);
				UIUtils.setViewVisibility(forwardGrid, View.GONE);
			}
		} else {
			UIUtils.setViewVisibility(forwardLayout, View.GONE);
		}

		diggLayout.setSelected(currentItem.userDigg);
		userDigg.setSelected(currentItem.userDigg);
		// A zero count shows the update_digg label instead of the number.
		if (currentItem.diggCount == 0) {
			userDigg.setText(R.string.update_digg);
		} else {
			userDigg.setText(ViewUtils.formatCount(currentItem.diggCount));
		}

		// On the first bind the thumbnail images are pushed in at once; otherwise they wait for a
		// later refreshGrids call.
		if (!wasBoundBeforeThisTime) {
			refreshGrids();
			delayedBinding = false;
		} else {
			delayedBinding = true;
		}
		// applyStyle runs after applyTextSizes, so its fixed 15 sp content size replaces the
		// font-level size.
		applyTextSizes();
		applyStyle();
	}

	/**
	 * The listener fields are created by field initializers, which run before the constructor
	 * body, so they are non-null when initView calls this.
	 */
	public void bindListeners() {
		rootView.setOnClickListener(rootClickListener);
		groupLayout.setOnClickListener(groupClickListener);
		username.setOnClickListener(usernameClickListener);
		avatar.setOnClickListener(avatarClickListener);

		diggLayout.setOnClickListener(diggClickListener);
		userDigg.setOnClickListener(diggClickListener);
		report.setOnClickListener(reportClickListener);
		diggUsersCount.setOnClickListener(diggUsersClickListener);
		forwardLayout.setOnClickListener(forwardClickListener);
		forwardContent.setOnClickListener(forwardClickListener);
		forwardGroupLayout.setOnClickListener(forwardGroupClickListener);
		contentText.setOnLongClickListener(contentLongClickListener);
		// A tap on the content text behaves like a tap on the whole row.
		contentText.setOnClickListener(rootClickListener);

		// The ellipsis tracking and the view-all button are wired only in collapsed mode.
		if (collapsed) {
			contentText.setOnEllipsisStatusChangeListener(ellipsisListener);
			viewAllButton.setOnClickListener(rootClickListener);
		}
	}

	final EllipsisTextView.EllipsisStatusListener ellipsisListener = new EllipsisStatusListener(this);

	/**
	 * Without collapse, content and forwarded text get unlimited lines and no ellipsis; with
	 * collapse, the view-all button's text size follows the content size.
	 */
	private void applyTextSizes() {
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				pickContentSize(fontSizeLevel));
		forumEntry.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				pickEntrySize(fontSizeLevel));

		if (!collapsed) {
			contentText.setMaxLines(Integer.MAX_VALUE);
			contentText.setEllipsize(null);

			forwardContent.setMaxLines(Integer.MAX_VALUE);
			forwardContent.setEllipsize(null);
		} else {
			viewAllButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					pickContentSize(fontSizeLevel));
		}
	}

	/**
	 * A level outside 0 to 3 falls back to index 0; level 2 gives 18 sp here and 16 sp from
	 * pickEntrySize, while level 7 gives 16 and 14.
	 */
	private int pickContentSize(int fontLevel) {
		if (fontLevel >= 0 && fontLevel < contentTextSizes.length)
			return contentTextSizes[fontLevel];
		return contentTextSizes[0];
	}

	private int pickEntrySize(int fontLevel) {
		if (fontLevel >= 0 && fontLevel < entryTextSizes.length)
			return entryTextSizes[fontLevel];
		return entryTextSizes[0];
	}

	final View.OnClickListener avatarClickListener = new AvatarClickListener(this);

	final View.OnClickListener diggUsersClickListener = new DiggUsersClickListener(this);

	final View.OnClickListener diggClickListener = new DiggClickListener(this);

	final View.OnClickListener reportClickListener = new ReportClickListener(this);

	final View.OnClickListener groupClickListener = new GroupClickListener(this);

	final View.OnLongClickListener contentLongClickListener = new ContentLongClickListener(this);

	final View.OnClickListener rootClickListener = new ContentClickListener(this);

	final View.OnClickListener usernameClickListener = new NameClickListener(this);

	/**
	 * When the logged-in account wrote the comment, it asks diggManager to confirm a delete.
	 * Otherwise it sends a new UpdateEvent with an empty string and 0 to onReplyFailed. When
	 * logged in, comment.user must be non-null.
	 */
	private void onDigg(long id, UpdateUser user, Comment comment) {
		if (accountManager != null && accountManager.isLogin()
				&& accountManager.getUserId() == comment.user.userId) {
			diggManager.confirmDelete(activity, currentItem, comment,
					sourceType);
		} else {
			UpdateEvent holder = new UpdateEvent(id, user, comment, "", 0);
			callback.onReplyFailed(holder);
		}
	}

	/**
	 * Handles only users with a positive id. Type 1 logs the digger events with the label
	 * feeddigg, and type 2 logs the replier events with the label feedcom, each with a logoff_
	 * variant when signed out. Any other type sends an empty label and logs no event.
	 */
	@Override
	public void onUserClick(UpdateUser user, int type) {
		if (activity == null) {
			return;
		}

		if (user != null && user.userId > 0) {
			String label = "";
			if (type == 1) {
				label = "feeddigg";
				if (accountManager.isLogin()) {
					logEvent("click_digger");
				} else {
					logEvent("logoff_click_digger");
				}
			} else if (type == 2) {
				label = "feedcom";
				if (accountManager.isLogin()) {
					logEvent("click_replier");
				} else {
					logEvent("logoff_click_replier");
				}
			}
			appData.onLogEvent(activity, user.userId, user.screenName,
					user.avatarUrl, label, true);
		}
	}

	/**
	 * Reply clicks go through onDigg.
	 */
	@Override
	public void onCommentReply(long id, UpdateUser userWrapper, Comment comment) {
		onDigg(id, userWrapper, comment);
	}

	private void handleItemClick(long id) {
	}

	@Override
	public void onGroupClick(long id) {
		handleItemClick(id);
	}

	ObjectPool<WatermarkImageView> thumbPool;

	final View.OnClickListener forwardClickListener = new ForwardClickListener(this);

	final View.OnClickListener forwardGroupClickListener = new ForwardGroupClickListener(this);

	final View.OnClickListener imageClickListener = new ImageClickListener(this);

	final View.OnClickListener forwardImageClickListener = new ForwardImageClickListener(this);

	/**
	 * The view is inflated without attaching to the parent, so the caller adds it; parent is
	 * passed only so the layout params are resolved.
	 */
	private WatermarkImageView obtainThumb(Context context,
					       ViewGroup parent) {
		WatermarkImageView thumb = thumbPool.acquire();
		if (thumb == null) {
			thumb = (WatermarkImageView) inflater.inflate(
					R.layout.update_thumb, parent, false);
		}
		return thumb;
	}

	/**
	 * Always clears the previous drawable first. A null image hides the view and clears its plain
	 * tag, but leaves the keyed tags unchanged. A non-null image stores the image and index under
	 * the keys that imageOf and the click listeners read, and picks the forward or own click
	 * listener.
	 */
	private void bindThumb(WatermarkImageView iv, Image image, int idx,
			boolean forward) {
		iv.setImageDrawable(null);
		if (image == null) {
			iv.setTag(null);
			UIUtils.setViewVisibility(iv, View.INVISIBLE);
		} else {
			UIUtils.setViewVisibility(iv, View.VISIBLE);
			iv.setEnabled(true);
			iv.setTag(R.id.tag_image_info, image);
			iv.setTag(R.id.tag_image_index, idx);
			UIUtils.setViewBackground(iv, ThemeResources.resolveResource(R.drawable.small_image_holder_listpage, false));
			iv.setOnClickListener(forward ? forwardImageClickListener
					: imageClickListener);
		}
	}

	/**
	 * Returns the tagged Image only for a visible view; hidden views and missing or non-Image tags
	 * give null.
	 */
	private Image imageOf(ImageView iv) {
		Image image = null;
		if (iv != null && iv.getVisibility() == View.VISIBLE) {
			Object imageObj = iv.getTag(R.id.tag_image_info);
			image = imageObj instanceof Image ? (Image) imageObj : null;
		}
		return image;
	}

	/**
	 * Pushes the pending images into both grids.
	 */
	public void refreshGrids() {
		recycleGrid(contentGrid);
		recycleGrid(forwardGrid);
	}

	/**
	 * Every child is cast to WatermarkImageView, so the grid must hold only views from
	 * obtainThumb. Each tagged image is set once, then its info tag is cleared, so a second call
	 * leaves those views alone.
	 */
	private void recycleGrid(ThumbGridLayout grid) {
		if (grid != null && grid.getChildCount() > 0) {
			final int childCount = grid.getChildCount();
			for (int i = 0; i < childCount; i++) {
				WatermarkImageView iv = (WatermarkImageView) grid.getChildAt(i);
				Image image = imageOf(iv);
				if (image != null) {
					iv.setImage(image);
				}
				iv.setTag(R.id.tag_image_info, null);
			}
		}
	}

	public void applyStyle() {
		rootView.setBackgroundResource(R.drawable.material_comment_detail_header_bg);
		int horizontalMargin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		int verticalMargin = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin);
		// Horizontal padding uses the activity margin, top padding is 24 dp and bottom padding is
		// 0.
		rootView.setPadding(horizontalMargin, (int)UIUtils.dip2Px(activity, 24), horizontalMargin, 0);

		// This local size shadows the avatarSize field and sizes both the avatar and its
		// container.
		int avatarSize = resources.getDimensionPixelSize(R.dimen.material_comment_avatar_large_size);
		UIUtils.updateLayout(avatar, avatarSize, avatarSize);
		UIUtils.updateLayout(avatarLayout, avatarSize, avatarSize);

		UIUtils.updateLayoutMargin(rootView.findViewById(R.id.right_border), horizontalMargin, 0, 0, verticalMargin);

		diggLayout.setTextSize(resources.getDimensionPixelSize(R.dimen.material_regular13));
		diggLayout.setColors(R.color.material_red, R.color.material_black_38);
		diggLayout.setDrawablePadding(UIUtils.dip2Px(activity, 8));

		// setTextSize(float) uses sp, so this sets 15 sp regardless of the font level.
		contentText.setTextSize(15f);
		contentText.setTextColor(resources.getColor(R.color.material_black_87));

		time.setTextSize(11f);
		time.setTextColor(resources.getColor(R.color.material_black_38));
		report.setTextSize(11f);
		report.setTextColor(resources.getColor(R.color.material_black_38));
		diggUsersCount.setTextSize(11f);
		diggUsersCount.setTextColor(resources.getColor(R.color.material_black_38));
		diggUsersCount.setCompoundDrawables(null, null, null, null);
	}
}
