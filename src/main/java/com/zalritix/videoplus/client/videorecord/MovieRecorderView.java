/*
 * A LinearLayout that inflates a layout holding a SurfaceView and a ProgressBar, shows a camera
 * preview on that surface and records video with microphone audio to an MP4 file on external
 * storage. The preview starts when the surface is created if auto preview is on; otherwise
 * record() opens the camera itself. record() wraps the open, unlocked camera in a MediaRecorder
 * and schedules a RecordTimerTask every 100 ms, which reads and writes this view's package-private
 * fields directly and ends the recording at maxDuration. stopRecording() tears down in a fixed
 * order: timer, then recorder, then camera.
 */
package com.zalritix.videoplus.client.videorecord;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.res.Styleable;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

/**
 * @ClassName: MovieRecorderView
 * @Description: 自定义视频录制view
 */
@SuppressWarnings("deprecation")
public class MovieRecorderView extends LinearLayout implements OnErrorListener {

    Camera camera;

    /**
     * Counts 100 ms timer ticks since record() started; it is incremented by RecordTimerTask on
     * the Timer's background thread.
     */
    int timeCount;/* 时间统计 */
    /**
     * Measured in ticks, not seconds: the default 105 ticks of 100 ms gives a 10.5 s limit.
     */
    int maxDuration;

    Timer timer;

    RecordFinishListener finishListener; /* * 自动录制完成的监听 */
    RecordProgressListener progressListener; /* * 录制进度监听 */

    int videoWidth;
    int videoHeight;
    /**
     * Cleared while releaseCamera runs and set back afterwards, so a call that arrives mid-release
     * skips the release.
     */
    private boolean cameraAvailable = true;
    private boolean autoStartPreview;
    /**
     * Holds a camera id that is also compared against the facing constants; openCamera and
     * switchCamera both use it that way.
     */
    int currentCameraId = CameraInfo.CAMERA_FACING_BACK;

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    ProgressBar progressBar;
    MediaRecorder recorder;

    File recordFile = null;

    int cameraCount = 0;

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieRecorderView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleable.MovieRecorderView, defStyleAttr, 0);
        // Each value falls back to its default (640, 480, true, 105) when the attribute is not
        // set.
        this.videoWidth = a.getInteger(2, 640);
        this.videoHeight = a.getInteger(3, 480);
        this.autoStartPreview = a
                .getBoolean(0, true);
        this.maxDuration = a.getInteger(
                1, 105);

        LayoutInflater.from(context).inflate(R.layout.movie_recorder_view,
                this);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar's max equals maxDuration, so each timer tick advances it by exactly one step.
        progressBar.setMax(maxDuration);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceCallback());
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        a.recycle();
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            // When auto preview is off, nothing is opened here and record() opens the camera on
            // demand.
            if (autoStartPreview) {
                try {
                    // Opens the camera last selected, as held in currentCameraId.
                    openCamera(currentCameraId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format,
                int width, int height) {
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            if (!autoStartPreview) {
            }
        }
    }

    /** * 释放Camera */
    private void releaseCamera() {
        if (camera != null && cameraAvailable) {
            cameraAvailable = false;
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // The camera is locked again before release because openCamera leaves it unlocked for
            // MediaRecorder.
            camera.lock();
            camera.release();
            camera = null;
            cameraAvailable = true;
        }
    }

    /** * 停止拍摄 */
    public final void stopRecording() {
        // Cancelling the timer first stops further ticks from touching the progress bar or calling
        // stopRecording again.
        progressBar.setProgress(0);
        if (timer != null) {
            timer.cancel();
        }
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.setPreviewDisplay(null);
        }
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            try {
                recorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nulling the recorder makes a second stopRecording skip the recorder steps and makes
        // record() build a fresh one.
        recorder = null;
        // The camera is released only after the recorder that was using it.
        releaseCamera();
    }

    /** * 打开摄像头 */
    final void openCamera(int cameraId) throws IOException {
        if (camera != null) {
            // Opening another camera always releases the current one first, so at most one Camera
            // is held.
            releaseCamera();
        }
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
        if (camera != null) {
            Parameters p = camera.getParameters();
            List<String> supportedFocusModes = p.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode is kept.
            if (supportedFocusModes
                    .contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(p);
            camera.cancelAutoFocus();
            // The preview is rotated by a fixed 90 degrees whichever camera is open.
            camera.setDisplayOrientation(90); // 摄像头旋转90度
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // Unlocking hands the camera to MediaRecorder.setCamera in record(); releaseCamera
            // locks it again.
            camera.unlock();
        }
    }

    /** * 切换摄像头 */
    public final void switchCamera() {
        CameraInfo info = new CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            // Switches to the first camera whose facing is opposite to the current id and opens
            // the id equal to that facing constant; currentCameraId changes even if openCamera
            // threw, and with no opposite-facing camera nothing changes.
            if (currentCameraId == CameraInfo.CAMERA_FACING_BACK) {
                if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        openCamera(CameraInfo.CAMERA_FACING_FRONT);// 打开前置
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    currentCameraId = CameraInfo.CAMERA_FACING_FRONT;
                    return;
                }
            } else {
                if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
                    try {
                        openCamera(CameraInfo.CAMERA_FACING_BACK);// 打开后置
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    currentCameraId = CameraInfo.CAMERA_FACING_BACK;
                    return;
                }
            }
        }
    }

    public int getTimeCount() {
        return timeCount;
    }

    /**
     * Null before any recording and after a failed one, because record() and abortRecording clear
     * it.
     */
    public File getmRecordFile() {
        return recordFile;
    }

    /** * 开始录制：新建录制文件，在已打开的摄像头上启动录制，每100毫秒计一次时 */
    public final void record() {
        // Both are reset first, so a failure below leaves no stale count or file from the previous
        // recording.
        timeCount = 0;
        recordFile = null;
        try {
            if (camera == null) {
                openCamera(currentCameraId);
            }
            File dir = new File(Environment.getExternalStorageDirectory(), "Zalritix/video");
            dir.mkdirs();
            // createTempFile adds a unique number between prefix and suffix, so recordings never
            // overwrite one another.
            recordFile = File.createTempFile("recording", ".mp4", dir);
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: sources before the output format, then the
            // encoders and size, then the output file, prepare and start.
            recorder.reset();
            if (camera != null) {
                recorder.setCamera(camera);
            }
            recorder.setOnErrorListener(this);
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setVideoSize(videoWidth, videoHeight);
            recorder.setVideoEncodingBitRate(1024 * 1024);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // A rotation of 270 degrees for the front camera and 90 for the back keeps playback
            // upright, matching the fixed 90 degree preview.
            recorder.setOrientationHint(currentCameraId == CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            timer = new Timer();
            // A zero delay makes the first tick fire at once, so timeCount is already 1 right
            // after the recording starts.
            timer.schedule(new RecordTimerTask(this), 0, 100);
        } catch (IOException e) {
            e.printStackTrace();
            // Any setup failure tears everything down and deletes the partly written file.
            abortRecording();
        } catch (RuntimeException e) {
            e.printStackTrace();
            abortRecording();
        }
    }

    /**
     * Unlike stopRecording, this also deletes the output file and clears recordFile, so
     * getmRecordFile returns null afterwards.
     */
    private void abortRecording() {
        stopRecording();
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
    }

    public void setFinishListener(RecordFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface RecordFinishListener {
        void onFinish();
    }

    public interface RecordProgressListener {
        void onProgress(int max, int current);
    }

    public void setOnRecordProgressListener(RecordProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (null != mr) {
            try {
                mr.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
