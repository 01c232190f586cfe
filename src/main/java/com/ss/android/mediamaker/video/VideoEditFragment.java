/*
 * Shows a chosen or recorded video for editing before upload: a preview with its cover, duration
 * and size, a title field, and selectable hash tags. Publishing runs as a chain of asynchronous
 * steps: checkNetworkAndPublish, publish (valid file, login, non-empty title), checkTitle,
 * VideoEditAuthCallback, checkTitleSpam, TitleCheckCallback, prepareCover, and finally doPublish,
 * which submits an UploadTask and closes the page. The attachment is exchanged with other screens
 * through MemorySharedData under "video_attachment". progressDialog is shared with the callbacks,
 * which dismiss it. Background cover work reports back through messageHandler into handleMsg.
 */
package com.ss.android.mediamaker.video;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.api.ApiServiceFactory;
import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.storage.file.FileUtils;
import com.alvabex.storage.memory.MemorySharedData;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.detail2.widget.tagview.TagLayout;
import com.ss.android.article.base.feature.detail2.widget.tagview.TagView;
import com.ss.android.article.base.feature.settings.SettingsManager;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.view.CommonTitleBar;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.WeakProxy;
import com.ss.android.media.fragment.PhoneCallAwareFragment;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.media.video.widget.LoadingDialog;
import com.ss.android.media.video.widget.VideoView;
import com.ss.android.mediamaker.UploadApi;
import com.ss.android.mediamaker.builder.VideoUploadBuilder;
import com.ss.android.mediamaker.upload.MediaTaskManager;
import com.ss.android.mediamaker.upload.UploadTask;
import com.ss.android.newmedia.activity.model.TagItem;
import com.ss.android.theme.DialogHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class VideoEditFragment extends PhoneCallAwareFragment implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener, WeakHandler.Callback, VideoView.StartedListener {
	private static final String LOG_TAG = VideoEditFragment.class.getSimpleName();
	VideoView videoView;
	EditText titleEdit;

	VideoAttachment attachment;
	private CommonTitleBar titleBar;
	private ViewGroup previewLayout;
	private NightModeAsyncImageView coverImage;
	private TextView playButton;
	private TextView durationText;
	private TextView sizeText;
	private TextView coverButton;
	private String lastEditTitle;
	TagLayout tagLayout;
	private TextView tagHintText;
	private View tagContainer;
	private AccountLoginDialog.Position loginPosition;
	/**
	 * Stays true until the first onPrepared, so only the first preparation starts playback
	 * automatically.
	 */
	private boolean firstPrepare = true;
	/**
	 * Set to true when handleMsg receives a generated cover and to false after the user picks one;
	 * doPublish sends it as thumb source 1 or 0.
	 */
	private boolean coverChanged = false;
	/**
	 * Formats the duration in milliseconds as minutes and seconds; showVideoInfo sets UTC so the
	 * epoch-based Date carries no local offset.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
	/**
	 * Messages it receives are passed to handleMsg through the WeakHandler.Callback interface.
	 */
	WeakHandler messageHandler = new WeakHandler(this);
	/**
	 * Created anew on each publish attempt that has a non-empty title; the auth and title
	 * callbacks and handleMsg dismiss it.
	 */
	LoadingDialog progressDialog;
	boolean loading = false;
	/**
	 * Starting at -1 makes the first shouldHandleClick call pass, since the gap from -1 to the
	 * current time is far over a second.
	 */
	private long lastClickTime = -1L;
	List<TagItem> tagItems = new ArrayList();
	/**
	 * Joined by joinHashTags into the comma list that is sent with the upload and with the publish
	 * event.
	 */
	List<String> hashTags = new ArrayList();
	private View.OnClickListener tagClickListener = new TagClickListener(this);
	private View.OnTouchListener videoTouchListener = new VideoTouchListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.video_edit_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters here. Arguments fill attachment and lastEditTitle before the views use
		// them. The title bar must exist before setPublishEnabled reads it. Views must be bound
		// before setupVideo and showVideoInfo use videoView and the text views.
		readArguments();
		initTitleBar(view);
		bindViews(view);
		setupVideo();
		showVideoInfo();
		initPlaceholder();
		styleViews(view);
		// Publishing starts disabled and is enabled here only when a previous title is restored.
		setPublishEnabled(false);
		if (!StringUtils.isEmpty(lastEditTitle)) {
			titleEdit.setText(lastEditTitle);
			setPublishEnabled(true);
		}

		loadTags();
		// A missing attachment closes the page; the setup steps above skip their work while it is
		// null.
		if (attachment == null) {
			closePage();
		}

	}

	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// The attachment is taken from MemorySharedData, not from the bundle, and is read only
			// when arguments exist; pickCover stores it back under the same key.
			attachment = (VideoAttachment) MemorySharedData.get("video_attachment");
			lastEditTitle = arguments.getString("video_last_edit_title");
			loginPosition = (AccountLoginDialog.Position) arguments.getSerializable("event_position");
		}

	}

	private void initTitleBar(View view) {
		if (view != null) {
			titleBar = (CommonTitleBar) view.findViewById(R.id.material_title_bar);
			titleBar.setListener(new VideoEditTitleBarListener(this));
			UIUtils.setViewVisibility(titleBar, View.VISIBLE);
		}
	}

	// True when at least one second has passed since the previous call.
	boolean shouldHandleClick() {
		// lastClickTime is updated even when the call is rejected, so taps spaced 0.6 s apart keep
		// failing. Example: a gap of 1999 ms gives 1999 / 1000 = 1 and passes, while 999 ms gives
		// 0 and fails.
		long curTime = System.currentTimeMillis();
		long period = curTime - lastClickTime;
		lastClickTime = System.currentTimeMillis();
		return period / 1000 >= 1;
	}

	/**
	 * Applies a dark style in code: white text on black, with the preview labels re-anchored. The
	 * cover button goes top-right. The size text has its earlier rules cleared with 0 and is
	 * pinned bottom-right. The duration text sits left of the size text, on the same top edge.
	 */
	private void styleViews(View view) {
		view.setBackgroundColor(DrawableUtils.getColor(getContext(), R.color.black));
		RelativeLayout.LayoutParams titleEditLapParams = (RelativeLayout.LayoutParams) titleEdit.getLayoutParams();
		titleEditLapParams.addRule(RelativeLayout.BELOW, R.id.material_title_bar);
		titleEdit.setLayoutParams(titleEditLapParams);
		titleEdit.setTextColor(DrawableUtils.getColor(getContext(), R.color.white));
		titleEdit.setHintTextColor(DrawableUtils.getColor(getContext(), R.color.material_white_30));
		ViewUtils.setMarginsDp(titleEdit, 24, 8, 24, 0);
		UIUtils.setViewVisibility(view.findViewById(R.id.material_video_edit_divide), View.VISIBLE);
		ViewUtils.setMarginsDp(view.findViewById(R.id.material_video_edit_divide), 24, 0, 24, 0);
		view.findViewById(R.id.content_view).setBackgroundColor(DrawableUtils.getColor(getContext(), R.color.black));
		playButton.setBackgroundDrawable(DrawableUtils
				.getDrawable(getContext(), R.drawable.material_ic_play_arrow));
		coverButton.setTextSize(13.0F);
		coverButton.setTextColor(DrawableUtils.getColor(getContext(), R.color.white));
		coverButton.setBackgroundResource(R.drawable.material_video_edit_cover);
		RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		coverParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		coverParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		coverButton.setLayoutParams(coverParams);
		ViewUtils.setMarginsDp(coverButton, 0, 12, 12, 0);
		sizeText.setTextSize(13.0F);
		sizeText.setTextColor(DrawableUtils.getColor(getContext(), R.color.white));
		coverParams = (RelativeLayout.LayoutParams) sizeText.getLayoutParams();
		coverParams.addRule(RelativeLayout.LEFT_OF, 0);
		coverParams.addRule(RelativeLayout.RIGHT_OF, 0);
		coverParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		coverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		coverParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		coverParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		sizeText.setLayoutParams(coverParams);
		ViewUtils.setMarginsDp(sizeText, 0, 0, 12, 12);
		durationText.setTextSize(13.0F);
		durationText.setTextColor(DrawableUtils.getColor(getContext(), R.color.white));
		coverParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		coverParams.addRule(RelativeLayout.LEFT_OF, R.id.video_edit_preview_size);
		coverParams.addRule(RelativeLayout.ALIGN_TOP, R.id.video_edit_preview_size);
		durationText.setLayoutParams(coverParams);
		ViewUtils.setMarginsDp(durationText, 0, 0, 12, 0);
		View divider = view.findViewById(R.id.material_video_edit_divide);
		divider.setBackgroundColor(DrawableUtils.getColor(getContext(), R.color.material_white_15));
		UIUtils.updateLayout(divider, -3, (int) UIUtils.dip2Px(getContext(), 1.0F));
		ViewUtils.setMarginsDp(tagHintText, 0, 0, 0, 12);
		tagHintText.setTextColor(DrawableUtils.getColor(getContext(), R.color.material_white_30));
		ViewUtils.setMarginsDp(tagContainer, 24, 16, 0, 16);
	}

	private void bindViews(View view) {
		if (view != null) {
			previewLayout = (ViewGroup) view.findViewById(R.id.video_edit_preview_layout);
			videoView = (VideoView) view.findViewById(R.id.video_edit_preview_surface);
			coverImage = (NightModeAsyncImageView) view.findViewById(R.id.video_edit_preview_cover);
			playButton = (TextView) view.findViewById(R.id.video_edit_preview_play);
			durationText = (TextView) view.findViewById(R.id.video_edit_preview_duration);
			sizeText = (TextView) view.findViewById(R.id.video_edit_preview_size);
			coverButton = (TextView) view.findViewById(R.id.video_edit_preview_cover_btn);
			UIUtils.setViewVisibility(titleEdit, View.VISIBLE);
			titleEdit = (EditText) view.findViewById(R.id.material_video_edit_title);
			playButton.setOnClickListener(this);
			coverButton.setOnClickListener(this);
			previewLayout.setOnClickListener(this);
			titleEdit.addTextChangedListener(new TitleLengthWatcher(this));
			// Restores the previous title here as well as in onViewCreated; both leave the publish
			// button enabled.
			if (!StringUtils.isEmpty(lastEditTitle)) {
				titleEdit.setText(lastEditTitle);
				setPublishEnabled(true);
			}

			tagContainer = view.findViewById(R.id.video_edit_tag_layout);
			tagLayout = (TagLayout) view.findViewById(R.id.video_tag_layout);
			tagHintText = (TextView) view.findViewById(R.id.video_edit_tag_hint_text);
		}
	}

	/**
	 * Reads titleBar, so initTitleBar must have run before any call.
	 */
	void setPublishEnabled(boolean enabled) {
		if (!enabled) {
			titleBar.getRightText().setEnabled(false);
			titleBar.getRightText().setTextColor(getResources().getColor(R.color.material_white_30));
		} else {
			titleBar.getRightText().setEnabled(true);
			titleBar.getRightText().setTextColor(getResources().getColor(R.color.material_white));
		}

	}

	private void loadTags() {
		// Tags are shown only when AppData reports a cell ref cache, and each TagItem's tagName
		// becomes a chip. A null list leaves the container visible but empty.
		if (AppData.getInstance().hasCellRefCache()) {
			UIUtils.setViewVisibility(tagContainer, View.VISIBLE);
			tagItems = AppData.getInstance().getHashtagList();
			if (tagItems != null) {
				List<String> tagList = new ArrayList();
				Iterator<TagItem> itemIterator = tagItems.iterator();

				while (itemIterator.hasNext()) {
					TagItem item = itemIterator.next();
					tagList.add(item.tagName);
				}

				addTagViews(tagList);
			}
		}

	}

	private void addTagViews(List<String> tags) {
		if (tagLayout != null) {
			Iterator<String> tagIterator = tags.iterator();

			while (tagIterator.hasNext()) {
				String tag = tagIterator.next();
				TextView tagView = createTagView(tag);
				tagLayout.addTagView(tagView, tagClickListener, true);
			}
		}

	}

	/**
	 * Wraps the tag in # marks, so "cat" shows as "#cat#"; an empty tag yields null instead of a
	 * view.
	 */
	private TextView createTagView(String tag) {
		TextView tagView = null;
		if (!StringUtils.isEmpty(tag)) {
			tagView = new TextView(getContext());
			tagView.setLayoutParams(new TagView.TagLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tagView.setTextSize(13.0F);
			tagView.setTextColor(DrawableUtils.getColor(getContext(), R.color.white));
			tagView.setBackgroundResource(R.drawable.video_hash_tag_bg_md);
			tagView.setText("#" + tag + "#");
			tagView.setGravity(Gravity.CENTER);
			this.styleTagView(tagView);
		}

		return tagView;
	}

	private void styleTagView(TextView tagView) {
		ViewUtils.setPaddingIfChanged(tagView, (int) UIUtils.dip2Px(this.getContext(), 12.0F),
				(int) UIUtils.dip2Px(this.getContext(), 5.0F), (int) UIUtils.dip2Px(this.getContext(), 12.0F),
				(int) UIUtils.dip2Px(this.getContext(), 5.0F));
		// Spacing is set on the whole tagLayout once per chip, with the same 8 dp values each
		// time.
		int tagHorizontalSpacing = ViewUtils.dpToPx(8.0f);
		int tagVerticalSpacing = ViewUtils.dpToPx(8.0f);
		tagLayout.setHorizontalSpacing(tagHorizontalSpacing);
		tagLayout.setVerticalSpacing(tagVerticalSpacing);
	}

	protected void setupVideo() {
		if (attachment != null) {
			// A path that exists as a file is played directly; any other string is parsed as a
			// URI.
			String videoPath = attachment.getVideoPath();
			if (FileUtils.fileExists(videoPath)) {
				videoView.setVideoPath(videoPath);
			} else {
				videoView.setVideoURI(Uri.parse(videoPath));
			}

			videoView.requestFocus();
			// The volume keys control media volume on this screen.
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Registers this fragment for start, prepare, completion and error events, plus the
			// shared touch listener.
			videoView.setOnStartedListener(this);
			videoView.setOnPreparedListener(this);
			videoView.setOnCompletionListener(this);
			videoView.setOnErrorListener(this);
			videoView.setOnTouchListener(videoTouchListener);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume retries cover generation while the attachment still has no cover path.
		loadCoverIfMissing();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing on leave also abandons audio focus through pauseVideo.
		if (videoView != null && videoView.isPlaying()) {
			pauseVideo();
		}

	}

	protected void playVideo() {
		// The isPlaying guard keeps requestAudioFocus paired with abandonAudioFocus in pauseVideo,
		// one call per transition.
		if (videoView != null && !videoView.isPlaying()) {
			requestAudioFocus();
			videoView.start();
			UIUtils.setViewVisibility(playButton, View.GONE);
			UIUtils.setViewVisibility(coverImage, View.GONE);
			UIUtils.setViewVisibility(titleBar, View.VISIBLE);
		}

	}

	protected void pauseVideo() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			abandonAudioFocus();
			UIUtils.setViewVisibility(playButton, View.VISIBLE);
			UIUtils.setViewVisibility(coverImage, View.VISIBLE);
			UIUtils.setViewVisibility(titleBar, View.VISIBLE);
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (videoView != null) {
			// Rewinds to the start and shows the cover and play button, so the next tap plays from
			// the beginning.
			videoView.seekTo(0);
		}

		UIUtils.setViewVisibility(coverImage, View.VISIBLE);
		UIUtils.setViewVisibility(playButton, View.VISIBLE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false reports the error as not handled; no screen state changes here.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts automatically only once; later prepared events leave the preview as it
		// is.
		if (this.firstPrepare) {
			this.firstPrepare = false;
			playVideo();
		}

	}

	@Override
	public void onStarted(MediaPlayer mp) {
		UIUtils.setViewVisibility(playButton, View.GONE);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.video_edit_preview_play) {
			playVideo();
		} else if (vid == R.id.video_edit_preview_cover_btn) {
			logEvent("edit_cover", "click", null);
			pickCover();
		} else if (vid == R.id.video_edit_preview_layout) {
			// Tapping the preview area toggles between play and pause.
			if (videoView != null && videoView.isPlaying()) {
				pauseVideo();
			} else {
				playVideo();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (attachment != null) {
			// Result from the cover picker (request 1): with no usable cover the video keeps
			// playing, otherwise it stays paused on the cover.
			if (1 == requestCode && resultCode == Activity.RESULT_OK) {
				if (data == null) {
					if (StringUtils.isEmpty(attachment.getCoverPath())) {
						playVideo();
					} else {
						pauseVideo();
					}

					return;
				}

				// Width and height default to 0 and are applied only when both are positive; the
				// timestamp defaults to 0 and is always stored.
				String coverPath = data.getStringExtra("cover_pick_path");
				int width = data.getIntExtra("cover_pick_video_width", 0);
				int height = data.getIntExtra("cover_pick_video_height", 0);
				int cover_timestamp = data.getIntExtra("cover_timestamp", 0);
				Logger.d(LOG_TAG, "pick cover path : " + coverPath);
				if (StringUtils.isEmpty(coverPath)) {
					if (StringUtils.isEmpty(attachment.getCoverPath())) {
						playVideo();
					} else {
						pauseVideo();
					}

					return;
				}

				attachment.setCoverPath(coverPath);
				// A user-picked cover resets coverChanged, so doPublish reports thumb source 0
				// unless handleMsg sets it again later.
				this.coverChanged = false;
				if (height > 0 && width > 0) {
					attachment.setWidth(width);
					attachment.setHeight(height);
				}

				attachment.setCoverTimeStamp(cover_timestamp);
				UIUtils.setViewVisibility(coverImage, View.VISIBLE);
				this.showCoverImage(coverPath);
				// Rewinds and pauses so that the preview shows the new cover.
				if (videoView != null) {
					videoView.seekTo(0);
				}

				pauseVideo();
			} else if (1 == requestCode && resultCode == Activity.RESULT_CANCELED) {
				if (StringUtils.isEmpty(attachment.getCoverPath())) {
					playVideo();
				} else {
					pauseVideo();
				}
			}

			// super is called only when an attachment exists.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private void showCoverImage(String coverPath) {
		if (coverImage != null && !StringUtils.isEmpty(coverPath)) {
			// Evicting the URI first makes the image pipeline read the file again, so a cover
			// rewritten at the same path is not served from its cache.
			Uri uri = Uri.fromFile(new File(coverPath));
			com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getImagePipeline().evictFromCache(uri);
			coverImage.setImageURI(uri);
		}

	}

	private void pickCover() {
		// The picker reads the attachment from MemorySharedData and receives this fragment's
		// arguments; onActivityResult handles its request code 1.
		MemorySharedData.putValue("video_attachment", attachment);
		Intent intent = new Intent(getActivity(), VideoCoverPickActivity.class);
		intent.putExtras(getArguments());
		startActivityForResult(intent, 1);
	}

	private void showVideoInfo() {
		if (attachment != null) {
			// Example: a duration of 125000 ms formats as 02:05.
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			durationText.setText(dateFormat.format(new Date(attachment.getDuration())));
			sizeText.setText(this.formatSize((new File(attachment.getVideoPath())).length()));
		}

	}

	private void initPlaceholder() {
	}

	private void loadCoverIfMissing() {
		if (attachment != null && StringUtils.isEmpty(attachment.getCoverPath())) {
			(new Thread(new CoverGenerateRunnable(this))).start();
		}

	}

	private String formatSize(long size) {
		// Converts bytes to units of 1024 × 1024 with up to two decimals: 1572864 bytes gives
		// "1.5M" and 5242880 gives "5M".
		return (new DecimalFormat("#.##")).format((double) size / 1024.0D / 1024.0D) + "M";
	}

	public void handleBack(boolean delegate) {
		// A back action that is not delegated, on an attachment with create type localfile, asks
		// for confirmation: OK goes to DeleteCoverListener and cancel keeps the page open.
		// Otherwise a non-empty title goes back as RESULT_CANCELED data, along with the cover path
		// if there is one. The title uses the video_last_edit_title key that readArguments reads.
		// The page then closes.
		if (!delegate && attachment != null && "localfile".equals(attachment.getCreateType())) {
			SSAlertDialog.Builder dialogBuilder = DialogHelper.createAlertDialogBuilder(getContext());
			dialogBuilder.setMessage(R.string.video_publish_back_hint);
			dialogBuilder.setPositiveButton(R.string.ok, new DeleteCoverListener(this));
			dialogBuilder.setNegativeButton(R.string.cancel, null);
			dialogBuilder.show();
		} else {
			String edittitle = titleEdit.getText().toString();
			if (!StringUtils.isEmpty(edittitle)) {
				Intent data = new Intent();
				data.putExtra("video_last_edit_title", edittitle);
				if (attachment != null && !TextUtils.isEmpty(attachment.getCoverPath())) {
					data.putExtra("video_last_cover_path", attachment.getCoverPath());
				}

				getActivity().setResult(Activity.RESULT_CANCELED, data);
			}

			closePage();
		}

	}

	void checkNetworkAndPublish() {
		if (attachment != null) {
			// With no network it shows a toast and stops. A connection other than Wi-Fi first
			// shows the file size in a confirmation dialog. On Wi-Fi it publishes at once.
			if (!NetworkUtils2.isNetworkAvailable()) {
				ToastHelper.showToast(getContext(), R.string.network_unavailable);
			} else if (!NetworkUtils2.isWifi()) {
				SSAlertDialog.Builder dialogBuilder = DialogHelper.createAlertDialogBuilder(getContext());
				dialogBuilder.setMessage(this.getString(R.string.video_publish_2G_hint, new Object[]{this.formatSize((new File(attachment.getVideoPath())).length())}));
				dialogBuilder.setPositiveButton(R.string.ok, new ConfirmClickListener(this));
				dialogBuilder.setNegativeButton(R.string.cancel, new EmptyDialogClickListener(this));
				dialogBuilder.show();
			} else {
				publish();
			}
		}

	}

	void publish() {
		if (getActivity() != null && attachment != null) {
			// Checks run in order: the video file is valid, the user is logged in, and the trimmed
			// title is non-empty. Only when all three pass does it show the progress dialog and
			// start the title checks.
			if (!isVideoExists(attachment)) {
				ToastHelper.showToast(getContext(), R.string.video_not_exist);
			} else if (AccountManager.getInstance().isLogin()) {
				progressDialog = new LoadingDialog();
				String title = titleEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim())) {
					progressDialog.setMessageResId(R.string.video_publish_title_check);
					progressDialog.show(getContext());
					checkTitle(title);
				} else {
					ToastHelper.showToast(getContext(), R.string.video_edit_title_error);
				}
			} else {
				// Without a login, the user goes to the login flow with the passed position, or
				// OTHERS when none was given; LoginSuccessCallback receives the result.
				AccountLoginDialog.Position position = loginPosition != null ? loginPosition : AccountLoginDialog.Position.OTHERS;
				AccountManager.getInstance().login(getActivity(), AccountLoginDialog.Source.UPLOAD, position, null,
						new LoginSuccessCallback(this));
			}
		}

	}

	private void checkTitle(String title) {
		// Only refreshes settings here; VideoEditAuthCallback then decides whether uploads are
		// allowed and calls checkTitleSpam.
		SettingsManager.getInstance().checkUpdate(new VideoEditAuthCallback(this, title));
	}

	private boolean isVideoExists(VideoAttachment attachment) {
		return FileUtils.isValidFile(attachment.getVideoPath());
	}

	void checkTitleSpam(String title) {
		// The callback passes through retainCallback before being wrapped by
		// WeakProxy.createWeakProxy; TitleCheckCallback.onResponse hands it to releaseCallback.
		ApiServiceFactory.createService("http://api.example", UploadApi.class)
				.checkSpam(title, null).enqueue(WeakProxy.createWeakProxy(this.retainCallback(new TitleCheckCallback(this, title))));
	}

	void showTitleCheckDialog(String title, String statusTips) {
		SSAlertDialog.Builder dialogBuilder = DialogHelper.createAlertDialogBuilder(getContext());
		// Falls back to a built-in message when the server gave no tips. Yes goes to
		// TitleConfirmListener with the title, and no goes to TitleCancelListener.
		if (TextUtils.isEmpty(statusTips)) {
			dialogBuilder.setMessage(R.string.video_title_validity_fail);
		} else {
			dialogBuilder.setMessage(statusTips);
		}

		dialogBuilder.setPositiveButton(R.string.media_yes, new TitleConfirmListener(this, title));
		dialogBuilder.setNegativeButton(R.string.media_no, new TitleCancelListener(this));
		dialogBuilder.show();
		logEvent("publish", "title_check_show", null);
	}

	void prepareCover(String title) {
		if (attachment != null) {
			// With no cover yet, CoverPickTask gets the title and runs on a new thread; otherwise
			// publishing goes on at once.
			if (StringUtils.isEmpty(attachment.getCoverPath())) {
				(new Thread(new CoverPickTask(this, title))).start();
			} else {
				doPublish(title);
			}
		}

	}

	@Override
	public void handleMsg(Message msg) {
		// A message with what 1 marks a cover as ready and sets coverChanged. A String payload is
		// taken as the title to publish, and any other payload only refreshes the preview. Any
		// other what is a failure: it dismisses progressDialog if one was created and shows an
		// error toast.
		if (msg.what == 1) {
			if (attachment != null) {
				coverChanged = true;
				if (msg.obj instanceof String) {
					this.doPublish(msg.obj.toString());
				} else {
					this.showCoverImage(attachment.getCoverPath());
				}

				logEventParam("log_ugc_tag", "log_ugc_cover_check", "validate", "yes");
			}
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			ToastHelper.showToast(getContext(), R.string.cover_pick_error);
			logEventParam("log_ugc_tag", "log_ugc_cover_check", "validate", "no");
		}

	}

	private void doPublish(String title) {
		if (attachment != null) {
			JSONObject jsonObject = new JSONObject();

			try {
				// video_type maps create type localfile to gallery and share to local_share;
				// anything else, null included, maps to record.
				jsonObject.put("video_type",
						"localfile".equals(attachment.getCreateType()) ? "gallery"
								: ("share".equals(attachment.getCreateType()) ? "local_share" : "record"));
				if (!StringUtils.isEmpty(this.joinHashTags())) {
					jsonObject.put("hashtag", this.joinHashTags());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			logEvent("publish", "finish", jsonObject);
			// The same comma list is stored on the attachment. Thumb source is 1 when handleMsg
			// supplied the cover and 0 otherwise.
			attachment.setHashTags(this.joinHashTags());
			VideoUploadBuilder builder = new VideoUploadBuilder(attachment);
			builder.setTitle(title);
			builder.setThumbSource(coverChanged ? 1 : 0);
			UploadTask task = builder.build();
			// The task is handed to MediaTaskManager, then the page reports RESULT_OK and closes.
			MediaTaskManager.getInstance().submit(task);
			ToastHelper.showToast(getContext(), R.string.video_published_hint);
			if (getActivity() != null) {
				getActivity().setResult(Activity.RESULT_OK);
			}

			closePage();
		}

	}

	private String joinHashTags() {
		// Joins with commas and no spaces: ["cat", "dog"] gives "cat,dog". A null or empty list
		// gives an empty string, which doPublish leaves out of the event.
		String result = "";
		if (hashTags != null) {
			int size = hashTags.size();
			if (size == 0) {
				return result;
			}

			StringBuilder tagBuilder = new StringBuilder();

			for (int i = 0; i < size; ++i) {
				tagBuilder.append(hashTags.get(i));
				if (i != size - 1) {
					tagBuilder.append(",");
				}
			}

			result = tagBuilder.toString();
		}

		return result;
	}

	void logEvent(String tag, String label, JSONObject obj) {
		// Skipped when the fragment is detached; the value and extra value are always 0.
		if (getActivity() != null) {
			EventLogger.logEvent(getActivity(), tag, label, 0L, 0L, obj);
		}

	}

	void logEventParam(String tag, String label, String key, String value) {
		// Wraps one key/value pair, so validate=yes becomes {"validate":"yes"}, and logs it under
		// the given tag and label.
		JSONObject obj = new JSONObject();

		try {
			obj.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		logEvent(tag, label, obj);
	}
}
