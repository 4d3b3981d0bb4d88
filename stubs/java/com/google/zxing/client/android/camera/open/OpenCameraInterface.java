package com.google.zxing.client.android.camera.open;

import android.hardware.Camera;

/**
 * Stand-in for the bundled barcode library's camera opener (not the library): open() opens the
 * first back-facing camera, or camera 0 when none faces back, or returns null when the device has
 * none.
 */
public class OpenCameraInterface {
    public static Camera open() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return Camera.open(i);
            }
        }
        return Camera.open(0);
    }
}
