/*
 * Shared preview lifecycle for camera screens, built on a common CameraPreview controller. start
 * marks the controller prepared and begins preview at once only if the surface already exists.
 * startPreview opens the camera, has the subclass set orientation, attaches the surface, has the
 * subclass set parameters, then starts preview. stopPreview detaches the frame callback and
 * releases the camera. Outcomes go to a CameraCallback: preview started, preview error with a
 * status code, and autofocus results.
 */
package com.ss.android.media.recorder;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.bytedance.common.utility.Logger;
import com.ss.android.media.CameraPreview;

/**
 * Camera基类
 */
public abstract class BaseCamera implements Camera.AutoFocusCallback {
    protected final String logTag = BaseCamera.class.getSimpleName();
    protected CameraPreview cameraController;
    protected CameraCallback callback;

    public void setPreviewHolder(SurfaceHolder holder) {
        cameraController.setSurfaceHolder(holder, this);
    }

    public void start() {
        cameraController.setPrepared(true);
        if (cameraController.isSurfaceCreated()) {
            startPreview();
        }
    }

    public void stop() {
        stopPreview();
        // Preview is stopped and the camera released before the controller is reset.
        cameraController.reset();
    }

    public void startPreview() {
        // configureOrientation runs before the display is attached and configureParameters after
        // it. Any exception from these steps is reported as status 102 with its message and does
        // not propagate.
        if (cameraController.canStartPreview()) {
            Logger.e(logTag, "startPreview");
            cameraController.setPreviewStarted(true);

            try {
                Camera camera = cameraController.openCamera();
                configureOrientation(camera);
                camera.setPreviewDisplay(cameraController.getSurfaceHolder());
                configureParameters(camera);

                camera.startPreview();
                // Autofocus is cancelled right after preview starts, which clears any pending
                // focus request.
                camera.cancelAutoFocus();

                if (callback != null) {
                    callback.onPreviewStarted();
                }
            } catch (Exception e) {
                String msg = "";
                if (e != null) {
                    msg = e.getMessage();
                }
                if (callback != null) {
                    // 102: 预览异常
                    callback.onPreviewError(102, msg);
                }
                Logger.e(logTag, "startPreview fail :" + msg);
            }
        }
    }

    public void stopPreview() {
        try {
            if (cameraController.isPreviewStarted()) {
                cameraController.setPreviewStarted(false);
                Camera camera = cameraController.getCamera();
                if (camera != null) {
                    // Clearing the frame callback first stops frames from reaching a camera about
                    // to be released. Any failure here is logged and swallowed.
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(logTag, "catch stopPreview", e);
        }
    }

    public void switchCamera(CameraType cameraType) {
        // The type is advanced before the restart, so the reopened camera is the other side in the
        // same mode. Example: video back becomes video front.
        cameraController.setCameraType(cameraType.getNextCameraType());
        stopPreview();
        startPreview();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (callback != null) {
            callback.onFocusResult(success);
        }
    }

    /**
     * 配置预览参数
     */
    protected abstract void configureParameters(Camera camera);

    /**
     * 配置预览方向
     */
    protected abstract void configureOrientation(Camera camera);

    /**
     * Receives preview start, preview failure (status 102 from startPreview) and autofocus
     * results. Every call is skipped when no callback is set.
     */
    public interface CameraCallback {
        void onPreviewStarted();

        void onPreviewError(int status, String msg);

        void onFocusResult(boolean focusResult);
    }

    /**
     * 相机类型
     */
    public enum CameraType {
        /**
         * getNextCameraType flips front and back and keeps the mode. getNextSwitchStateCameraType
         * flips photo and video and keeps the side. Applying either one twice returns the starting
         * type.
         */
        CAPTURE_PHOTO_BACK {
            @Override
            public CameraType getNextCameraType() {
                return CAPTURE_PHOTO_FRONT;
            }

            @Override
            public CameraType getNextSwitchStateCameraType() {
                return CAPTURE_VIDEO_BACK;
            }
        },
        CAPTURE_VIDEO_BACK {
            @Override
            public CameraType getNextCameraType() {
                return CAPTURE_VIDEO_FRONT;
            }

            @Override
            public CameraType getNextSwitchStateCameraType() {
                return CAPTURE_PHOTO_BACK;
            }
        },
        CAPTURE_PHOTO_FRONT {
            @Override
            public CameraType getNextCameraType() {
                return CAPTURE_PHOTO_BACK;
            }

            @Override
            public CameraType getNextSwitchStateCameraType() {
                return CAPTURE_VIDEO_FRONT;
            }
        },
        CAPTURE_VIDEO_FRONT {
            @Override
            public CameraType getNextCameraType() {
                return CAPTURE_VIDEO_BACK;
            }

            @Override
            public CameraType getNextSwitchStateCameraType() {
                return CAPTURE_PHOTO_FRONT;
            }
        };

        public abstract CameraType getNextCameraType();

        /**
         * 切换拍照/录像模式时对应的相机类型
         */
        public abstract CameraType getNextSwitchStateCameraType();
    }
}
