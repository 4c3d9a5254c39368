/*
 * Plays one audio file at a time through a single MediaPlayer kept in a static field and shared by
 * every call. Each play call resets and reuses that player, so starting a new file stops the one
 * already playing, and setup failures are only printed.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放音频
 *
 */
public final class AudioPlayer {
    /**
     * Created lazily on the first play call and never released here.
     */
    static MediaPlayer player;

    /**
     * 播放音频
     * @param filePath 音频文件路径
     * @param onCompletionListener 播放完成回调
     */
    public static void play(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (player == null) {
            player = new MediaPlayer();

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public final boolean onError(MediaPlayer mp, int what,
                        int extra) {
                    // Reset returns the player to its idle state so the next play can set a new
                    // data source; returning false lets MediaPlayer go on to call the completion
                    // listener.
                    player.reset();
                    return false;
                }
            });
        } else {
            player.reset();
        }

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(filePath);
            // prepare() is synchronous, so play blocks the calling thread until the file is ready
            // to start.
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
