package com.quarinor.commons.util;

import android.hardware.Camera;

/**
 * Whether the camera can be opened now (some systems deny it without asking).
 */
public class CameraUtil {
    public static boolean isCameraUseable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
