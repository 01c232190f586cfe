/*
 * Screen for picking a video cover frame. It reads the attachment from shared memory and plays the
 * video muted. Each drag on the seek strip turns the touch position into a timestamp, seeks the
 * preview to it and updates the frame strip. On confirm, a worker thread creates the cover and
 * posts result 1 or 2 to the WeakHandler. handleMsg then returns the cover path, size and
 * timestamp as the activity result, or shows an error toast.
 */
package com.ss.android.mediamaker.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.view.CommonTitleBar;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.media.video.widget.LoadingDialog;
import com.ss.android.media.video.widget.VideoView;
import com.ss.android.mediamaker.video.thumbs.SeekFrameController;
import com.ss.android.mediamaker.video.widget.SeekFrameLayout;
import com.alvabex.storage.memory.MemorySharedData;

import org.json.JSONObject;

public class CoverPickFragment extends BaseFragment implements MediaPlayer.OnPreparedListener,
    WeakHandler.IHandler, SeekFrameLayout.OnSeekChangeListener {

    private static final String TAG = CoverPickFragment.class.getSimpleName();

    private CommonTitleBar titleBar;
    VideoView videoView;
    private SeekFrameLayout seekLayout;
    private SeekFrameController coverAdapter;
    VideoAttachment attachment;
    private LoadingDialog loadingDialog;
    /**
     * Stays false until the player is ready; seekPreview ignores every call before then.
     */
    private boolean prepared = false;
    /**
     * The chosen cover position, in the attachment's duration units. It is passed to seekTo and to
     * cover generation.
     */
    int coverTimestamp = 0;

    /**
     * Gate for preview seeks. seekPreview clears it and SeekCompleteListener sets it again, so
     * drags in between are dropped.
     */
    boolean seekReady = true;
    /**
     * Becomes true once a finger is lifted from the seek strip, and is sent as confirm_type "1"
     * when the cover is confirmed.
     */
    private boolean touchUp = false;
    /**
     * Receives results from the cover thread on the main thread and passes them to handleMsg.
     */
    WeakHandler handler = new WeakHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_cover_pick_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This order matters: setupPlayer needs both the attachment and the views found before it.
        // With no attachment, setupPlayer does nothing and the page closes.
        loadArguments();
        initTitleBar(view);
        initVideoView(view);
        setupPlayer();
        initPreviewLayout(view);
        if (attachment == null) {
            finishFragment();
        }
    }

    private void loadArguments() {
        if (getArguments() != null) {
            // The attachment comes from MemorySharedData; the bundle is only checked for presence
            // and its contents are never read.
            attachment = (VideoAttachment) MemorySharedData.get("video_attachment");
        }
    }

    private void initTitleBar(View view) {
        if (view != null) {
            titleBar = (CommonTitleBar) view.findViewById(R.id.material_title_bar);
            // The title bar's back action closes the page and its confirm action starts cover
            // generation.
            titleBar.setListener(new CoverPickNavigationListener(this));
            UIUtils.setViewVisibility(titleBar, View.VISIBLE);
        }
    }

    private void initPreviewLayout(View view) {
        View previewView = view.findViewById(R.id.video_cover_preview_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
        // Places the preview below the title bar, whose visibility was set to VISIBLE earlier.
        params.addRule(RelativeLayout.BELOW, R.id.material_title_bar);
        previewView.setLayoutParams(params);
        view.findViewById(R.id.swipe_layout).setBackgroundColor(DrawableUtils.getColor(AppContext.getAppContext(), R.color.black));
        TextView introduceView = (TextView) view.findViewById(R.id.video_cover_introduce);
        introduceView.setTextColor(DrawableUtils.getColor(AppContext.getAppContext(), R.color.material_white_70));
        introduceView.setTextSize(13.0f);
    }


    private void initVideoView(View view) {
        if (view != null) {
            videoView = (VideoView) view.findViewById(R.id.video_cover_preview_surface);
            // Completed seeks reopen the seekReady gate.
            videoView.setOnSeekCompleteListener(new SeekCompleteListener(this));
            seekLayout = (SeekFrameLayout) view.findViewById(R.id.video_cover_seek_framelayout);
        }
    }

    private void setupPlayer() {
        if (videoView != null && attachment != null) {
            videoView.setVideoPath(attachment.getVideoPath());
            videoView.setOnPreparedListener(this);
            // The controller fills the seek strip with frames of this attachment, and the fragment
            // gets seek callbacks through onSeekChange.
            coverAdapter = new SeekFrameController(getActivity(), seekLayout);
            coverAdapter.setAttachment(attachment);
            seekLayout.setOnSeekChangeListener(this);
        }
    }

    public void closePage() {
        finishFragment();
    }

    void confirmCover() {
        if (attachment != null) {
            JSONObject json = new JSONObject();
            try {
                // "1" means the user lifted a finger on the strip at least once; "0" means they
                // confirmed without doing so.
                json.put("confirm_type", touchUp ? "1" : "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventLogger.onEvent(getContext(), "edit_cover", "confirm", 0L, 0L, json);
            loadingDialog = new LoadingDialog();
            loadingDialog.show(getContext());
            // Cover generation runs off the main thread; the loading dialog stays up until message
            // 1 or 2 arrives.
            new Thread(new CoverPickGenerateRunnable(this)).start();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        Activity activity = getActivity();
        // Results that come after the fragment has left its activity, or with no attachment, are
        // dropped.
        if (activity == null || attachment == null) {
            return;
        }
        // Success: return the cover details to the calling activity and close it.
        if (msg.what == 1) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            String coverPath = attachment.getCoverPath();
            if (Logger.debug()) {
                Logger.d(TAG, "video cover cached path : " + coverPath);
            }
            Intent intent = new Intent();
            intent.putExtra("cover_pick_path", coverPath);
            // The size sent back is the attachment's size, which the capture screen took from the
            // preview size.
            intent.putExtra("cover_pick_video_height", attachment.getHeight());
            intent.putExtra("cover_pick_video_width", attachment.getWidth());
            intent.putExtra("cover_timestamp", coverTimestamp);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        // Failure: the page stays open so the user can pick again or retry.
        if (msg.what == 2) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastHelper.show(getContext(), R.string.cover_pick_error);
        }
    }

    void reportEvent(String toName) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Sound is muted because playback is only used to show frames.
        videoView.setVolume(0.0f, 0.0f);
        prepared = true;
        // Shows the first frame as soon as the video can play.
        seekPreview(0);
    }

    @Override
    public void onSeekChange(MotionEvent e, float scale) {
        if (attachment != null) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                touchUp = true;
            }
            // scale is the touch position as a fraction of the strip. For example, a duration of
            // 12000 and a scale of 0.25 give 3000; the cast drops any fraction.
            coverTimestamp = (int) (attachment.getDuration() * scale);
            seekPreview(coverTimestamp);
            // The strip preview updates even when seekPreview dropped the request because an
            // earlier seek was still pending.
            coverAdapter.previewSeek(coverTimestamp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (coverAdapter != null) {
            // Frame bitmaps for the strip are freed only when the fragment is destroyed.
            coverAdapter.releaseBitmaps();
        }
    }

    // Shows the frame at the timestamp by briefly playing and pausing after 50 ms
    public void seekPreview(int timestamp) {
        if (videoView == null || !prepared || !seekReady) {
            return;
        }
        // Closed until the player reports the seek done, so quick drags don't stack up seeks.
        seekReady = false;
        videoView.seekTo(timestamp);
        videoView.start();
        // PreviewRefreshRunnable pauses the player, keeping the sought frame on screen.
        videoView.postDelayed(new PreviewRefreshRunnable(this), 50);
    }
}
