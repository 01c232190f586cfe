/*
 * Drives a seek strip made of a SeekFrameLayout's background RecyclerView and its thumb view,
 * which is a muted VideoView preview. setAttachment wires both views, then starts a
 * ThumbnailLoaderThread. That thread calls loadThumbnail for each frame, and each bitmap is
 * appended to thumbs on the UI thread before the adapter refreshes. previewSeek works only after
 * onPrepared and while no seek is pending. It jumps to the position, plays briefly and pauses, so
 * the frame is drawn.
 */
package com.ss.android.mediamaker.video.thumbs;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.media.video.widget.VideoView;
import com.ss.android.medialib.FFMpegManager;
import com.ss.android.mediamaker.video.widget.SeekFrameLayout;

import java.util.ArrayList;

import org.msgpack.core.annotations.Nullable;

/**
 * Controller for the video seeking component.
 */
public class SeekFrameController implements MediaPlayer.OnPreparedListener {
    static final String TAG = SeekFrameController.class.getSimpleName();

    private Activity activity;
    private SeekFrameLayout frameLayout;
    RecyclerView thumbList;
    VideoView videoView;
    VideoAttachment attachment;
    int thumbWidth;
    int thumbHeight;
    long duration;

    /**
     * The same list instance is given to ThumbAdapter; AdapterRefreshTask appends to it on the UI
     * thread.
     */
    final ArrayList<Bitmap> thumbs = new ArrayList<>();
    /**
     * previewSeek clears this and SeekCompleteListener sets it again; it starts true so the first
     * seek can run.
     */
    boolean seekReady = true;
    private boolean prepared;
    /**
     * This is the width requested from FFMpegManager; thumbWidth and thumbHeight hold the sizes it
     * actually returns.
     */
    int thumbViewWidth;
    RecyclerView.Adapter adapter;

    /**
     * The screen width, which the loader divides by the thumb width to decide how many frames to
     * extract.
     */
    int containerWidth;

    public SeekFrameController(Activity activity, @Nullable SeekFrameLayout frameLayout) {
        this.activity = activity;
        this.frameLayout = frameLayout;

        Resources res = activity.getResources();
        thumbViewWidth = res.getDimensionPixelSize(R.dimen.mediamaker_thumbview_width);
        containerWidth = UIUtils.getScreenWidth(frameLayout.getContext());
    }

    public void setAttachment(VideoAttachment attachment) {
        this.attachment = attachment;
        setupViews();
    }

    public void previewSeek(int progress) {
        // Calls that arrive while a seek is pending are dropped rather than queued, so fast
        // scrubbing skips intermediate positions.
        if (videoView == null || !prepared || !seekReady) return;
        seekReady = false;
        videoView.seekTo(progress);
        videoView.start();
        // Playback starts and PlaybackResumeTask pauses it 50 later, which leaves the seeked frame
        // on screen.
        videoView.postDelayed(new PlaybackResumeTask(this), 50);
    }

    public void releaseBitmaps() {
        for (Bitmap bitmap : thumbs) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void setupViews() {
        if (frameLayout.getBackgroundView() instanceof RecyclerView) {
            thumbList = (RecyclerView) frameLayout.getBackgroundView();
        }
        if (frameLayout.getThumbView() instanceof VideoView) {
            videoView = (VideoView) frameLayout.getThumbView();
        }
        // If either view has the wrong type or there is no attachment, nothing is wired and no
        // thumbnails load.
        if (thumbList == null || videoView == null || attachment == null) {
            return;
        }

        thumbList.setLayoutManager(new LinearLayoutManager(thumbList.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        adapter = new ThumbAdapter(thumbs);
        thumbList.setAdapter(adapter);

        videoView.setVideoPath(attachment.getVideoPath());
        videoView.setOnPreparedListener(this);
        videoView.setOnSeekCompleteListener(new SeekCompleteListener(this));

        // The adapter is set before the loader starts, so posted refreshes always find one.
        startLoading();
    }

    private void startLoading() {
        ThumbnailLoaderThread loader = new ThumbnailLoaderThread(this);
        loader.start();
    }

    /**
     * Called from the loader thread; the thumb is added to the list on the main thread, with the
     * refresh.
     */
    void loadThumbnail(int time) {
        long begin = System.currentTimeMillis();
        // This runs on the loader thread and uses the thumb size that thread stored before the
        // first call.
        Bitmap bitmap = decodeBitmap(FFMpegManager.getInstance().getFrameThumbnail(time, 1));
        if (bitmap != null) {
            activity.runOnUiThread(new AdapterRefreshTask(this, bitmap));
        }
        Logger.d(TAG, "parser image time = " + (System.currentTimeMillis() - begin));
    }

    /**
     * Returns null for null data or if createBitmap throws, for example when the array is shorter
     * than thumbWidth*thumbHeight; the caller then skips that frame.
     */
    private Bitmap decodeBitmap(int[] frameData) {
        Bitmap bitmap = null;
        try {
            if (frameData != null) {
                bitmap = Bitmap.createBitmap(frameData, thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The preview is muted, and prepared is set before previewSeek(0) so that first call is
        // not dropped.
        videoView.setVolume(0f, 0f);
        prepared = true;
        previewSeek(0);
    }

    private class ThumbAdapter extends RecyclerView.Adapter {
        private ArrayList<Bitmap> thumbs;

        public ThumbAdapter(ArrayList<Bitmap> thumbs) {
            this.thumbs = thumbs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_seek_image_item, parent, false);
            ThumbViewHolder holder = new ThumbViewHolder(v);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ThumbViewHolder) {
                ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;
                thumbHolder.setBitmap(thumbs.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return thumbs == null ? 0 : thumbs.size();
        }

        public class ThumbViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage;

            public ThumbViewHolder(View itemView) {
                super(itemView);

                bindViews(itemView);
            }

            private void bindViews(View itemView) {
                thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
            }

            public void setBitmap(Bitmap bitmap) {
                thumbImage.setImageBitmap(bitmap);
            }
        }
    }
}
