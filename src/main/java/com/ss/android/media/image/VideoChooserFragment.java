/*
 * Screen that lets the user pick one local video, preview it muted, and return it as the activity
 * result. onCreateView binds the views, onViewCreated builds the adapter around videoList and
 * starts LoadVideosTask, and onActivityCreated reads the config and the capture flag. The fragment
 * and the adapter share one videoList and one selectedPosition: row clicks change the selection,
 * rebinding marks the selected row, and confirm reads that same index. isVideoValid gates both
 * selecting and confirming against the config's duration, size and type limits.
 */
package com.ss.android.media.image;

import android.app.Activity;
import android.content.Context;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.event.EventLogger;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvabex.storage.file.FileUtils;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.ui.view.CommonTitleBar;
import com.ss.android.image.ImageUtils;
import com.ss.android.media.model.MediaAttachmentList;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.media.video.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoChooserFragment extends BaseFragment implements MediaPlayer.OnPreparedListener {
    VideoAdapter adapter;
    TextView coverText;
    ImageView coverHintImage;
    View previewLayout;
    RecyclerView recyclerView;
    /**
     * Index into videoList, or -1 when nothing is selected. It starts at 0, so the first video is
     * selected, matching the video updatePreview plays, and confirm works without a tap.
     */
    int selectedPosition = 0;
    View noVideoLayout;
    CommonTitleBar titleBar;
    List<AlbumHelper.VideoInfo> videoList;
    VideoView videoView;
    View occupationView;
    View captureCoverBg;
    MediaChooserConfig config;
    /**
     * Set once the player reports it is prepared; seekAndPlay does nothing before that.
     */
    private boolean prepared = false;
    /**
     * Read from the activity intent. When it is true, onResume restores the preview background
     * after a delay.
     */
    private boolean showCaptureView = false;

    interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * Horizontal row of video thumbnails. The videos list is the fragment's videoList itself, so
     * changes the fragment makes show up after notifyDataSetChanged.
     */
    class VideoAdapter extends RecyclerView.Adapter {
        Context context;
        ItemClickListener itemClickListener;
        List<AlbumHelper.VideoInfo> videos;

        class VideoViewHolder extends RecyclerView.ViewHolder {
            TextView durationText;
            SimpleDraweeView coverImage;

            VideoViewHolder(View itemView) {
                super(itemView);
                this.durationText = (TextView) itemView.findViewById(R.id.duration);
                this.coverImage = (SimpleDraweeView) itemView.findViewById(R.id.cover_image);
            }

            void bind(AlbumHelper.VideoInfo videoInfo) {
                Uri imageUri = Uri.fromFile(new File(videoInfo.getShowImagePath()));
                // Thumbnails are requested at 117 dp square, converted to pixels for the current
                // density.
                int imageWidth = (int) UIUtils.dip2Px(VideoAdapter.this.context, 117.0f);
                int imageHeight = (int) UIUtils.dip2Px(VideoAdapter.this.context, 117.0f);
                ImageUtils.loadImage(this.coverImage, imageUri.toString(), imageWidth, imageHeight);
                this.durationText.setText(AlbumHelper.formatDuration(videoInfo.getDuration()));
            }
        }

        VideoAdapter(Context context, List<AlbumHelper.VideoInfo> videos) {
            this.context = context;
            this.videos = videos;
        }

        /**
         * Binding resets the selected state first because a recycled row may still carry it from
         * another position; only the row at selectedPosition ends up selected.
         */
        public void bindItem(VideoViewHolder holder, int position) {
            if (this.videos != null && this.videos.size() > position) {
                holder.bind(this.videos.get(position));
            }
            holder.itemView.setSelected(false);
            if (position == VideoChooserFragment.this.selectedPosition) {
                holder.itemView.setSelected(true);
            }
        }

        public VideoViewHolder createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(VideoChooserFragment.this.getContext()).inflate(R.layout.item_material_media_chooser, parent, false);
            VideoViewHolder itemViewHolder = new VideoViewHolder(itemView);
            // The click listener captures the holder rather than a position, so the position is
            // looked up when the row is clicked.
            itemView.setOnClickListener(new ViewHolderClickListener(this, itemViewHolder));
            return itemViewHolder;
        }

        @Override
        public int getItemCount() {
            return this.videos.size();
        }

        void setItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((VideoViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemView(viewGroup, i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.material_media_chooser_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The capture flag comes from the host activity's intent, while the config comes from this
        // fragment's arguments. A missing config falls back to a default build, so later code
        // reads it without null checks.
        if (getActivity().getIntent() != null) {
            this.showCaptureView = getActivity().getIntent().getBooleanExtra("show_capture_view", false);
        }
        if (getArguments() != null) {
            this.config = (MediaChooserConfig) getArguments().getParcelable("media_chooser_config");
        }
        if (this.config == null) {
            this.config = MediaChooserConfig.Builder.create().build();
        }
    }

    private void initViews(View view) {
        this.titleBar = (CommonTitleBar) view.findViewById(R.id.material_title_bar);
        this.titleBar.setListener(new TitleBarListener(this));
        this.titleBar.setBackDrawables(R.drawable.material_ic_clear_white, 0, 0, 0);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.videoView = (VideoView) view.findViewById(R.id.video_cover_preview_surface);
        this.noVideoLayout = view.findViewById(R.id.no_video_source_text_layout);
        this.coverHintImage = (ImageView) view.findViewById(R.id.video_cover_hint_img);
        this.coverText = (TextView) view.findViewById(R.id.video_cover_text);
        this.captureCoverBg = view.findViewById(R.id.video_capture_cover_bg);
        this.coverHintImage.setOnClickListener(new ToolbarIconClickListener(this));
        this.coverText.setOnClickListener(new CoverIconClickListener(this));
        this.captureCoverBg.setOnClickListener(new ScreenClickListener(this));
        this.previewLayout = view.findViewById(R.id.video_cover_preview_layout);
        this.occupationView = view.findViewById(R.id.occupation_view);
    }

    private void setupRecyclerView() {
        this.videoList = new ArrayList();
        this.adapter = new VideoAdapter(getActivity(), this.videoList);
        this.adapter.setItemClickListener(new VideoItemClickListener(this));
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the layout is not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.recyclerView.setAdapter(this.adapter);
        // Loading starts only after the adapter is attached, because the task's result refreshes
        // that adapter.
        loadVideos();
    }

    private void loadVideos() {
        AsyncTaskUtils.executeAsyncTask(new LoadVideosTask(this), new Integer[0]);
    }

    /**
     * Toggles the selection for the tapped row. Out-of-range positions are ignored, and an invalid
     * video leaves the selection unchanged after isVideoValid shows its toast. When preview is
     * enabled, the tapped video is loaded into the player even if the tap deselects it. Tapping
     * the already-selected row sets selectedPosition to -1; any other valid row becomes selected.
     * For example, tapping row 2 while row 0 is selected moves the mark to row 2.
     */
    void onItemClick(View view, int position) {
        if (this.videoList != null && this.videoList.size() > position) {
            AlbumHelper.VideoInfo info = this.videoList.get(position);
            if (isVideoValid(info)) {
                if (this.config.isShowPreview()) {
                    this.videoView.setVideoPath(info.getVideoPath());
                    this.videoView.setOnPreparedListener(this);
                }
                if (view.isSelected()) {
                    this.selectedPosition = -1;
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                this.selectedPosition = position;
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called after loading. It previews the first video, matching the initial selectedPosition of
     * 0, but only if the list is non-empty and preview is enabled.
     */
    void updatePreview() {
        if (this.recyclerView != null && this.adapter != null && this.videoList != null && this.videoList.size() != 0
                && this.config.isShowPreview()) {
            this.videoView.setVideoPath(this.videoList.get(0).getVideoPath());
            this.videoView.setOnPreparedListener(this);
        }
    }

    public void onCloseClick() {
        finishIfActive();
    }

    public void onConfirmClick() {
        // A -1 selection or an index past the end of the list shows a toast and keeps the page
        // open.
        if (this.selectedPosition < 0 || this.videoList == null || this.selectedPosition >= this.videoList.size()) {
            ToastHelper.showToast(getContext(), R.string.must_select_more_than_one);
            return;
        }
        EventLogger.onEvent(getContext(), "gallery_select", "finish");
        AlbumHelper.VideoInfo info = this.videoList.get(this.selectedPosition);
        // The video is checked again, so a failing video shows the matching toast and no result is
        // set.
        if (info != null && isVideoValid(info)) {
            Intent data = new Intent();
            ArrayList<String> images = new ArrayList();
            images.add(info.getShowImagePath());
            data.putStringArrayListExtra("extra_images", images);
            data.putExtra("media_attachment_list", MediaAttachmentList.createFromVideoAttachment(VideoAttachment.createVideoAttachment(info)));
            // The result carries the cover image path and the attachment list.
            getActivity().setResult(Activity.RESULT_OK, data);
            finishIfActive();
        }
    }

    /**
     * Returns true when there is no config. Otherwise the duration must not exceed
     * getVideoMaxDuration and the file size must not exceed getVideoMaxLength, or the too-large
     * toast is shown. Next the clip must be at least 3000 ms long, or the too-small toast is
     * shown, and then it must be a supported type, or the unsupported toast is shown. Example:
     * with a 60000 max duration, a 2500 ms clip within the size limit fails as too small, while a
     * 70000 ms clip fails as too large before its length is checked.
     */
    private boolean isVideoValid(AlbumHelper.VideoInfo info) {
        if (this.config == null) {
            return true;
        }
        int maxMillis = this.config.getVideoMaxDuration();
        int maxLength = this.config.getVideoMaxLength();
        if (info.getDuration() <= maxMillis && FileUtils.getSize(info.getVideoPath()) <= maxLength) {
            // Clips shorter than three seconds are rejected
            if (info.getDuration() < 3000L) {
                ToastHelper.showToast(getContext(), R.string.album_upload_video_size_too_small);
                return false;
            } else if (AlbumHelper.isSupportedVideoType(info.getVideoPath())) {
                return true;
            } else {
                ToastHelper.showToast(getContext(), R.string.album_upload_video_type_unsupported);
                return false;
            }
        }
        ToastHelper.showToast(getContext(), R.string.album_upload_video_size_too_large);
        return false;
    }

    /**
     * Closes the page only when the activity exists and is not already finishing, so repeated
     * close or confirm taps don't close it twice.
     */
    private void finishIfActive() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            closePage();
        }
    }

    /**
     * Plays muted from the start as soon as the player is ready; seekAndPlay needs prepared to be
     * set first.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.videoView.setVolume(0.0f, 0.0f);
        this.prepared = true;
        seekAndPlay(0);
    }

    private void seekAndPlay(int position) {
        if (this.videoView != null && this.prepared) {
            this.videoView.seekTo(position);
            this.videoView.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.showCaptureView) {
            // 500 ms after resuming, the preview background goes back to material_black_12,
            // replacing the black that onPause sets.
            this.previewLayout.postDelayed(new DelayedBackgroundRunnable(this), 500);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paints the preview area black while paused. onResume repaints it later only when
        // showCaptureView is set.
        this.previewLayout.setBackgroundColor(DrawableUtils.getColor(getContext(), R.color.black));
    }
}
