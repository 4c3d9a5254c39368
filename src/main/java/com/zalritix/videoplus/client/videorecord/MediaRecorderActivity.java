/*
 * Hold-to-record video screen. Pressing the record control starts MovieRecorderView. On release, a
 * long enough clip, or the recorder's own finish callback, posts to reviewHandler, which stops
 * recording, sets isReviewing and plays the file in SurfaceVideoView; short or cancelled takes are
 * deleted. updateViewsForState swaps the visible widgets between recording and review modes based
 * on isReviewing. Recording progress reaches the time label through progressHandler, and the yes
 * button returns the file path and length to the caller.
 */
package com.zalritix.videoplus.client.videorecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritix.videoplus.client.jstp.R;

import java.io.File;

@SuppressLint("InlinedApi")
public class MediaRecorderActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener, SurfaceVideoView.OnPlayStateListener {

    ImageView recordController;
    private ImageView cameraSwitcher;
    private ImageView focusImage;
    private View playStatusView;
    private ImageView yesButton;
    private ImageView noButton;
    /**
     * Set only by reviewHandler and never cleared here, so once in review mode the activity stays
     * there until it finishes.
     */
    private boolean isReviewing = false;
    /**
     * Remembers, across onPause and onResume, that review playback was running so it can be
     * resumed.
     */
    private boolean playingBeforePause;
    private boolean initialized;
    MovieRecorderView movieRecorderView;
    private SurfaceVideoView videoView;
    private TextView timeText;
    /**
     * Created on the thread that constructs the activity, so view switching runs there whichever
     * thread sent the message. Each message stops recording, enters review mode and loads
     * recordedPath into the video view.
     */
    Handler reviewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "showReview():" + recordedPath);
            movieRecorderView.stopRecording();
            isReviewing = true;
            if (videoView == null) {
                videoView = (SurfaceVideoView) findViewById(R.id.videoview);
            }
            updateViewsForState();
            videoView.setVideoPath(recordedPath);
        }
    };
    String recordedPath = "";
    /**
     * Only what 0 is handled, and its arg1 (the max) is ignored.
     */
    Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // arg2 counts tenths of a second
                    int time = msg.arg2 / 10;
                    timeText.setText(time + " 秒");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run after onCreate has looked up the views, since both branches dereference them.
     * Review mode hides the camera preview, drops its surfaceView reference and disables the
     * record control. Recording mode shows the recorder and the time label and hides the review
     * widgets.
     */
    private void updateViewsForState() {
        if (isReviewing) {
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
            movieRecorderView.clearAnimation();
            if (movieRecorderView.surfaceView != null) {
                movieRecorderView.surfaceView.setVisibility(View.GONE);
                movieRecorderView.surfaceView = null;
            }
            movieRecorderView.setVisibility(View.GONE);
            recordController.setClickable(false);
            cameraSwitcher.setVisibility(View.INVISIBLE);
            focusImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.INVISIBLE);
        } else {
            movieRecorderView.setVisibility(View.VISIBLE);
            recordController.setClickable(true);
            noButton.setVisibility(View.INVISIBLE);
            yesButton.setVisibility(View.INVISIBLE);
            focusImage.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onStateChanged(boolean isPlaying) {
        // The play-status overlay is visible whenever playback is not running.
        this.playStatusView.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    /**
     * Volume keys also set the review player's volume from the system volume. Every event is still
     * passed to super, so the system handles the key as usual.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                SurfaceVideoView surfaceVideoView = this.videoView;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        surfaceVideoView.setVolume(SurfaceVideoView.getSystemVolume(this));
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    static final String TAG = MediaRecorderActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        // Leaves directly when reviewing, when there is no recorder, or when timeCount is 1 or
        // less. Otherwise it asks for confirmation in a dialog that back and outside touches
        // cannot dismiss.
        if (isReviewing || movieRecorderView == null || movieRecorderView.getTimeCount() <= 1) {
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.album_notify)
                    .setMessage(R.string.record_camera_exit_dialog_message)
                    .setNegativeButton(R.string.record_camera_cancel_dialog_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This button deletes the recorded file before leaving; the
                                    // other button has no listener and only closes the dialog.
                                    movieRecorderView.getmRecordFile().delete();
                                    finish();
                                }
                            }).setPositiveButton(R.string.record_camera_cancel_dialog_no, null).setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (progressHandler.hasMessages(1)) {
            progressHandler.removeMessages(1);
        }
        switch (vId) {
            case R.id.videoview:
                if (this.videoView.isPlaying()) {
                    this.videoView.pause();
                } else {
                    this.videoView.start();
                }
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.record_camera_switcher:
                if (movieRecorderView != null) {
                    movieRecorderView.switchCamera();
                }
                break;
            case R.id.no_button:
                // Leaves without setting a result; the recorded file is not deleted here.
                finish();
                break;
            case R.id.yes_button:
                Log.i(TAG, "press yes button");
                Intent intent = new Intent();
                intent.putExtra("path", movieRecorderView.getmRecordFile().getAbsolutePath());
                Log.i(TAG, "recorder getDuration:" + videoView.getDuration());
                int length = videoView.getDuration();
                // The length is floored at 1000: a duration of 640 is reported as 1000, while 4200
                // stays 4200. The caller receives these extras with RESULT_CANCELED.
                intent.putExtra("len", length < 1000 ? 1000 : length);
                this.setResult(RESULT_CANCELED, intent);
                this.finish();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Reopens the clip when it ends, so the review loops, except while the activity is
        // finishing.
        if (!isFinishing()) {
            videoView.reOpen();
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialized = false;
        // Briefly records from the microphone into a temporary AMR file and stops at once. The
        // finally block releases the recorder and deletes the file even if a step throws, and any
        // exception is only printed, so the screen opens either way.
        try {
            File tempFile = new File("/sdcard/mediarecorder.amr");
            if (tempFile.exists()) {
                tempFile.delete();
            }
            MediaRecorder recorder = new MediaRecorder();
            try {
                recorder.setOutputFile(tempFile.getAbsolutePath());
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.prepare();
                recorder.start();
                recorder.stop();
            } finally {
                recorder.release();
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_media_recorder);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        movieRecorderView = (MovieRecorderView) this.findViewById(R.id.movieRecorderView);
        recordController = (ImageView) this.findViewById(R.id.record_controller);
        cameraSwitcher = (ImageView) this.findViewById(R.id.record_camera_switcher);
        focusImage = (ImageView) this.findViewById(R.id.record_focusing);
        videoView = (SurfaceVideoView) findViewById(R.id.videoview);
        playStatusView = findViewById(R.id.play_status);
        timeText = (TextView) this.findViewById(garletro.link.core.R.id.time);
        timeText.setText("0 秒");
        yesButton = (ImageView) this.findViewById(R.id.yes_button);
        noButton = (ImageView) this.findViewById(R.id.no_button);
        updateViewsForState();
        this.videoView.setOnPreparedListener(this);
        this.videoView.setOnPlayStateListener(this);
        this.videoView.setOnErrorListener(this);
        this.videoView.setOnClickListener(this);
        this.videoView.setOnInfoListener(this);
        this.videoView.setOnCompletionListener(this);
        this.findViewById(R.id.title_back).setOnClickListener(this);
        // the switch button is only offered when more than one camera exists
        movieRecorderView.cameraCount = Camera.getNumberOfCameras();
        boolean flag = movieRecorderView.cameraCount > 1;
        if (flag) {
            cameraSwitcher.setOnClickListener(this);
        } else {
            cameraSwitcher.setVisibility(View.GONE);
        }
        // Forwards recorder progress to progressHandler as what 0, so the label is updated on the
        // activity's thread.
        movieRecorderView.setOnRecordProgressListener(new MovieRecorderView.RecordProgressListener() {
            @Override
            public void onProgress(int max, int progress) {
                Message msg = progressHandler.obtainMessage();
                msg.what = 0;
                msg.arg1 = max;
                msg.arg2 = progress;
                progressHandler.sendMessage(msg);
            }

        });

        try {
            // If decoding the focus image runs out of memory, the image is simply left unset.
            focusImage.setImageResource(R.drawable.video_focus);
        } catch (OutOfMemoryError error) {
        }

        recordController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A fresh finish listener is set on every press, before record(), so a
                    // recording that the view ends by itself also switches to review.
                    movieRecorderView.setFinishListener(new MovieRecorderView.RecordFinishListener() {
                        @Override
                        public void onFinish() {
                            recordedPath = movieRecorderView.getmRecordFile().getAbsolutePath();
                            reviewHandler.sendEmptyMessage(1);
                        }
                    });
                    movieRecorderView.record();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    Log.i(TAG, "recorder timecount:" + movieRecorderView.getTimeCount());
                    // Only a timeCount above 10 keeps the clip. For example, 11 goes to review and
                    // hides the record control, while 10 deletes the file, stops recording and
                    // shows a too-short toast.
                    if (movieRecorderView.getTimeCount() > 10)
                    {
                        recordedPath = movieRecorderView.getmRecordFile().getAbsolutePath();
                        reviewHandler.sendEmptyMessage(1);
                        recordController.setVisibility(View.INVISIBLE);
                    } else {
                        if (movieRecorderView.getmRecordFile() != null) {
                            movieRecorderView.getmRecordFile().delete();
                        }
                        movieRecorderView.stopRecording();
                        Toast.makeText(MediaRecorderActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture discards the take the same way, without a toast.
                    if (movieRecorderView.getmRecordFile() != null)
                    {
                        movieRecorderView.getmRecordFile().delete();
                    }
                    movieRecorderView.stopRecording();
                }

                // Consuming every event keeps the gesture with this view, so the UP or CANCEL that
                // ends the recording is delivered here.
                return true;
            }
        });

        initialized = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any recording and releases the player; videoView is nulled so that the null checks
        // in onPause and onResume skip it.
        movieRecorderView.stopRecording();
        if (videoView != null) {
            this.videoView.release();
            videoView = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Any playback error closes the screen. Returning false marks the error unhandled, which
        // for MediaPlayer also triggers the completion callback, where the isFinishing check skips
        // reopening.
        finish();
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // setBackground exists from API 16, which is what this check above API 15 selects;
                // older devices use setBackgroundDrawable. Clearing the background once the first
                // frame renders lets the video show.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    videoView.setBackground(null);
                } else {
                    videoView.setBackgroundDrawable(null);
                }
                break;
            // Playback pauses while buffering and resumes when buffering ends, unless the activity
            // is finishing.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!isFinishing()) {
                    videoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isFinishing()) {
                    videoView.start();
                }
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only review playback is paused here; a recording in progress is stopped in
        // onSaveInstanceState and onDestroy.
        if (isReviewing) {
            if (videoView != null && videoView.isPlaying()) {
                playingBeforePause = true;
                videoView.pause();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.videoView.setVolume(SurfaceVideoView.getSystemVolume(this));
        this.videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReviewing) {
            if (this.videoView != null && playingBeforePause) {
                playingBeforePause = false;
                SurfaceVideoView videoView = this.videoView;
                // If there is no player, or it is in one of the listed states, the video is
                // reopened rather than resumed.
                if (videoView.mediaPlayer == null || videoView.currentState == 0 || videoView.currentState == -1
                        || videoView.currentState == 5) {
                    this.videoView.reOpen();
                } else {
                    this.videoView.start();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any recording still running is stopped when the state is saved, for example when the
        // activity goes to the background.
        movieRecorderView.stopRecording();
    }

}
