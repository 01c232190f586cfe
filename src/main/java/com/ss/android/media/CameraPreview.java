/*
 * Keeps one shared camera-preview state: which camera to open, the current surface holder, and the
 * prepared, surface-created and preview-started flags. A caller registers a holder with
 * setSurfaceHolder, and the surface callbacks here then record the holder and start or stop
 * preview through the stored BaseCamera. Preview starts on surface creation only if
 * setPrepared(true) was called and previewStarted is false. It stops on surface destruction only
 * when both flags are true. Callers must keep the flags current, since nothing here sets
 * previewStarted.
 */
package com.ss.android.media;

import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.bytedance.common.utility.Logger;
import com.ss.android.media.hardware.CameraUtils;
import com.ss.android.media.recorder.BaseCamera;

public class CameraPreview implements SurfaceHolder.Callback {

    private static final String TAG = CameraPreview.class.getSimpleName();

    /**
     * Created lazily by getInstance under the class lock, then shared by every caller.
     */
    private static CameraPreview instance;

    protected boolean prepared;
    protected boolean surfaceCreated;
    protected boolean previewStarted;

    protected SurfaceHolder surfaceHolder;
    protected Camera camera;
    protected int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected BaseCamera.CameraType cameraType = BaseCamera.CameraType.CAPTURE_PHOTO_BACK;

    private BaseCamera baseCamera;

    private CameraPreview() {
    }

    public static synchronized CameraPreview getInstance() {
        if (instance == null) {
            instance = new CameraPreview();
        }
        return instance;
    }

    /**
     * Clears the surface, camera and the prepared and created flags, but leaves previewStarted,
     * cameraId and cameraType unchanged.
     */
    public void reset() {
        surfaceHolder = null;
        prepared = false;
        surfaceCreated = false;
        camera = null;
        baseCamera = null;
    }

    /**
     * 打开相机,返回相机实例.
     */
    public Camera openCamera() {
        // cameraId holds a facing code (back or front), not the index the camera was opened at;
        // with the default type it is CAMERA_FACING_BACK.
        cameraId = CameraUtils.getFacingCode(cameraType);
        camera = CameraUtils.openCamera(cameraId);
        return camera;
    }

    /**
     * 注册相机使用的预览页面
     *
     *  @param sh 预览页面
     */
    @SuppressWarnings("deprecation")
    public void setSurfaceHolder(SurfaceHolder sh, BaseCamera baseCamera) {
        // The BaseCamera is stored even when sh is null, but the holder itself is not;
        // surfaceHolder is filled only when the surface callbacks fire.
        this.baseCamera = baseCamera;
        Logger.d(TAG, "setSurfaceHolder sh is null = "
                + (sh == null));
        if (sh != null) {
            sh.addCallback(this);
            // Surfaces before Honeycomb need the push-buffers type to show a camera preview.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        surfaceCreated = true;
        Logger.d(TAG, "surfaceCreated mPrepared = "
                + prepared + ", mStartPreview = " + previewStarted);
        // Handles a camera that was prepared before its surface existed, so preview begins as soon
        // as the surface appears.
        if (prepared && !previewStarted && baseCamera != null) {
            baseCamera.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Logger.d(TAG, "surfaceChanged width = " + width
                + ", height = " + height);
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d(TAG, "surfaceDestroyed");
        surfaceHolder = null;
        surfaceCreated = false;
        if (baseCamera != null && previewStarted && prepared) {
            baseCamera.stopPreview();
        }
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public boolean canStartPreview() {
        Logger.d(TAG, "mStartPreview = " + previewStarted
                + ", mSurfaceHolder is null = "
                + (surfaceHolder == null) + ", mPrepared = " + prepared);
        // surfaceHolder is non-null only from surfaceCreated or surfaceChanged until
        // surfaceDestroyed, so this also requires a live surface.
        return !previewStarted
                && surfaceHolder != null && prepared;
    }

    public void setPrepared(boolean mPrepared) {
        this.prepared = mPrepared;
    }

    public boolean isPreviewStarted() {
        return previewStarted;
    }

    public void setPreviewStarted(boolean mStartPreview) {
        this.previewStarted = mStartPreview;
    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public BaseCamera.CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(BaseCamera.CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
