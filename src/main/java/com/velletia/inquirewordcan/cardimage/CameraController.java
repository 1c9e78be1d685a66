/*
 * Wraps one android.hardware.Camera for a preview and a still shot. The expected order is
 * openCamera, then setPreviewSize and setFocusMode, startPreview, autoFocus if wanted,
 * takePicture, and release. When no camera is open the other methods do nothing, except that
 * getFocusMode reports auto focus and takePicture reports null. The picture arrives later through
 * the handler.
 */
package com.velletia.inquirewordcan.cardimage;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera behind CameraActivity's preview. A taken picture goes to the handler as message 1
 * with the JPEG bytes (null when the camera is not open).
 */
public class CameraController {
    private Handler handler;
    private Camera camera;

    public CameraController(Activity activity, Handler handler) {
        this.handler = handler;
    }

    /** False when no camera could be opened (none, or no permission). */
    public boolean openCamera(SurfaceHolder holder) throws IOException {
        // Releasing first means a second open does not leave the previous camera held.
        release();
        try {
            // Camera.open returns null on a device with no back camera and throws when the camera
            // is busy or not permitted; both cases end as false.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return false;
        }
        // The preview is turned 90 degrees for a portrait screen; an IOException from
        // setPreviewDisplay propagates with the camera still open.
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
        return true;
    }

    /** The first of auto and continuous-picture focus the camera supports, else its current mode. */
    public String getFocusMode() {
        if (camera == null) {
            return Camera.Parameters.FOCUS_MODE_AUTO;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            return Camera.Parameters.FOCUS_MODE_AUTO;
        }
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }
        return parameters.getFocusMode();
    }

    public void setFocusMode(String focusMode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(focusMode);
        camera.setParameters(parameters);
    }

    /** Picks the supported preview size closest to width x height (width the longer side). */
    public void setPreviewSize(int width, int height) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // The score is the aspect mismatch, width times target height minus height times
            // target width, plus the width gap. For a 1920x1080 target, 1280x720 scores 0 + 640
            // and 1600x1200 scores 576000 + 320, so ratio outweighs size; ties keep the earlier
            // size.
            if (best == null || Math.abs(size.width * height - size.height * width) + Math.abs(size.width - width)
                    < Math.abs(best.width * height - best.height * width) + Math.abs(best.width - width)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void autoFocus() {
        if (camera != null) {
            try {
                // No callback is passed, so the result of focusing is not reported; a failure such
                // as an unstarted preview is only logged.
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void takePicture() {
        if (camera == null) {
            handler.sendMessage(Message.obtain(handler, 1, null));
            return;
        }
        // After a picture the preview stops, so startPreview must run again before another shot.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                handler.sendMessage(Message.obtain(handler, 1, data));
            }
        });
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field makes every later call a no-op until openCamera runs again.
            camera = null;
        }
    }
}
