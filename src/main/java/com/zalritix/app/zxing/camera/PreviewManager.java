package com.zalritix.app.zxing.camera;

/**
 * Starts and stops the preview of the scanner's opened camera.
 */
public final class PreviewManager {

	private PreviewManager() {
	}

	public static void enable() {
		CameraManager manager = CameraManager.get();
		// The previewing flag keeps start and stop from repeating. Frame and focus requests check
		// it too. CameraManager.init must have run first.
		if (manager.camera != null && !manager.previewing) {
			manager.camera.startPreview();
			manager.previewing = true;
		}
	}

	public static void disable() {
		CameraManager manager = CameraManager.get();
		if (manager.camera != null && manager.previewing) {
			manager.camera.stopPreview();
			manager.previewing = false;
		}
	}
}
