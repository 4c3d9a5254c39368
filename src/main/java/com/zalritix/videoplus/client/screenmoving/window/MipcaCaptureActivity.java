/*
 * Runs a camera preview for barcode scanning. onResume either opens the camera at once, when the
 * surface already exists, or registers this activity as the surface callback so surfaceCreated
 * does it. initCamera opens the camera held in the CameraManager singleton, derives preview size
 * and zoom from the camera's string parameters, and then creates the CaptureActivityHandler.
 * onPause stops the preview, asks the decode thread to quit and waits for it, then releases the
 * camera, so each resume starts with no open camera. onResume also prepares a quiet beep player in
 * normal ringer mode, and onDestroy stops the inactivity timer.
 */
package com.zalritix.videoplus.client.screenmoving.window;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.zalritix.app.zxing.camera.CameraConfigurationManager;
import com.zalritix.app.zxing.camera.CameraManager;
import com.zalritix.app.zxing.camera.PreviewManager;
import com.zalritix.app.zxing.decoding.CaptureActivityHandler;
import com.zalritix.app.zxing.decoding.InactivityTimer;
import com.zalritix.app.zxing.view.ViewfinderView;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.base.ViewPlusActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

public class MipcaCaptureActivity extends ViewPlusActivity implements SurfaceHolder.Callback {

	public String activityName;

	// 播放提示音
	public boolean playBeep;

	public MediaPlayer beepPlayer;
	// 震动
	public boolean vibrate;

	public ViewfinderView viewfinderView;

	public InactivityTimer inactivityTimer;

	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; initView2 resets it to false.
	 * onResume reads it to decide whether to open the camera itself or wait for the surface
	 * callback.
	 */
	private boolean hasSurface;
	/**
	 * decodeFormats and characterSet are only ever assigned null in this class and are passed
	 * unchanged to the CaptureActivityHandler constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;

	/**
	 * Created at the end of initCamera only when null, and nulled by onPause after its decode
	 * thread has been joined, so at most one handler exists per resume.
	 */
	public CaptureActivityHandler handler10;

	/**
	 * When the singleton already holds a camera, all setup is skipped and only a missing handler
	 * is created. Any IOException or RuntimeException while opening or configuring is printed and
	 * returns early, leaving no handler.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// Zoom is handled in tenths, so 27 caps zoom at 2.7x for both max-zoom and the picture
			// zoom.
			int maxZoom = 27;
			// CameraManager是一个单例
			CameraManager manager = CameraManager.get();
			if (manager.camera == null) {
				// Camera.open returns null when there is no back-facing camera; the thrown
				// IOException sends that case to the catch below.
				manager.camera = Camera.open();
				if (manager.camera == null) {
					throw new IOException();
				}
				manager.camera.setPreviewDisplay(surfaceHolder);
				// The configuration block runs once per singleton; later opens reuse the stored
				// cameraResolution.
				if (!manager.initialized) {
					manager.initialized = true;
					CameraConfigurationManager config = manager.configManager;
					Camera.Parameters parameters = manager.camera.getParameters();
					config.previewFormat = parameters.getPreviewFormat();
					config.previewFormatString = parameters.get("preview-format");
					Log.d(CameraConfigurationManager.TAG, "Default preview format: " + config.previewFormat + "/" + config.previewFormatString);
					Display display = ((WindowManager) config.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					config.screenResolution = new Point(display.getWidth(), display.getHeight());
					Log.d(CameraConfigurationManager.TAG, "Screen resolution: " + config.screenResolution);
					// 横屏方向的屏幕尺寸，宽始终不小于高
					Point landscapeResolution = new Point();
					landscapeResolution.x = config.screenResolution.x;
					landscapeResolution.y = config.screenResolution.y;
					// Example: a 720x1280 portrait screen gives landscapeResolution 1280x720.
					if (config.screenResolution.x < config.screenResolution.y) {
						landscapeResolution.x = config.screenResolution.y;
						landscapeResolution.y = config.screenResolution.x;
					}
					String previewSizeValues = parameters.get("preview-size-values");
					// Falls back to the singular key when the plural list is absent.
					if (previewSizeValues == null) {
						previewSizeValues = parameters.get("preview-size-value");
					}
					Point previewSize = null;
					if (previewSizeValues != null) {
						Log.d(CameraConfigurationManager.TAG, "preview-size-values parameter: " + previewSizeValues);
						previewSize = CameraConfigurationManager.findPreviewSize(previewSizeValues, landscapeResolution);
					}
					// When there is no size list or findPreviewSize returns null, each side is
					// rounded down to a multiple of 8: 1280x722 becomes 1280x720 (722 >> 3 = 90,
					// 90 << 3 = 720).
					config.cameraResolution = previewSize == null
							? new Point(landscapeResolution.x >> 3 << 3, landscapeResolution.y >> 3 << 3)
							: previewSize;
					Log.d(CameraConfigurationManager.TAG, "Camera resolution: " + config.screenResolution);
				}
				CameraConfigurationManager config = manager.configManager;
				Camera camera = manager.camera;
				Camera.Parameters parameters = camera.getParameters();
				Log.d(CameraConfigurationManager.TAG, "Setting preview size: " + config.cameraResolution);
				parameters.setPreviewSize(config.cameraResolution.x, config.cameraResolution.y);
				if (Build.MODEL.contains("Behold II") && CameraManager.sdkInt == 3) {
					parameters.set("flash-value", 1);
				} else {
					parameters.set("flash-value", 2);
				}
				parameters.set("flash-mode", "off");
				String zoomSupported = parameters.get("zoom-supported");
				// A missing zoom-supported key is treated as supported.
				if (zoomSupported == null || Boolean.parseBoolean(zoomSupported)) {
					// 缩放值以十倍整数计算
					String maxZoomString = parameters.get("max-zoom");
					if (maxZoomString != null) {
						try {
							// Example: max-zoom "4.0" gives 40, capped to 27; "2.0" gives 20. An
							// unparsable value keeps 27.
							int tenMaxZoom = (int) (Double.parseDouble(maxZoomString) * 10.0);
							maxZoom = 27 <= tenMaxZoom ? 27 : tenMaxZoom;
						} catch (NumberFormatException e) {
							Log.w(CameraConfigurationManager.TAG, "Bad max-zoom: " + maxZoomString);
						}
					}
					String pictureZoomMaxString = parameters.get("taking-picture-zoom-max");
					int zoom;
					if (pictureZoomMaxString != null) {
						try {
							// Capped at maxZoom. A missing or unparsable value falls back to
							// maxZoom.
							zoom = Integer.parseInt(pictureZoomMaxString);
							if (maxZoom <= zoom) {
								zoom = maxZoom;
							}
						} catch (NumberFormatException e) {
							Log.w(CameraConfigurationManager.TAG, "Bad taking-picture-zoom-max: " + pictureZoomMaxString);
							zoom = maxZoom;
						}
					} else {
						zoom = maxZoom;
					}
					String motZoomValues = parameters.get("mot-zoom-values");
					if (motZoomValues != null) {
						// When mot-zoom-values is present, zoom is replaced by findZoomValue's
						// pick for it.
						zoom = CameraConfigurationManager.findZoomValue(motZoomValues, zoom);
					}
					String motZoomStep = parameters.get("mot-zoom-step");
					if (motZoomStep != null) {
						try {
							// Example: step "0.5" gives 5, so zoom 27 becomes 25. Steps of 1 or
							// less, in tenths, leave zoom unchanged, and a bad step is ignored.
							int step = (int) (Double.parseDouble(motZoomStep.trim()) * 10.0);
							if (step > 1) {
								zoom -= zoom % step;
							}
						} catch (NumberFormatException e) {
						}
					}
					// Converted back from tenths (25 becomes "2.5"). It is written only if the
					// camera reported max-zoom or mot-zoom-values.
					if (maxZoomString != null || motZoomValues != null) {
						parameters.set("zoom", String.valueOf(zoom / 10.0));
					}
					if (pictureZoomMaxString != null) {
						parameters.set("taking-picture-zoom", zoom);
					}
				}
				// 竖屏预览：通过反射将相机显示方向旋转 90 度
				try {
					// Looked up by reflection. If the method is absent or the call throws, the
					// exception is swallowed and the preview keeps its default orientation.
					Method method = camera.getClass().getMethod("setDisplayOrientation", int.class);
					if (method != null) {
						method.invoke(camera, 90);
					}
				} catch (Exception e) {
				}
				// All parameter edits above take effect only with this single call.
				camera.setParameters(parameters);
				// Paired with PreviewManager.disable in onPause, which runs before the camera is
				// released.
				PreviewManager.enable();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		// Reached even when the camera was already open, so a resume with a live camera still gets
		// a handler.
		if (handler10 == null) {
			handler10 = new CaptureActivityHandler(MipcaCaptureActivity.this, decodeFormats, characterSet);
		}
	}

	@Override
	protected final void initView2() {
		super.initView2();
		setContentView(R.layout.activity_capture);
		// Initializes the CameraManager singleton with the application context, which initCamera
		// later reads through CameraManager.get().
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.activity_capture_viewfinder_view);//该View,预览
		final Bundle b = this.getIntent().getExtras();
		// Without extras, activityName stays null; otherwise it takes the "activityName" string,
		// which may also be null.
		if (b == null) {
			activityName = null;
		} else {
			activityName = b.getString("activityName");
		}
		ImageView backButton = (ImageView) findViewById(R.id.activity_capture_button_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Starting with false makes the first onResume register the surface callback instead of
		// opening the camera.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SurfaceView
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.activity_capture_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// hasSurface is only true if surfaceCreated ran and surfaceDestroyed has not run since.
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes both turn the beep off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		} else {
			playBeep = true;
		}

		// The player is built once and kept across resumes. If loading the raw beep resource
		// fails, it is left null.
		if (playBeep && beepPlayer == null) {
			// 非震动的模式下，初始化beepPlayer，否则在震动模式下为null
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 当MediaPlayer完成时调用
			beepPlayer.setOnCompletionListener(beepCompletionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// 两个0.1f表示设置音量为10%
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}

		// Set on every resume, whatever the ringer mode.
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Teardown order: mark the handler DONE, stop the preview and detach its callbacks, ask
		// the decode thread to quit and join it, drop queued results, and only then release the
		// camera.
		if (handler10 != null) {
			CaptureActivityHandler handler = handler10;
			handler.state = CaptureActivityHandler.State.DONE;
			// 停止预览
			CameraManager previewManager = CameraManager.get();
			if (previewManager.camera != null && previewManager.previewing) {
				// The preview callback is cleared only when not in one-shot mode.
				if (!previewManager.oneShotPreview) {
					previewManager.camera.setPreviewCallback(null);
				}
				previewManager.camera.stopPreview();
				previewManager.previewCallback.setHandler(null, 0);
				previewManager.autoFocusCallback.setHandler(null, 0);
				previewManager.previewing = false;
			}
			// 通知解码线程退出并等待其结束
			Message.obtain(handler.decodeThread.getHandler(), R.id.quit).sendToTarget();
			try {
				// Blocks the UI thread until the decode thread exits. An interrupt is ignored and
				// teardown continues.
				handler.decodeThread.join();
			} catch (InterruptedException e) {
			}
			// Removes decode results already queued, so none are handled after the handler is
			// dropped.
			handler.removeMessages(R.id.decode_succeeded);
			handler.removeMessages(R.id.decode_failed);
			handler10 = null;
		}

		// 关闭摄像头
		CameraManager cameraManager = CameraManager.get();
		// Runs even without a handler, so a camera opened without one is still released.
		if (cameraManager.camera != null) {
			PreviewManager.disable();
			cameraManager.camera.release();
			cameraManager.camera = null;
		}
	}

	@Override
	public void onDestroy() {
		InactivityTimer timer = this.inactivityTimer;
		// The timer is cancelled and its executor shut down before super.onDestroy.
		timer.cancel();
		timer.executor.shutdown();
		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a repeated surfaceCreated opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; the camera itself is released in onPause.
		hasSurface = false;

	}

	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each playback so the beep can be played again from the start.
			mediaPlayer.seekTo(0);
		}
	};
}
