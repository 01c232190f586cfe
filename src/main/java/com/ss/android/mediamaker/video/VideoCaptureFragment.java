/*
 * Records a video in segments, or lets the user pick one from the gallery, and passes the
 * resulting VideoAttachment on to the destination intent taken from the arguments. startRecorder
 * creates a VideoRecorder that drives the camera preview and a session of recorded parts.
 * startRecording and stopRecording toggle it, while a MSG_RECORD_TIMER message that re-posts
 * itself every 100 ms calls updateDuration to refresh the timer and enforce the 3-second minimum
 * and the 5-minute cap. finishCapture shows a loading dialog and starts AttachmentBuildThread, and
 * a MSG_CONCAT_FINISHED message later ends that wait and forwards the attachment with request code
 * 2. onActivityResult treats request code 1 as a media-chooser result and request code 2 as the
 * destination screen's result.
 */
package com.ss.android.mediamaker.video;

import android.Manifest;
import com.ss.android.common.event.EventLogger;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.async.AsyncTaskRunner;
import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvabex.storage.file.FileUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.alvabex.storage.memory.MemorySharedData;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.mine.MineVideoActivity;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.view.CommonTitleBar;
import com.ss.android.common.util.ClickUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.WeakProxy;
import com.ss.android.media.MediaPaths;
import com.ss.android.media.image.MediaChooserConfig;
import com.ss.android.media.image.MediaChooserLauncher;
import com.ss.android.media.model.MediaAttachment;
import com.ss.android.media.model.MediaAttachmentList;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.media.recorder.BaseCamera;
import com.ss.android.media.recorder.VideoRecorder;
import com.ss.android.media.util.PulseAnimator;
import com.ss.android.media.util.StorageSpaceChecker;
import com.ss.android.media.video.widget.LoadingDialog;
import com.ss.android.media.video.widget.VideoRecodeProgressView;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.theme.DialogHelper;
import com.ss.android.theme.ThemeResources;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class VideoCaptureFragment extends BaseFragment implements WeakHandler.MessageCallback {
    
    static final String TAG = VideoCaptureFragment.class.getSimpleName();
    
    /**
     * Delivers messages to handleMsg. It carries both the recording timer tick and the
     * concatenation result, so removing messages by code must keep the two apart.
     */
    WeakHandler messageHandler = new WeakHandler(this);
    SurfaceView surfaceView;
    View surfaceLayout;
    /**
     * Requested output size in pixels, passed to setVideoSize in startRecorder. It starts at 480
     * by 480.
     */
    int previewWidth = 480;
    int previewHeight = 480;
    
    private CommonTitleBar titleBar;
    private TextView localUploadButton;
    private TextView deleteButton;
    TextView controlButton;
    private TextView finishButton;
    SimpleDraweeView albumThumbnail;

    private VideoRecodeProgressView progressView;
    ViewGroup controlLayout;

    /**
     * Stays null until startRecorder runs. The methods that use it check for null first.
     */
    VideoRecorder recorder;
    private ImageView redDot;
    private TextView durationView;
    /**
     * The pattern is minutes, seconds and milliseconds; updateDuration keeps at most 7
     * characters of its output, which ends at tenths of a second.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss.SSS");
    {
        // UTC keeps a duration, formatted as a Date counted from the epoch, from being shifted by
        // the device's time zone offset.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    private Intent destIntent;
    boolean pickingGallery = false;
    private LoadingDialog concatDialog;
    
    private View.OnClickListener clickListener = new CaptureButtonClickListener(this);
    /**
     * Title handed back by a cancelled destination screen. It is forwarded on the next launch and
     * cleared when a gallery video is chosen.
     */
    private String lastEditTitle;
	/**
	 * Cover path handed back by a cancelled destination screen. It overwrites the cover of the
	 * next attachment passed on.
	 */
	String coverPath;
	int pendingIndex;
    /**
     * Separates the first "begin" record event from the later "continue" events.
     */
    private boolean isFirstRecord = true;
    /**
     * Blocks a second finishCapture while an attachment is being built. handleMsg resets it when
     * MSG_CONCAT_FINISHED arrives.
     */
    boolean isConcatenating = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_capture_fragment, container, false);
    }
    
    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Sets destIntent. If the arguments lack it, destIntent stays null and
        // finishWithAttachment does nothing.
        readArguments();
        initTitleBar(root);
        initViews(root);


        NewMediaBaseApplication.getMainHandler().postDelayed(new StartPlaybackRunnable(this),250);


        applyViewStyles(root);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        preloadMedia();
    }

    @Override
    public void onResume() {
        super.onResume();
        UIUtils.setViewVisibility(progressView, View.VISIBLE);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Pausing the screen closes any segment in progress and stops its timer tick.
        // stopRecording checks isRecording again itself.
        if (recorder != null) {
            stopRecording();
        }
        UIUtils.setViewVisibility(progressView, View.GONE);
    }
    
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            destIntent = args.getParcelable("video_capture_dest_intent");
        }
    }
    
    private void initTitleBar(View root) {
        if (root != null) {
            titleBar = (CommonTitleBar) root.findViewById(R.id.material_title_bar);
            titleBar.setBackDrawables(R.drawable.material_common_title_bar_back_bg, 0, 0, 0);
            titleBar.setRightTextDrawableRes(R.drawable.material_common_title_bar_right_bg);
            UIUtils.setViewVisibility(titleBar, View.VISIBLE);
            titleBar.setListener(new CaptureStateAdapter(this));
            if (!hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                titleBar.setRightTextVisibility(View.GONE);
            }
            View frameLayout = root.findViewById(R.id.frame_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            // Places the preview frame below the title bar inside the RelativeLayout.
            params.addRule(RelativeLayout.BELOW, R.id.material_title_bar);
            frameLayout.setLayoutParams(params);
        }
    }

    private void initViews(View root) {
        if (root != null) {
            surfaceView = (SurfaceView) root.findViewById(R.id.video_capture_surface_view);
            surfaceLayout = root.findViewById(R.id.video_capture_surface_view_layout);
            controlLayout = (ViewGroup) root.findViewById(R.id.video_capture_control_layout);
            localUploadButton = (TextView) root.findViewById(R.id.video_capture_local_upload_btn);
            deleteButton = (TextView) root.findViewById(R.id.video_capture_delete_btn);
            controlButton = (TextView) root.findViewById(R.id.video_capture_control_btn);
            finishButton = (TextView) root.findViewById(R.id.video_capture_finish_btn);
            
            progressView = (VideoRecodeProgressView) root.findViewById(R.id.video_capture_progress_view);
            redDot = (ImageView) root.findViewById(R.id.video_capture_red_dot);
            durationView = (TextView) root.findViewById(R.id.video_capture_duration);
            
            localUploadButton.setOnClickListener(clickListener);
            deleteButton.setOnClickListener(clickListener);
            controlButton.setOnClickListener(clickListener);
            finishButton.setOnClickListener(clickListener);
            // Delete and finish start hidden. startRecording shows delete, and updateDuration
            // shows finish once at least 3,000 ms are recorded.
            UIUtils.setViewVisibility(deleteButton, View.GONE);
            UIUtils.setViewVisibility(finishButton, View.GONE);
            
            surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this));
            albumThumbnail = (SimpleDraweeView) root.findViewById(R.id.video_album_thumbnail_pic);
            albumThumbnail.setOnClickListener(clickListener);
            ViewUtils.setPressAlpha(albumThumbnail);
        }
    }

    private void applyViewStyles(View root) {
        int vcBgColor = ThemeResources.getColor(getContext(), R.color.black,false);
        controlLayout.setBackgroundColor(vcBgColor);
        
        finishButton.setTextColor(DrawableUtils.getColorStateList(getContext(), R.color.material_video_capture_btn_color));
        finishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils
                .getDrawable(getContext(), ThemeResources.resolveResource(R.drawable.material_video_release_right_arrow)), null);

        deleteButton.setTextColor(DrawableUtils.getColorStateList(getContext(), R.color.material_video_capture_btn_color));
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils
                .getDrawable(getContext(), ThemeResources.resolveResource(R.drawable.material_video_release_left_arrow)), null, null, null);
        
        controlButton.setBackgroundDrawable(DrawableUtils.getDrawable(getContext(),
                        ThemeResources.resolveResource(R.drawable.material_media_video_control_start_bg)));
        UIUtils.setViewSize(controlButton, (int) UIUtils.dipToPx(getContext(), 72), (int) UIUtils.dipToPx(getContext(), 72));
        
        durationView.setTextColor(DrawableUtils.getColor(getContext(), R.color.material_white_50));
        durationView.setTextSize(17);
        
        UIUtils.setMargins(progressView, -3, 0, -3, -3);
        surfaceLayout.setBackgroundColor(DrawableUtils.getColor(getContext(), R.color.black));
        
        UIUtils.setViewVisibility(localUploadButton, View.GONE);
    }
    
    void startRecorder() {
        // Builds the recorder and binds its preview to surfaceView's holder. It sets the output
        // and preview sizes, opens a session named after the current time in MediaPaths.videoDir,
        // gives that session to the progress view and then starts it. Any failure along the way
        // shows the unsupported-CPU toast and closes the screen, leaving recorder set to whatever
        // was assigned before the failure.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            try {
                recorder = new VideoRecorder(activity);
                recorder.setPreviewHolder(surfaceView.getHolder());
                recorder.setPreviewSizeListener(WeakProxy.createWeakProxy(retainCallback(new CameraSizeCallback(this,
                                activity))));
                UIUtils.setViewVisibility(surfaceView, View.VISIBLE);
                recorder.setVideoSize(previewWidth, previewHeight);
                int screenWidth = UIUtils.getScreenWidth(activity);
                // Preview height is the screen height minus 44 dp. For example, on a 1920 px
                // screen at 3x density this gives 1920 − 132 = 1788 px.
                int screenHeight = UIUtils.getScreenHeight(activity)
                        - (int) UIUtils.dipToPx(activity, 44);
                recorder.setVideoPreviewSize(screenWidth, screenHeight);
                recorder.createSession(String.valueOf(System.currentTimeMillis()),
                        MediaPaths.videoDir);
                if (recorder.getSession() != null) {
                    progressView.setData(recorder.getSession());
                }
                recorder.start();
            } catch (Throwable e) { // Include UnsatisfiedLinkError
                if (Logger.debug())
                    e.printStackTrace();
                ToastHelper.showToast(getContext(), R.string.unavailable_cpu_mode);
                finishActivity();
            }
        }
    }
    
    private void showPermissionDialog(int messageRes) {
        // A dialog with a single button, handled by CancelDialogListener. It shows nothing once
        // the fragment is detached.
        if(getActivity() != null) {
            SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder((Context) getActivity());
            builder.setMessage(messageRes);
            builder.setPositiveButton(R.string.permission_deny_confirm, new CancelDialogListener(this));
            builder.show();
        }
    }

    public void handleBack(boolean force) {
        // A segment in progress is stopped first. The screen then closes at once when force is
        // true, when there is no recorder, or when the recorded total is 0. Otherwise a
        // confirmation dialog offers DeleteDraftDialogListener on OK and KeepDraftDialogListener
        // on Cancel.
        if(getActivity() != null) {
            if (recorder != null && recorder.isRecording()) {
                stopRecording();
            }
            if (force || recorder == null || recorder.getTotalDuration() <= 0) {
                finishActivity();
                trackEvent("upload_page", "close", null);
            } else {
                SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder((Context) getActivity());
                builder.setMessage(R.string.video_capture_back_hint);
                builder.setPositiveButton(R.string.ok, new DeleteDraftDialogListener(this));
                builder.setNegativeButton(R.string.cancel, new KeepDraftDialogListener(this));
                builder.show();
            }
        }
    }
    
    void onCameraSwitch() {
        if (recorder != null) {
            recorder.toggleCamera();
            JSONObject jsonObject = new JSONObject();
            try {
                // The camera type is read after the toggle. Only the back and front types add a
                // camera_type, so any other type logs the event with an empty object.
                BaseCamera.CameraType cameraType = recorder.getCameraController().getCameraType();
                if (cameraType == BaseCamera.CameraType.CAPTURE_VIDEO_BACK) {
                    jsonObject.put("camera_type", "rear");
                } else if (cameraType == BaseCamera.CameraType.CAPTURE_VIDEO_FRONT) {
                    jsonObject.put("camera_type", "front");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            trackEvent("upload_page", "click_camera", jsonObject);
        }
    }

    private boolean hasCamera(int facing) {
        // Returns true at the first camera whose facing matches. If reading any camera's info
        // throws, the loop stops and false is returned, because a match would already have broken
        // out.
        boolean hasCamera = false;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.getCameraInfo(i, cameraInfo);
            } catch (Exception e) {
                return hasCamera;
            }
            if (facing == cameraInfo.facing) {
                hasCamera = true;
                break;
            }
        }
        return hasCamera;
    }
    
    void onRecordClick() {
        // Toggles recording and logs the click. The begin or continue event is logged even if
        // startRecording turned the request down, and isFirstRecord is cleared on the first start
        // click either way.
        if (recorder != null) {
            JSONObject jsonObject = new JSONObject();
            if (recorder.isRecording()) {
                stopRecording();
                try {
                    jsonObject.put("record_type", "pause");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                trackEvent("record", "click", jsonObject);
            } else {
                startRecording();
                try {
                    if (isFirstRecord) {
                        jsonObject.put("record_type", "begin");
                        isFirstRecord = false;
                    } else {
                        jsonObject.put("record_type", "continue");
                    }
                    trackEvent("record", "click", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void openGallery() {
        if (ClickUtils.canClick()) {
            // The chooser allows 2 items, media type 1, no preview, at most 900000 ms (15 minutes)
            // and at most 250 MB; launch's last argument decides whether the camera entry shows.
            MediaChooserConfig config = MediaChooserConfig.Builder.create()
                    .maxVideoSelectCount(2)
                    .mediaChooserMode(1)
                    .setShowPreview(false)
                    .videoMaxDuration(900000)
                    .videoMaxLength(250 * 1024 * 1024)
                    .build();
            MediaChooserLauncher.launch(this, 0, "video_capture", null, 1, config, 2, pickingGallery);
            trackEvent("gallery", "click", null);
        }
    }
    
    void onDeleteClick() {
        // A return value of 0 from deleteLastPart counts as a removal, which refreshes the timer
        // and logs the delete. Any other value only selects the delete button. When the total
        // drops to 0 or below, the screen goes back to its idle layout, with the album thumbnail
        // visible and the timer, delete and finish hidden.
        if (recorder != null) {
            if (recorder.deleteLastPart() == 0) {
                updateDuration();
                deleteButton.setSelected(false);
                if(recorder.getTotalDuration() <= 0) {
                    UIUtils.setViewVisibility(durationView, View.GONE);
                    UIUtils.setViewVisibility(deleteButton, View.GONE);
                    UIUtils.setViewVisibility(finishButton, View.GONE);
                    UIUtils.setViewVisibility(albumThumbnail, View.VISIBLE);
                }
                trackEvent("upload_page", "delete", null);
            } else {
                deleteButton.setSelected(true);
            }
        }
    }
    
    @SuppressWarnings("InlinedApi")
    private void startRecording() {
        // The checks run in this order: storage mounted, free space, camera, microphone, storage
        // writability and permission. Each failure ends with a toast or a permission dialog. Only
        // after all of them pass, and only when the recorder is not already recording, does a
        // segment start.
        if (recorder != null) {
            if(!StorageEnvironment.isExternalStorageMounted()) {
                ToastHelper.showToast(getContext(), R.string.unavailable_sdcard);
            } else if (!StorageSpaceChecker.hasEnoughSpace()) {
                ToastHelper.showToast(getContext(), R.string.sdcard_no_enough_space);
            } else {
                boolean hasCameraPermission = PermissionManager.getInstance().hasPermission(getActivity(),
                        Manifest.permission.CAMERA);
                boolean hasMicPermission = PermissionManager.getInstance().hasPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO);
                boolean hasSdcardPermission = PermissionManager.getInstance().hasPermission(getActivity(),
                        Manifest.permission_group.STORAGE);
                
                if(recorder.getCameraController().getCamera() == null || !hasCameraPermission) {
                    showPermissionDialog(R.string.video_camera_permission_deny);
                } else if (recorder.isWavFinished() || !hasMicPermission) {
                    showPermissionDialog(R.string.video_audio_permission_deny);
                } else if (!checkStorageWritable() || !hasSdcardPermission) {
                    showPermissionDialog(R.string.video_sdcard_permission_deny);
                } else if (!recorder.isRecording()) {
                    try {
                        // The first tick is queued before startRecord, so the catch block below
                        // can remove it again if starting fails.
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_RECORD_TIMER), 100);
                        recorder.startRecord();
                        updateDuration();
                        // Switches the UI into recording mode. Delete and the title bar's right
                        // view are disabled, and the album thumbnail is hidden while the timer,
                        // delete button and red dot are shown.
                        startButtonPulse();
                        deleteButton.setEnabled(false);
                        deleteButton.setSelected(false);
                        titleBar.setRightViewEnable(false);
                        progressView.startRecording();
                        recorder.resetDeleteFlags();
                        UIUtils.setViewVisibility(durationView, View.VISIBLE);
                        UIUtils.setViewVisibility(deleteButton, View.VISIBLE);
                        UIUtils.setViewVisibility(albumThumbnail, View.GONE);
                        showRecordingIndicator();
                    } catch (Throwable e) { // Include UnsatisfiedLinkError
                        // When Logger.debug() is true, the failure is rethrown as an
                        // IllegalStateException after the tick has been removed. Otherwise only
                        // the toast is shown.
                        messageHandler.removeMessages(MSG_RECORD_TIMER);
                        ToastHelper.showToast(getContext(), R.string.unavailable_cpu_mode);
                        if (Logger.debug()) {
                            Logger.d(TAG, "start recorder fail");
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
    }
    
    private void stopRecording() {
        // Does nothing unless a segment is recording. The tick is removed before stopRecord so
        // that no timer update runs after the segment ends. The duration is then refreshed once,
        // and the controls and title bar are re-enabled.
        if (recorder != null && recorder.isRecording()) {
            try {
                messageHandler.removeMessages(MSG_RECORD_TIMER);
                recorder.stopRecord();
                updateDuration();
                controlButton.setBackgroundDrawable(DrawableUtils.getDrawable(getContext(), ThemeResources.resolveResource(
                        R.drawable.material_media_video_control_start_bg)));
                deleteButton.setEnabled(true);
                deleteButton.setSelected(false);
                finishButton.setEnabled(true);
                titleBar.setRightViewEnable(true);
                progressView.stopRecording();
                hideRecordingIndicator();
            } catch (Throwable e) { // Include UnsatisfiedLinkError
                if (Logger.debug()) {
                    Logger.d(TAG, "stop recorder fail");
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private void showRecordingIndicator() {
        UIUtils.setViewVisibility(redDot, View.VISIBLE);
        PulseAnimator.start(redDot);
    }

    private void hideRecordingIndicator() {
        PulseAnimator.stop(redDot);
        UIUtils.setViewVisibility(redDot, View.GONE);
    }
    
    private void startButtonPulse() {
        // PauseIconAnimationListener receives the animation's callbacks. stopRecording restores
        // the start background of the control button.
        PulseAnimator.start(controlButton, new PauseIconAnimationListener(this));
    }
    
    void finishCapture() {
        // isConcatenating blocks re-entry until MSG_CONCAT_FINISHED clears it. The loading dialog
        // cannot be cancelled, and recording is stopped before AttachmentBuildThread starts. The
        // finish event is logged only when the session has a parts list.
        if (recorder != null && !isConcatenating) {
            isConcatenating = true;
            if (recorder.getSession() != null && recorder.getSession().getParts() != null) {
                trackEvent("upload_page", "finish", null);
            }
            concatDialog = new LoadingDialog();
            concatDialog.setMessageResId(R.string.video_handle_hint);
            concatDialog.setCancelable(false);
            concatDialog.show(getActivity());
            recorder.resetDeleteFlags();
            stopRecording();
            new AttachmentBuildThread(this).start();
        }
    }

    // Recording is capped at five minutes; reaching the cap finishes the capture.
    private void updateDuration() {
        // For example, a total of 2,500 ms hides finish, while 4,000 ms shows finish and keeps the
        // control button enabled. A total of 300,000 ms or more is clamped to 300,000.
        if (recorder != null) {
            int duration = recorder.getTotalDuration();
            if (duration > 5 * 60 * 1000) {
                duration = 5 * 60 * 1000;
            }
            String text = timeFormat.format(new Date(duration));
            // With mm:ss.SSS, 5230 ms formats to "00:05.230"; taking 7 characters gives "00:05.2".
            durationView.setText(text.substring(0, Math.min(7, text.length())));
            if (duration < 3000) {
                UIUtils.setViewVisibility(finishButton, View.GONE);
            } else if (duration < 5 * 60 * 1000) {
                UIUtils.setViewVisibility(finishButton, View.VISIBLE);
                controlButton.setEnabled(true);
            } else {
                // At the cap, stopRecording calls updateDuration again. That nested call finds
                // nothing recording and runs finishCapture, which sets isConcatenating, so the
                // outer finishCapture call returns at once. stopRecording has already removed the
                // tick, so the timer loop ends here.
                controlButton.setEnabled(false);
                stopRecording();
                finishCapture();
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The recorder is released along with the view, because its preview holder comes from this
        // view's surfaceView.
        if(recorder != null){
            recorder.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * MSG_RECORD_TIMER re-posts itself every 100 ms while recording. MSG_CONCAT_FINISHED carries
     * the built attachment in obj.
     */
    static final int MSG_RECORD_TIMER = 1;
    static final int MSG_CONCAT_FINISHED = 100;

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_RECORD_TIMER) {
            // The next tick is queued before updateDuration runs. If that update reaches the cap
            // and stops recording, stopRecording removes this just-queued tick and the loop ends.
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_RECORD_TIMER), 100);
            updateDuration();
        }
        if (msg.what == MSG_CONCAT_FINISHED) {
            if (concatDialog != null) {
                concatDialog.dismiss();
            }
            isConcatenating = false;
            // Any obj that is not a VideoAttachment, including null, counts as a failure. It shows
            // a toast, logs compress_fail and keeps the screen open, so the user can try again.
            if (msg.obj instanceof VideoAttachment) {
                VideoAttachment attachment = (VideoAttachment) msg.obj;
                Logger.d("VideoCaptureFragment", "concat finished " + attachment);
                PackageUtils.scanMediaFile(getContext(),
                        attachment.getVideoPath());
                finishWithAttachment(attachment);
            } else {
                ToastHelper.showToast(getActivity(), R.string.video_capture_handle_fail_hint);
                trackEvent("upload_page", "compress_fail", null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK carries a media_attachment_list. Its first video is marked
        // "localfile", the remembered title is dropped and the video is forwarded. Request code 2
        // is the destination screen opened by finishWithAttachment. RESULT_OK opens
        // MineVideoActivity and closes, while a cancel that returns data either closes, when
        // uploading is disabled, or keeps the title and cover for the next launch.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            MediaAttachmentList attachments = (MediaAttachmentList) data
                    .getSerializableExtra("media_attachment_list");
            VideoAttachment videoAttachment = findVideoAttachment(attachments);
            if (videoAttachment != null) {
                videoAttachment.setCreateType("localfile");
                lastEditTitle = "";
                finishWithAttachment(findVideoAttachment(attachments));
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            openMineVideo();
            finishActivity();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_CANCELED && data != null) {
            if (data.getBooleanExtra("ugc_user_upload_disabled", false)) {
                finishActivity();
            } else {
                lastEditTitle = data.getStringExtra("video_last_edit_title");
                coverPath = data.getStringExtra("video_last_cover_path");
            }
        }
    }

    private void openMineVideo() {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), MineVideoActivity.class);
            getContext().startActivity(intent);
        }
    }

    private VideoAttachment findVideoAttachment(MediaAttachmentList attachments) {
        // Returns the first VideoAttachment in list order. It returns null for a null or empty
        // list, or for a list with no video.
        if (attachments != null && attachments.size() > 0) {
            for (MediaAttachment attachment : attachments.getMediaAttachments()) {
                if (attachment instanceof VideoAttachment) {
                    return (VideoAttachment) attachment;
                }
            }
        }
        return null;
    }

    private void finishWithAttachment(VideoAttachment attachment) {
        // The attachment goes through MemorySharedData under "video_attachment", not through the
        // intent. destIntent keeps its own extras plus any remembered title, and a remembered
        // cover path overwrites the attachment's own. Request code 2 sends the destination's
        // result back to onActivityResult.
        if (destIntent != null && attachment != null) {
            Bundle bundle = new Bundle();
            Bundle extras = destIntent.getExtras();
            if (extras != null) {
                bundle.putAll(extras);
            }
            MemorySharedData.store("video_attachment", attachment);
            if (!StringUtils.isEmpty(lastEditTitle)) {
                bundle.putString("video_last_edit_title", lastEditTitle);
            }
            if (!StringUtils.isEmpty(coverPath)) {
                attachment.setCoverPath(coverPath);
            }
            destIntent.putExtras(bundle);
            startActivityForResult(destIntent, 2);
        }
    }
    
    // Probes the video directory by creating and removing a temporary file.
    private boolean checkStorageWritable() {
        File file = new File(MediaPaths.videoDir, String.valueOf(System.currentTimeMillis()));
        // A false result counts as not writable and leaves no file to delete.
        boolean result = FileUtils.recreateFile(file);
        if (result) {
            FileUtils.deleteFile(file);
        }
        return result;
    }

    private void preloadMedia() {
        // Runs LoadVideoAlbumTask in the background with no parameters, once the activity exists.
        AsyncTaskRunner.execute(new LoadVideoAlbumTask(this), new Integer[0]);
    }

    void trackEvent(String tag, String label, JSONObject jsonObj) {
        // Events are dropped while the fragment is detached. Both numeric event values are always
        // sent as 0.
        if(getContext() != null) {
            EventLogger.logEvent(getContext(), tag, label, 0L, 0L, jsonObj);
        }
    }
}
