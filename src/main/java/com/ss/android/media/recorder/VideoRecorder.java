/*
 * Records a video as a series of parts. Each preview frame goes to an FFmpeg-backed encoder,
 * microphone audio goes to a WAV file through the same manager, and a VideoRecordSession keeps the
 * parts. The expected order is createSession, then start the preview. Through BaseCamera, the
 * preview runs configureOrientation and then configureParameters, which picks sizes and
 * initializes the encoder. Next come pairs of startRecord and stopRecord, an optional
 * deleteLastPart, concatVideo to merge into the session's video path, and finally release. The
 * recording flag, the session and the chosen sizes are shared between these steps.
 */
package com.ss.android.media.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.storage.file.FileUtils;
import com.ss.android.media.CameraPreview;
import com.ss.android.media.MediaPaths;
import com.ss.android.media.hardware.CameraUtils;
import com.ss.android.media.model.VideoPart;
import com.ss.android.media.model.VideoRecordSession;
import com.ss.android.medialib.FFMpegInterface;
import com.ss.android.medialib.FFMpegManager;

import org.audio.record.AudioRecordCallback;
import org.audio.record.AudioRecorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * 录像机
 */
public class VideoRecorder extends BaseCamera implements Camera.PreviewCallback, FFMpegInterface, AudioRecordCallback {
    private final String recorderLogTag = VideoRecorder.class.getSimpleName();
    private int videoWidth = 480;
    private int videoHeight = 480;
    /**
     * Set from the fields above, so the preview target starts at 480 by 480. setVideoSize later
     * does not change it.
     */
    private int previewWidth = videoHeight;
    private int previewHeight = videoWidth;

    private FFMpegManager ffmpegManager;
    private AudioRecorder audioRecorder;
    private Camera.Size videoSize;// 传给ffmpag的视频宽高
    private Camera.Size previewSize;
    // 预览宽高的集合
    protected List<Camera.Size> previewSizes;

    // 片段信息类
    protected VideoRecordSession session;
    // 处理context不持有一个强引用
    private WeakReference<Context> contextRef;
    protected volatile boolean recording; // 是否在拍摄
    private int orientation; // 预览方向，在configureOrientation中被设置，Camera.setDisplayOrientation(orientation);
    protected Camera.Parameters parameters = null;
    /**
     * Set true by onWavFinished; nothing in this class resets it.
     */
    private boolean wavFinished = false;

    private PreviewSizeListener previewSizeListener;

    // 预览尺寸确定后回调
    public interface PreviewSizeListener {
        void onPreviewSizeChanged(Camera.Size previewSize);
    }

    /**
     * 创建新的会话，先删除旧的会话目录
     */
    public VideoRecordSession createSession(String sessionName, String dest) {
        // Returns the existing session, possibly null, when dest is empty or when the directory
        // still does not exist after mkdirs. Only a freshly recreated directory gets a new session
        // with the default maximum duration.
        if (!TextUtils.isEmpty(dest)) {
            File destFile = new File(dest);
            if (destFile != null) {//开启新的会话时，先删除旧的会话
                FileUtils.deleteFile(destFile);
                FileUtils.deleteRecursively(destFile);
                File dir = destFile;
                dir.mkdirs();
                if (FileUtils.fileExists(destFile)) {
                    session = new VideoRecordSession(sessionName, dest);
                }
            }
        }
        return session;
    }

    public VideoRecordSession getSession() {
        return session;
    }

    public VideoRecorder(Context context) {
        this.contextRef = new WeakReference<Context>(context); // 防止内存泄露
        // The manager is shared. Leftover fragment files are cleared and this object is registered
        // for its callbacks before any recording.
        ffmpegManager = FFMpegManager.getInstance();
        ffmpegManager.clearFragFile();
        ffmpegManager.setFFMpagCaller(this);
        audioRecorder = new AudioRecorder(this);
        audioRecorder.prepare();
        cameraController = CameraPreview.getInstance();
        // Starts on the back camera in video mode.
        cameraController.setCameraType(CameraType.CAPTURE_VIDEO_BACK);
    }

    public void setVideoSize(int width, int height) {
        Logger.d(recorderLogTag, "setVideoSize: " + width + "*" + height);
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setVideoPreviewSize(int width, int height) {
        Logger.d(recorderLogTag, "setVideoPreviewSize: " + width + "*" + height);
        this.previewWidth = width;
        this.previewHeight = height;
    }

    private void initEncoder() {
        if ((videoSize != null) && (previewSize != null)) {
            // Both sizes come from configureParameters. If either is missing, the encoder is not
            // initialized, and debug builds throw instead.
            ffmpegManager.initEncoderManager(MediaPaths.cacheDir, getPreviewWidth(), getPreviewHeight(), videoSize.width, videoSize.height, 0);
        } else {
            if(Logger.debug()) {
                throw new IllegalArgumentException("video size initial fail.");
            }
        }
    }

    public void startRecord() {
        // A call while already recording, or any call without a session, does nothing.
        if (isRecording()) {
            return;
        } else if (session != null) {
            session.startPart(videoWidth, videoHeight);
            // 前后置相机翻转
            int cameraType = CameraUtils.isFrontCamera(cameraController.getCameraId()) ? RecorderConstants.BACK_ID : RecorderConstants.FRONT_ID;
            ffmpegManager.startRecord(orientation, 1 - cameraType, 0);
            audioRecorder.start(1.0);
            recording = true;
        }
    }

    public void stopRecord() {
        if (isRecording()) {
            recording = false;
            ffmpegManager.stopRecord();
            audioRecorder.stop();
            if (session != null) {
                VideoPart part = session.getCurrentPart();
                // Only a part still marked as recording is closed, so a repeated stop cannot
                // overwrite its timing. Example: start 1000 and end 4500 give a duration of 3500
                // ms, and the cut range covers all of it, 0 to 3500.
                if (part != null && part.recording) {
                    part.recording = false;
                    part.endTime = System.currentTimeMillis();
                    part.duration = (int) (part.endTime - part.startTime);
                    part.cutStartTime = 0;
                    part.cutEndTime = part.duration;
                }
            }
        }
    }

    /**
     * Returns 0 when there is no part. Returns -1 without a session, or on the first call, which
     * only marks the part. Otherwise it returns the encoder's delete result, and the part leaves
     * the session only when that result is 0. resetDeleteFlags clears pending marks.
     */
    public int deleteLastPart() {
        int ret = -1;
        if (session != null) {
            VideoPart part = session.getCurrentPart();
            if (part == null) {
                return 0;
            }
            // 第一次调用只标记，再次调用才真正删除
            if (!part.remove) {
                part.remove = true;
                return ret;
            }
            ret = ffmpegManager.deleteLastFrag();
            if (ret == 0) {
                session.removePart(part, false);
            }
        }
        return ret;
    }

    public void resetDeleteFlags() {
        if (session != null) {
            List<VideoPart> parts = session.getParts();
            if (parts != null) {
                for (VideoPart part : parts) {
                    part.remove = false;
                }
            }
        }
    }

    /**
     * 合并视频
     */
    public int concatVideo() {
        // Merges the encoder's recorded fragments into the session's video path and returns the
        // manager's status. Requires a session.
        return ffmpegManager.concat(session.getVideoPath());
    }

    public boolean isRecording() {
        return recording;
    }

    public void toggleCamera() {
        // Passes the current type, which switchCamera advances to the opposite side before
        // restarting preview.
        switchCamera(cameraController.getCameraType());
    }

    public int getTotalDuration() {
        if (session == null) {
            return 0;
        }
        return session.getTotalDuration();
    }

    public String getVideoPath() {
        if (session == null) {
            return null;
        }
        return session.getVideoPath();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            ffmpegManager.encoderVideo(data);
        } catch (Throwable e) {
            // If encoding fails and the context is still an Activity, the Activity is finished and
            // the error is swallowed. Otherwise the error is rethrown, which includes the case of
            // a context already collected behind the weak reference.
            if (contextRef != null && contextRef.get() instanceof Activity) {
                ((Activity) contextRef.get()).finish();
            } else {
                throw e;
            }
        }
    }

    public void release() {
        // The encoder is torn down and callbacks detached before the audio recorder is released
        // and the cache directory deleted. stop then halts preview and resets the camera
        // controller.
        ffmpegManager.uninitEncoderManager();
        ffmpegManager.setFFMpagCaller(null);
        audioRecorder.release();
        FileUtils.deleteRecursively(MediaPaths.cacheDir);
        previewSizeListener = null;
        stop();
    }

    @Override
    protected void configureOrientation(Camera camera) {  //先执行configureOrientation，后执行configureParameters
        // Runs before configureParameters, and startRecord later passes the stored value to the
        // encoder. Below GINGERBREAD_MR1, a fixed 90 degrees is used instead of the computed
        // value.
        final int orientation = CameraUtils.getDisplayOrientation(cameraController.getCameraId());
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)) {
            this.orientation = orientation;
            camera.setDisplayOrientation(orientation);
        } else {
            this.orientation = 90;
            camera.setDisplayOrientation(90);
        }
    }

    @Override
    protected void configureParameters(Camera camera) {
        parameters = camera.getParameters();
        previewSizes = parameters.getSupportedPreviewSizes();
        // A video size is found only for widths 480, 720 or 1080; otherwise videoSize stays null
        // and the destination size is not logged.
        videoSize = chooseVideoSize(videoWidth, parameters);
        if (videoSize != null) {
            // 获取与视频宽高比相近的预览尺寸
            previewSize = chooseClosestSize(parameters.getSupportedPreviewSizes(), previewWidth, previewWidth * videoSize.width / videoSize.height);
            if (previewSizeListener != null) {
                previewSizeListener.onPreviewSizeChanged(previewSize);
            }
        } else {
            // Without a video size, the candidates are the supported video sizes, not preview
            // sizes, matched against the requested preview width and height.
            previewSize = chooseClosestSize(parameters.getSupportedVideoSizes(), previewWidth, previewHeight);
        }
        Logger.d(recorderLogTag, "Preview width : " + getPreviewWidth() + ", height : " + getPreviewHeight());
        if (videoSize != null) {
            Logger.d(recorderLogTag, "Dest width : " + videoSize.width + ", height : " + videoSize.height);
        }
        List previewFrameRate = parameters.getSupportedPreviewFrameRates();
        if (previewFrameRate != null) {
            // Uses the highest frame rate the camera lists.
            int maxPreviewFrameRate = ((Integer) Collections.max(previewFrameRate)).intValue();
            parameters.setPreviewFrameRate(maxPreviewFrameRate);
            Logger.d(recorderLogTag, "Preview FrameRate: " + parameters.getPreviewFrameRate());
        }
        parameters.setRecordingHint(true);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        CameraUtils.enableContinuousFocus(parameters);

        // Frames start arriving at onPreviewFrame once the callback is set. The surface is fixed
        // to the chosen preview size before the encoder is initialized with that same size.
        camera.setParameters(parameters);
        camera.setPreviewCallback(this);
        cameraController.getSurfaceHolder().setFixedSize(getPreviewWidth(), getPreviewHeight());

        initEncoder();
    }

    /**
     * Keeps only preview sizes that are also video sizes. Then it returns the first size whose
     * aspect exactly equals the ratio for the requested width and whose height equals that width.
     * Example: 480 wants 4:3 with height 480, so 640 by 480 matches; 720 wants 16:9 with height
     * 720, so 1280 by 720 matches.
     */
    public Camera.Size chooseVideoSize(int videoWidth, Camera.Parameters parameters) {
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();

        if (previewSizes == null) {
            return null;
        }
        if (videoSizes != null) {
            previewSizes.retainAll(videoSizes);
        }

        float broadRatio = 0f;
        if (videoWidth == 480) {
            broadRatio = 4.0f / 3;
        } else if (videoWidth == 720 || videoWidth == 1080) {
            broadRatio = 16.0f / 9;
        }
        for (Camera.Size size : previewSizes) {
            Logger.d(recorderLogTag, "supportedPreSize width : " + size.width + ", height : " + size.height);
            if (Math.abs(broadRatio - ((float) size.width / size.height)) == 0 && videoWidth == size.height) {
                return size;
            }
        }

        return null;
    }

    private Camera.Size chooseClosestSize(List<Camera.Size> sizes, int targetWidth, int targetHeight) {
        Camera.Size bestSize = null;
        final double ASPECT_TOLERANCE = 0.1;
        // targetRatio is targetHeight over targetWidth, and it is compared against each size's
        // width over height.
        double targetRatio = (double) targetHeight / targetWidth;

        if (sizes == null) {   // 支持的尺寸列表可能为null
            return null;
        }

        double minDiff = Double.MAX_VALUE;

        // First pass: among sizes within 0.1 of that ratio, pick the height nearest targetHeight,
        // keeping the earlier size on ties. Example: target 480 by 640 gives ratio 1.333. Both
        // 1280 by 960 and 640 by 480 pass, and 640 by 480 wins with a height difference of 160
        // against 320.
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                bestSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // If no size is close in ratio, falls back to nearest height alone, so null comes back
        // only for a null or empty list.
        if (bestSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    bestSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        return bestSize;
    }


    public int getPreviewWidth() {
        // 0 until configureParameters has chosen a preview size.
        return previewSize == null ? 0 : previewSize.width;
    }

    public int getPreviewHeight() {
        return previewSize == null ? 0 : previewSize.height;
    }

    /**
     * The audio recorder callbacks below forward WAV creation, PCM data and closing to the shared
     * manager and return its status.
     */
    @Override
    public int initWavFile(int sampleRate, int numChannels, double duration) {
        return ffmpegManager.initWavFile(sampleRate, numChannels, duration);
    }

    @Override
    public int addPcmData(byte[] data, int size) {
        return ffmpegManager.addPCMData(data, size);
    }

    @Override
    public int closeWavFile() {
        return ffmpegManager.closeWavFile();
    }

    @Override
    public void onWavFinished() {
        wavFinished = true;
    }

    public boolean isWavFinished() {
        return wavFinished;
    }

    public void setPreviewSizeListener(PreviewSizeListener previewSizeListener) {
        this.previewSizeListener = previewSizeListener;
    }

    public CameraPreview getCameraController() {
        return cameraController;
    }

    /**
     * The manager's progress and status callbacks are only logged, and only in debug builds.
     */
    @Override
    public void onCutVideoProgress(int progress) {
        if(Logger.debug()) {
            Logger.d(recorderLogTag, "onCutVideoProgress#"+progress);
        }
    }

    @Override
    public void onConcatStatus(int status) {
        if(Logger.debug()) {
            Logger.d(recorderLogTag, "onConcatStatus#"+status);
        }
    }

    @Override
    public void onAudioStatus(int status) {
        if(Logger.debug()) {
            Logger.d(recorderLogTag, "onAudioStatus#"+status);
        }
    }
}
