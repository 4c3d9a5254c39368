// Replacement of ExoMedia's EMVideoView for this app: a video view that hands playback on to
// Android's MediaPlayer: seekTo(int), isPlaying(), start() (or play as soon as it is prepared),
// pause(), stopPlayback(), reset() and release(). The listener setters take the listener.*
// interfaces, and the state setter also the short a.f one (the player's state listener, which
// holds the trial-length check, keeps it). States passed to the state listeners: 1 idle,
// 2 preparing, 3 buffering, 4 ready, 5 ended.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.exomedia.listener.OnStateChangedListener;

public class EMVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenReady;
    private int bufferPercent;
    private int videoWidth;
    private int videoHeight;
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferUpdateListener bufferUpdateListener;
    private OnSeekCompletionListener seekCompletionListener;
    private OnErrorListener errorListener;
    private OnStateChangedListener stateChangedListener;

    public EMVideoView(Context context) {
        this(context, null);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Opens the media and prepares it; it plays once prepared if start() is called. */
    public void setVideoURI(Uri uri) {
        release();
        playWhenReady = false;
        player = new MediaPlayer();
        final MediaPlayer mp = player;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                stateChanged(4);
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (playWhenReady && player == mp && !mp.isPlaying()) {
                    mp.start();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                playWhenReady = false;
                stateChanged(5);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                bufferPercent = percent;
                if (bufferUpdateListener != null) {
                    bufferUpdateListener.onBufferingUpdate(percent);
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer p) {
                if (seekCompletionListener != null) {
                    seekCompletionListener.onSeekComplete();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                return reportError();
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    stateChanged(3);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    stateChanged(4);
                }
                return false;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }
        });
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            mp.setDisplay(getHolder());
        }
        try {
            mp.setDataSource(getContext(), uri);
            mp.prepareAsync();
            stateChanged(2);
        } catch (Exception e) {
            // A source that cannot be opened is reported like a playback error.
            reportError();
        }
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    /** Duration in ms, 0 until prepared. */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Position in ms, 0 until prepared. */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercent;
    }

    /** Seeks to ms. */
    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    /** Whether it is playing. */
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** Starts or resumes; before prepare it plays as soon as it is prepared. */
    public void start() {
        playWhenReady = true;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
        stateChanged(prepared ? 4 : player != null ? 2 : 1);
    }

    /** Pauses. */
    public void pause() {
        playWhenReady = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        stateChanged(prepared ? 4 : player != null ? 2 : 1);
    }

    /** Stops playback; the media must be set again to play. */
    public void stopPlayback() {
        playWhenReady = false;
        if (prepared) {
            player.stop();
        }
        prepared = false;
        stateChanged(1);
    }

    /** Resets the player to idle, keeping it for the next media. */
    public void reset() {
        playWhenReady = false;
        prepared = false;
        bufferPercent = 0;
        if (player != null) {
            player.reset();
        }
    }

    /** Releases the player. */
    public void release() {
        prepared = false;
        bufferPercent = 0;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferUpdateListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        seekCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    public void setOnStateChangedListener(final com.devbrackets.android.exomedia.a.f listener) {
        stateChangedListener = new OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                listener.a(playbackState);
            }
        };
    }

    private boolean reportError() {
        playWhenReady = false;
        prepared = false;
        stateChanged(1);
        return errorListener != null && errorListener.onError();
    }

    private void stateChanged(int state) {
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(playWhenReady, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (scaleType != ScaleType.NONE && videoWidth > 0 && videoHeight > 0) {
            float scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
            if (scaleType == ScaleType.CENTER_INSIDE) {
                scale = Math.min(scale, 1f);
            }
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
