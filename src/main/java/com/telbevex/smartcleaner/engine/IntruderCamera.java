/*
 * Takes a picture with the front camera and writes it to a JPEG file. findFrontCamera picks the
 * camera, and takePhoto opens it, starts a preview on the caller's SurfaceHolder and asks for one
 * picture. The picture callback writes the bytes to the "intruder" folder and releases the camera.
 * If an error comes before the callback is registered, the catch block releases the camera
 * instead, so each opened camera is released on one path or the other.
 */
package com.telbevex.smartcleaner.engine;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.telbevex.smartcleaner.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a picture with the front camera of whoever keeps entering a wrong password. The picture is
 * saved as intruder/APPNAME_TIME.jpg in the app's external files folder.
 */
public class IntruderCamera {
    private static IntruderCamera instance;
    private Context context;

    private IntruderCamera(Context context) {
        this.context = context;
    }

    public static IntruderCamera getInstance(Context context) {
        if (instance == null) {
            synchronized (IntruderCamera.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton does not hold on to
                    // the calling activity.
                    instance = new IntruderCamera(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the index of the first camera that faces the front, or -1 if there is none. For
     * example, a back camera at 0 and a front camera at 1 give 1.
     */
    private int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The preview runs on the given holder, as a picture needs a running preview. Without a front
     * camera no picture is taken.
     */
    public void takePhoto(final String appName, SurfaceHolder surfaceHolder) {
        Camera camera = null;
        try {
            int cameraId = findFrontCamera();
            if (cameraId < 0) {
                return;
            }
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // The picture arrives later, in the callback, so the camera has to stay open until
            // then. That is why the release is in the callback and not after this call.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        File dir = new File(context.getExternalFilesDir(null), "intruder");
                        dir.mkdirs();
                        // The name joins the app name and the current time in milliseconds, for
                        // example Mail_<millis>.jpg, so a new picture of the same app gets a new
                        // file.
                        FileOutputStream out = new FileOutputStream(new File(dir, appName + "_" + System.currentTimeMillis() + ".jpg"));
                        out.write(data);
                        out.close();
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    } finally {
                        // The finally block releases the camera even when the folder or the file
                        // write fails.
                        camera.release();
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.logException(e);
            // The camera is still null if the front camera lookup or Camera.open failed, so only
            // an opened camera is released here.
            if (camera != null) {
                camera.release();
            }
        }
    }
}
