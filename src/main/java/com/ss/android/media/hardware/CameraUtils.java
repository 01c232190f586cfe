/*
 * Static helpers over the legacy android.hardware.Camera API: finding and opening a camera by
 * facing, mapping a CameraType to a facing code, counting cameras, checking for a front camera,
 * computing a preview display orientation and enabling continuous video focus.
 * CameraPreview.openCamera chains getFacingCode into openCamera.
 */
package com.ss.android.media.hardware;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

import com.ss.android.media.recorder.BaseCamera;

import java.util.List;

/**
 * Camera helper methods.
 */
public class CameraUtils {
    private static final String TAG = CameraUtils.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void enableContinuousFocus(Camera.Parameters params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            List<String> supportedModes = params.getSupportedFocusModes();
            if (supportedModes != null && supportedModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        }
    }

    /**
     * 是否是前置摄像头
     */
    public static boolean isFrontCamera(int cameraId) {
        boolean frontCamera;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        frontCamera = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                ? true : false;
        return frontCamera;
    }

    /**
     * Get Camera Preview Display Orientation.
     */
    public static int getDisplayOrientation(int cameraId) {
        int result;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int degrees = 0;
            // degrees is fixed at 0, so this is the sensor orientation itself, e.g. 90 stays 90;
            // front cameras are mirrored, so 270 becomes (360 - 270) % 360 = 90.
            result = (info.orientation - degrees + 360) % 360;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (360 - result) % 360;
            }
        } else {
            result = 0;
        }
        // 预览界面角度旋转180度
        if (0 != result) {
            if (180 == result) {
                result = 0;
            }
        } else {
            result = 180;
        }
        return result;
    }

    public static int getCameraCount() {
        int cams = 0;
        try {
            Camera.CameraInfo ci;
            ci = new Camera.CameraInfo();
            cams = Camera.getNumberOfCameras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cams;
    }

    /**
     * type is a facing code, not an index: the first camera whose facing matches is opened. Any
     * exception while searching or opening returns null. If nothing matches, Camera.open() runs
     * outside the try, so its failure propagates to the caller.
     */
    public static Camera openCamera(int type) {
        try {
            Camera.CameraInfo ci = new Camera.CameraInfo();
            int cams = Camera.getNumberOfCameras();
            for (int i = 0; i < cams; i++) {
                Camera.getCameraInfo(i, ci);
                if (ci.facing == type) {
                    return Camera.open(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // No camera with the requested facing: open the default one.
        return Camera.open();
    }

    /**
     * Only the two front types map to CAMERA_FACING_FRONT; every other type uses the back camera.
     */
    public static int getFacingCode(BaseCamera.CameraType cameraType) {
        int facingCode = Camera.CameraInfo.CAMERA_FACING_BACK;
        switch (cameraType) {
            case CAPTURE_PHOTO_FRONT:
            case CAPTURE_VIDEO_FRONT:
                facingCode = Camera.CameraInfo.CAMERA_FACING_FRONT;
                break;
        }
        return facingCode;
    }

}
