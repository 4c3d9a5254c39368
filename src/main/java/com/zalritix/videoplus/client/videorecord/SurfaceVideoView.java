package com.zalritix.videoplus.client.videorecord;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays a video file on a SurfaceView with a MediaPlayer, for reviewing a recording.
 * currentState: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed.
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    public interface OnPlayStateListener {
        void onStateChanged(boolean isPlaying);
    }

    public MediaPlayer mediaPlayer;
    public int currentState = 0;
    private String videoPath;
    /**
     * -1 means no volume has been set yet. onPrepared applies the volume only when it is 0 or
     * more.
     */
    private float volume = -1;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private OnPlayStateListener playStateListener;

    public SurfaceVideoView(Context context) {
        this(context, null);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** The music stream's volume as a fraction of its maximum. */
    public static float getSystemVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // This returns a fraction, for example volume 7 of maximum 15 gives about 0.47. A maximum
        // of 0 or less gives 0 rather than dividing by it.
        return max <= 0 ? 0f : (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        openVideo();
    }

    /** Opens the last video again from the start. */
    public void reOpen() {
        openVideo();
    }

    private void openVideo() {
        if (videoPath == null) {
            return;
        }
        // Any previous player is released first, so at most one MediaPlayer exists and the state
        // is back at 0.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            // The surface may not exist yet. In that case surfaceCreated attaches the display
            // later.
            if (getHolder().getSurface() != null) {
                mediaPlayer.setDisplay(getHolder());
            }
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setLooping(false);
            // The state becomes 1 before prepareAsync, so onPrepared's state 2 always comes after
            // it.
            currentState = 1;
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // On a failure the error listener gets MEDIA_ERROR_UNKNOWN with extra 0. mediaPlayer
            // may still hold the unprepared player.
            currentState = -1;
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setVolume(float volume) {
        // The value is kept even when it cannot be applied yet, so onPrepared can apply it later.
        this.volume = volume;
        if (mediaPlayer != null && currentState > 0) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && currentState == 3 && mediaPlayer.isPlaying();
    }

    public void start() {
        // Playback can start only from prepared (2), paused (4) or completed (5). It cannot start
        // from error, idle, preparing or while playing.
        if (mediaPlayer != null && currentState >= 2 && currentState != 3) {
            mediaPlayer.start();
            // Only setState notifies the play-state listener. onPrepared and onError change
            // currentState without telling it.
            setState(3);
        }
    }

    public void pause() {
        if (mediaPlayer != null && currentState == 3) {
            mediaPlayer.pause();
            setState(4);
        }
    }

    /** Length in ms, 0 until prepared. */
    public int getDuration() {
        return mediaPlayer != null && currentState >= 2 ? mediaPlayer.getDuration() : 0;
    }

    public void release() {
        if (mediaPlayer != null) {
            // reset comes before release, and release leaves the state idle.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
        }
    }

    private void setState(int state) {
        currentState = state;
        if (playStateListener != null) {
            playStateListener.onStateChanged(state == 3);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnPlayStateListener(OnPlayStateListener l) {
        playStateListener = l;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        currentState = 2;
        if (volume >= 0) {
            mp.setVolume(volume, volume);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(5);
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        currentState = -1;
        // Returning false when no listener handles the error makes MediaPlayer call onCompletion
        // next, so the state moves from -1 to 5.
        return errorListener != null && errorListener.onError(mp, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return infoListener != null && infoListener.onInfo(mp, what, extra);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // A player opened before the surface existed gets its display here.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // The player is kept when the surface goes away, and only its display is detached.
            // surfaceCreated attaches it again.
            mediaPlayer.setDisplay(null);
        }
    }
}
