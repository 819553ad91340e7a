/*
 * Turns the camera flash on and off as a torch, keeps the state in the static torchOn flag, and
 * pushes each change to SelfNotification. Below API 23 it drives the legacy Camera with
 * FLASH_MODE_TORCH and a running preview. From API 23, switchFlash looks up the CameraManager and
 * opens camera "0". Once the device opens, a capture session on an offscreen SurfaceTexture is
 * built, and a repeating preview request lights the torch. Turning off closes the device and
 * releases the surface and texture. The static toggleFlash uses only the legacy camera and shares
 * the camera and torchOn fields.
 */
package com.telbevex.smartcleaner.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.Surface;

import com.telbevex.smartcleaner.utils.LogUtil;

import java.util.ArrayList;

public class FlashController {
	/**
	 * Static, so toggleFlash and switchFlash share it. Each method flips it before doing the
	 * camera work for the new state.
	 */
	public static boolean torchOn = false;
	static Camera.Parameters cameraParams;
	private static Camera camera;
	private Context context;
	private String cameraId;
	private CameraManager cameraManager;
	private static FlashController instance;

	/**
	 * Double-checked singleton; the first context is kept.
	 */
	public static FlashController getInstance(Context context) {
		if (instance == null) {
			synchronized (FlashController.class) {
				if (instance == null) {
					instance = new FlashController(context);
				}
			}
		}
		return instance;
	}

	private FlashController(Context context) {
		this.context = context;
	}
	
	/**
	 * Opens the camera only when CAMERA permission is granted. With a null handler, the callbacks
	 * run on the calling thread's looper, so the torch lights only after switchFlash has returned.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void openCameraDevice() {
		try {
			if (ActivityCompat.checkSelfPermission(context,Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {
				cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
					
					@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onOpened(@NonNull CameraDevice camera) {
							cameraDevice = camera;
							createPreviewSession();
					}
					@Override
					public void onError(@NonNull CameraDevice camera, int error) {
					}
					
					@Override
					public void onDisconnected(@NonNull CameraDevice camera) {
					}
				}, null);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	/**
	 * Uses the legacy Camera at every API level. Turning on opens a new Camera, and turning off
	 * releases it and clears the field.
	 */
	public static void toggleFlash(Context context) {
		if (!torchOn) {
			torchOn = true;
			camera = Camera.open();
			cameraParams = camera.getParameters();
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(cameraParams);
			camera.startPreview();
		} else {
			torchOn = false;
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(cameraParams);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		SelfNotification.getInstance(context).updateFlashlightState(torchOn);
	}

	private CameraCaptureSession captureSession;
	private CameraDevice cameraDevice;
	private SurfaceTexture surfaceTexture;
	private Surface previewSurface;
	private CaptureRequest captureRequest;
	
	/**
	 * Fetches the CameraManager once and fixes cameraId. Flash availability is only logged and
	 * does not decide whether the torch is switched.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void checkFlashAvailable(){
		try {
			if(cameraManager == null){
				cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
			}
			cameraId = "0";
			CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
			boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
			LogUtil.logDebug("flashAvailable : "+flashAvailable);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	
	/**
	 * The texture uses name 0 and a 1280x720 buffer. Its surface is the only output of the
	 * session, and sessionCallback continues the setup.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void createPreviewSession() {
		try {
			surfaceTexture = new SurfaceTexture(0, false);
			surfaceTexture.setDefaultBufferSize(1280, 720);
			previewSurface = new Surface(surfaceTexture);
			ArrayList<Surface> list = new ArrayList<Surface>(1);
			list.add(previewSurface);
			cameraDevice.createCaptureSession(list, sessionCallback, null);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
		@Override
		public void onConfigured(@NonNull CameraCaptureSession session) {
			captureSession = session;
			try {
				// The request targets the same previewSurface the session was configured with,
				// because a capture request may only target surfaces that belong to its session.
				CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
				builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
				builder.addTarget(previewSurface);
				captureRequest = builder.build();
				// FLASH_MODE_TORCH is sent as a repeating request, so every frame keeps the torch
				// lit until the device is closed.
				captureSession.setRepeatingRequest(captureRequest, null, null);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		@Override
		public void onConfigureFailed(@NonNull CameraCaptureSession session) {
		}
	};
	
	/**
	 * Below M, the legacy camera is opened lazily and reused until it is turned off. On M and
	 * above, turning off closes cameraDevice and releases the preview surface and its texture.
	 */
	public void switchFlash() {
		try {
			// From API 23 the manager and id are resolved on every call. Below that, a legacy
			// camera is opened only if none is held.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				checkFlashAvailable();
			}else{
				if (camera == null) {
					camera = Camera.open();
					cameraParams = camera.getParameters();
				}
			}
			if (!torchOn) {
				torchOn = true;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
					openCameraDevice();
				}else{
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(cameraParams);
					camera.startPreview();
				}
			} else {
				torchOn = false;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
					// The null check covers switching off before onOpened has stored a device.
					if(cameraDevice != null){
						cameraDevice.close();
						previewSurface.release();
						surfaceTexture.release();
					}
				}else{
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(cameraParams);
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			}
			// Runs on both API paths, so the notification always shows the new torchOn value.
			SelfNotification.getInstance(context).updateFlashlightState(torchOn);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
