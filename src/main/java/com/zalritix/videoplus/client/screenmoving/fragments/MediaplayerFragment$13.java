/*
 * Runs once the player reports it is prepared. It seeks to the saved start point and either starts
 * playback or holds it paused. It reads the duration into the fragment and sizes the progress bar
 * from it. It then posts two messages to the fragment's handler to refresh the time and progress
 * display, and starts the progress ticker. All results go into shared fields of the fragment, and
 * isPlaying becomes true only after this setup.
 */
package com.zalritix.videoplus.client.screenmoving.fragments;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.Log;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.utils.CommonUtil;
import com.zalritix.videoplus.client.screenmoving.utils.LoopThread;

/**
 * 播放器初始化成功回调
 */
final class MediaplayerFragment$13 implements OnPreparedListener {
    final /* synthetic */ MediaplayerFragment fragment;

    MediaplayerFragment$13(MediaplayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrepared() {
        Log.d(MediaplayerFragment.TAG, "onPrepared");
        this.fragment.mStartView
                .setImageResource(R.drawable.img_playing_white);
        // startPosition is kept in seconds and seekTo takes milliseconds, so a saved 90 seeks to
        // 90000.
        this.fragment.mOnlineVideoView.seekTo(
                this.fragment.startPosition * 1000);
        NetworkInfo ninfo = this.fragment.connManager
                .getActiveNetworkInfo();
        boolean isMobile = false;
        if (ninfo != null && ninfo.isConnected()) {
            isMobile = ninfo
                    .getType() == ConnectivityManager.TYPE_MOBILE;
        }
        // While casting to a screen, or after the user paused, the video is held paused at the
        // seek point instead of started.
        if (this.fragment.isCastScreen || this.fragment.isPause) {
            this.fragment.prepareForPause();
            this.fragment.mOnlineVideoView.pause();
        } else {
            this.fragment.mOnlineVideoView.start();
        }

        this.fragment.playStartTime = System.currentTimeMillis();

        // The duration is in milliseconds and the progress bar counts whole seconds, so 125400
        // gives a maximum of 125.
        this.fragment.videoDuration =
                this.fragment.mOnlineVideoView.getDuration();
        this.fragment.mProgressView.setMax(this.fragment.videoDuration / 1000);

        /**
         * 初始化时间显示框/进度条的信息
         */
        android.os.Message msg1 = new android.os.Message();
        msg1.what = 11;
        // The first message carries the formatted current position as its payload; the second
        // carries none.
        msg1.obj = CommonUtil
                .formatDuration(this.fragment.mCurrPosition);
        this.fragment.handler.sendMessage(msg1);
        android.os.Message msg2 = new android.os.Message();
        msg2.what = 12;
        this.fragment.handler.sendMessage(msg2);

        /**
         * 启动进度条记时
         */
        if (this.fragment.progressTicker != null) {
            LoopThread ticker = this.fragment.progressTicker;
            Log.d(ticker.TAG, "stop() start");
            Log.d(ticker.TAG, "stop() end");
            // The ticker is started only when its flag is false and its thread is not alive, so a
            // ticker that is already running is left alone.
            if (!ticker.flag && !this.fragment.progressTicker
                    .isAlive()) {
                Log.d(MediaplayerFragment.TAG,
                        "mSeekUpdateThread() start");
                this.fragment.progressTicker
                        .startLoop();
            }
        }

        this.fragment.isPlaying = true;
    }
}
